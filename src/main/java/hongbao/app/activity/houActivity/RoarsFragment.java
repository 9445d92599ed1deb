/*
 * Hosts two child fragments in rl_parent and switches between them with a ToggleButton:
 * FoodChinaFragment is added when initData runs, and FoodHomeFragment is created the first time
 * the toggle opens. Each switch hides whichever fragments exist before showing the chosen one, all
 * within a single child-fragment transaction. The cursor image is sized to a quarter of the screen
 * width less 40dp, and on stop it is resized to the width of the first title. All setup happens in
 * initData; initView does nothing.
 */
package hongbao.app.activity.houActivity;

import android.content.res.Resources;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.activity.BaseFragment;
import hongbao.app.activity.houActivity.ToggleButton.OnToggleStateChangeListener;
import hongbao.app.activity.houActivity.ToggleButton.ToggleState;
import hongbao.app.util.CommonUtils;
import hongbao.app.widget.autofitTextView.AutofitTextView;

import java.util.List;

/**
 * 首页
 */
public class RoarsFragment extends BaseFragment {

    private ImageView imageView;
    private List<Fragment> mFragmentLists;
    private RelativeLayout rl_parent;
    FragmentManager fm;
    private int mUnReadCount;
    private Resources resources;
    private int currIndex = 0;// 当前页卡编号
    private int textViewW = 0;
    private LinearLayout linearLayout1;
    private TextView textView1;
    private TextView textView2;
    /**
     * 未读数
     */
    private AutofitTextView unread;
    /**
     * 文字宽度
     */
    private int textWidth = 0;

    private TextView textView3;
    FoodHomeFragment foodHomeFragment;
    FoodChinaFragment foodchinaFragment;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group;
    }

    @Override
    protected void initView(View rootView) {
    }

    @Override
    protected void initData() {
        // Views are looked up here rather than in initView, so this must run after the root view
        // has been inflated.
        resources = getResources();
        imageView = (ImageView) rootView.findViewById(R.id.cursor);
        // setCursor runs before InitImageView, so the cursor already has its width when its matrix
        // is reset.
        setCursor();
        rl_parent = (RelativeLayout) findViewById(R.id.rl_parent);
        linearLayout1 = (LinearLayout) rootView.findViewById(R.id.linearLayout1);
        textView1 = (TextView) rootView.findViewById(R.id.text1);
        textView2 = (TextView) rootView.findViewById(R.id.text2);
        unread = (AutofitTextView) rootView.findViewById(R.id.unread);
        textView1.setOnClickListener(new MyOnClickListener(0));
        textView2.setOnClickListener(new MyOnClickListener(1));
        InitImageView();
        //创建Fragment
        fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The null check means a second initData call does not add a second FoodChinaFragment to
        // the same container.
        if (foodchinaFragment == null) {
            foodchinaFragment = new FoodChinaFragment();
            transaction.add(R.id.rl_parent, foodchinaFragment);
        }
        // Hides both fragments before showing FoodChinaFragment, so it is the only one visible.
        hideFragment(transaction, foodchinaFragment,foodHomeFragment);
        transaction.show(foodchinaFragment);
        // Allows the commit even after state has been saved, at the cost of this change possibly
        // being lost on restore.
        transaction.commitAllowingStateLoss();
        /**
         * 切换系统
         */
        toggle_button = (ToggleButton) findViewById(R.id.toggle_button);
        toggle_button
                .setToggleBackgroundResource(R.drawable.food_home_title_bg);// 设置按钮背景图片
        toggle_button.setSlideImage(R.drawable.food_china);// 设置按钮图片
        toggle_button.setToggleState(ToggleState.Close);
        toggle_button
                .setOnToggleStateChangeListener(new OnToggleStateChangeListener() {
                    @Override
                    public void onToggleStateChange(
                            ToggleState toggleState) {
                        // Builds a new transaction for each toggle change, because a committed
                        // transaction cannot be reused.
                        FragmentTransaction transaction = fm.beginTransaction();
                        if (toggleState == ToggleState.Close) {
                            hideFragment(transaction, foodchinaFragment,foodHomeFragment);
                            transaction.show(foodchinaFragment);
                            toggle_button.setSlideImage(R.drawable.food_china);// 设置按钮图片
                            toggle_button.setToggleState(ToggleState.Close);
                        } else if (toggleState == ToggleState.Open) {
                            // FoodHomeFragment is created and added only once; later Open switches
                            // just hide FoodChinaFragment and show it.
                            if (foodHomeFragment == null) {
                                foodHomeFragment = new FoodHomeFragment();
                                transaction.add(R.id.rl_parent, foodHomeFragment);
                            }
                            transaction.hide(foodchinaFragment);
                            transaction.show(foodHomeFragment);
                            toggle_button.setSlideImage(R.drawable.fruit_home);
                            toggle_button.setToggleState(ToggleState.Open);
                        }
                        transaction.commitAllowingStateLoss();
                    }
                });
    }

    /**
     * Skips any fragment that is still null, so it works before FoodHomeFragment has been created.
     */
    private void hideFragment(FragmentTransaction ft, Fragment fragment01,Fragment fragment02) {
        if (fragment01 != null) {
            ft.hide(fragment01);
        }
        if (fragment02 != null) {
            ft.hide(fragment02);
        }
    }

    private ToggleButton toggle_button;

    /**
     * 停止时按第一个标题文字的宽度设置游标宽度
     */
    @Override
    public void onStop() {
        super.onStop();
        // Matches the cursor width to the rendered width of the first title.
        textViewW = textView1.getWidth();
        setImageViewWidth(textViewW);
    }

    /**
     * 设置ImageView
     *
     * @param w
     */
    private void setImageViewWidth(int w) {
        // Updates the layout only when the width differs; the cursor's layout params must be
        // LinearLayout params for the cast to work.
        if (w != imageView.getWidth()) {
            LinearLayout.LayoutParams laParams = (LinearLayout.LayoutParams) imageView
                    .getLayoutParams();
            laParams.width = w;
            imageView.setLayoutParams(laParams);
        }
    }

    private void InitImageView() {
        Matrix matrix = new Matrix();
        // A zero translation puts the cursor at its starting position.
        matrix.postTranslate(0, 0);
        imageView.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * 设置ImageView得到横向分量
     */
    private void setCursor() {
        WindowManager manager = getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        // Splits the screen width, less 40dp, into four equal slots: on a 1080px screen where 40dp
        // is 120px, each slot is (1080 − 120) / 4 = 240px.
        textWidth = (width - CommonUtils.dp2px(getActivity(), 40)) / 4;
        setImageViewWidth(textWidth);
    }

    /**
     * 头标点击监听
     *
     */
    private class MyOnClickListener implements OnClickListener {
        /**
         * Records which title the listener belongs to: 0 for text1 and 1 for text2.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {

        }
    }

}

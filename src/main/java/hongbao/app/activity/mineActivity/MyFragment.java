/*
 * Shows the user's profile card (avatar, nickname, account, grade, score) and order badge counts,
 * and sends taps to other screens. onStart fills the views from the locally stored UserPrivacy.
 * onResume then asks HomeModule for fresh user info and order counts through ResultHandler objects
 * tagged PERSONAL and NUMBER, and successHandle switches on those same tags to update the views.
 * freshUserInfo reads the userPrivacy loaded in onStart, which runs before onResume in the
 * fragment lifecycle. Taps go through onClick, which sends users without a token to login; the
 * cache-clear row has its own listener and skips that check.
 */
package hongbao.app.activity.mineActivity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseFragment;
import hongbao.app.activity.loginActivity.LoginActivity;
import hongbao.app.activity.mineActivity.myaddress.MyAddressActivity;
import hongbao.app.activity.mineActivity.mycollect.MyCollectActivity;
import hongbao.app.activity.mineActivity.mymoney.MyChangeActivity;
import hongbao.app.activity.mineActivity.mymoney.MyPeachActivity;
import hongbao.app.activity.mineActivity.myorder.MyOrderActivity;
import hongbao.app.activity.mineActivity.myorder.OrderFinishActivity;
import hongbao.app.activity.mineActivity.myorder.WaitingGetGoodActivity;
import hongbao.app.activity.mineActivity.myorder.WaitingPayActivity;
import hongbao.app.activity.webActivity.WebActivity;
import hongbao.app.bean.GroupAndOrderNumBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.mode.UserPrivacyModule;
import hongbao.app.mode.intercepter.UserPrivacy;
import hongbao.app.ui.DialogCommon;
import hongbao.app.util.ImageLoaderUtils;
import hongbao.app.util.SoutUtil;
import hongbao.app.widget.CircleImageView;
import hongbao.app.widget.autofitTextView.AutofitTextView;

import java.io.File;

import org.json.JSONObject;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    private CircleImageView userAvatar;
    private LinearLayout fragment_my_info;
    private TextView userName, tv_account, tv_grading, tv_score, fragment_my_score;
    private AutofitTextView tv_mygroup, tv_wPay, tv_wDeliver, tv_finish;
    /**
     * Avatar URL built in onStart, with the IMG_SERVE prefix already added when needed.
     */
    String imgPic;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initView(View rootView) {

        // onStart (Load) and successHandle (UpdateimgUrl) both use this module.
        module = new UserPrivacyModule(new Handler());
        userAvatar = (CircleImageView) findViewById(R.id.iv_avatar);
        fragment_my_info = (LinearLayout) findViewById(R.id.fragment_my_info);
        fragment_my_info.setOnClickListener(this);
        // Draws the avatar as a rounded rectangle with corner radius 10 instead of a circle.
        userAvatar.setIsCircle(false);
        userAvatar.setRoundRect(10);
        userAvatar.setOnClickListener(this);
        userName = (TextView) findViewById(R.id.tv_name);
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_grading = (TextView) findViewById(R.id.tv_grading);
        tv_score = (TextView) findViewById(R.id.tv_score);
        //快捷键
        findViewById(R.id.rl_order).setOnClickListener(this);
        findViewById(R.id.rl_address).setOnClickListener(this);
        findViewById(R.id.rl_money).setOnClickListener(this);
        findViewById(R.id.rl_collect).setOnClickListener(this);
        findViewById(R.id.rl_version).setOnClickListener(this);
        findViewById(R.id.rb_mygroup).setOnClickListener(this);
        findViewById(R.id.rb_waiting_pay).setOnClickListener(this);
        findViewById(R.id.rb_waiting_deliver).setOnClickListener(this);
        findViewById(R.id.rb_finish).setOnClickListener(this);
        findViewById(R.id.rl_peach).setOnClickListener(this);
        findViewById(R.id.ll_scroe).setOnClickListener(this);
        findViewById(R.id.ll_grade).setOnClickListener(this);
        // Its own listener, so clearing the cache works even when no one is logged in.
        findViewById(R.id.rl_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCacheDialog();
            }
        });

        tv_mygroup = (AutofitTextView) findViewById(R.id.aftv_group_num);
        tv_wPay = (AutofitTextView) findViewById(R.id.aftv_pay_num);
        tv_wDeliver = (AutofitTextView) findViewById(R.id.aftv_wd_num);
        tv_finish = (AutofitTextView) findViewById(R.id.aftv_finish_num);
        fragment_my_score=(TextView)findViewById(R.id.fragment_my_scroe);
    }

    @Override
    public void onStart() {
        // Reloaded on every start, so profile edits made on other screens show when the user comes
        // back.
        userPrivacy = module.Load();
        imgPic = userPrivacy.getPortrait();
        SoutUtil.sout("---userHeaderPic==" + imgPic);
        // A portrait not starting with "http" (or "https") is treated as a path on IMG_SERVE.
        if (!userPrivacy.getPortrait().startsWith("http"))
            imgPic = NetworkConstants.IMG_SERVE + imgPic;
        ImageLoader.getInstance().displayImage(imgPic,
                userAvatar,
                ImageLoaderUtils.createOptions(R.drawable.mine_header_def_icon));

        userName.setText(userPrivacy.getNickName());
        tv_account.setText(userPrivacy.getAccountId());
        tv_grading.setText(userPrivacy.getGrade());
        fragment_my_score.setText(userPrivacy.getScore());
        // The base class's onStart is called only after the views are filled.
        super.onStart();
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests are sent on every resume. Each reply writes to different views, so the
        // order in which they arrive does not matter.
        getNumber();
        freshUserInfo();
    }

    private void freshUserInfo() {
        // Uses the id from the userPrivacy loaded in onStart.
        HomeModule.getInstance().getuserinfo(new ResultHandler(PERSONAL),
                userPrivacy.getId());


    }

    private void clearCacheDialog() {
        final DialogCommon dialog = new DialogCommon(getActivity());
        dialog.setMessage("确定清除本地缓存？");
        dialog.setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommon) {
                // The cutoff is the moment of the tap, so any cache entry last modified before it
                // is a candidate. The cache directory itself is never passed to delete, only its
                // contents. The toast shows whatever the returned count is.
                clearCacheFolder(getActivity().getCacheDir(), System.currentTimeMillis());
                makeText("清除完成");
                dialogCommon.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialogCommon) {
                dialogCommon.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Walks the tree depth first and returns how many deletes succeeded. Example: a folder holding
     * two old files returns 2. If listFiles returns null (an I/O error) or any other exception
     * occurs, the loop stops for that folder and the count so far is returned.
     */
    private int clearCacheFolder(File dir, long cutoff) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    // Empties a subfolder first, because deleting a directory only succeeds once
                    // it is empty.
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, cutoff);
                    }
                    // A subfolder is counted only if its own delete succeeds. That needs it to be
                    // empty and its timestamp still to be before the cutoff.
                    if (child.lastModified() < cutoff) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    UserPrivacyModule module;
    /**
     * Set in onStart and read by freshUserInfo and successHandle.
     */
    private UserPrivacy userPrivacy;

    @Override
    public void onClick(View v) {
        // An empty or null token sends every tap routed here to login instead of its target
        // screen.
        if (TextUtils.isEmpty(App.getInstance().getToken())) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            switch (v.getId()) {
                case R.id.iv_avatar:
                    startActivity(new Intent(getActivity(), UserInforActivity.class));
                    break;
                case R.id.fragment_my_info:
                    startActivity(new Intent(getActivity(), UserInforActivity.class));
                    break;
                // The grade and score rows open the same rules page.
                case R.id.ll_grade:
                case R.id.ll_scroe:
                    startActivity(new Intent(getActivity(), WebActivity.class)
                            .putExtra("title", "规则")
                            .putExtra("webUrl", 5));
                    break;

                case R.id.rl_order:
                    startActivity(new Intent(getActivity(), MyOrderActivity.class));
                    break;
                case R.id.rb_mygroup:
                    // The group badge only shows a placeholder toast.
                    makeText("敬请期待");
                    break;
                case R.id.rb_waiting_pay:
                    startActivity(new Intent(getActivity(), WaitingPayActivity.class));
                    break;
                case R.id.rb_waiting_deliver:
                    startActivity(new Intent(getActivity(), WaitingGetGoodActivity.class));
                    break;
                case R.id.rb_finish:
                    startActivity(new Intent(getActivity(), OrderFinishActivity.class));
                    break;
                case R.id.rl_address:
                    startActivity(new Intent(getActivity(), MyAddressActivity.class));
                    break;
                case R.id.rl_peach:
                    startActivity(new Intent(getActivity(), MyPeachActivity.class));

                    break;
                case R.id.rl_money:
                    startActivity(new Intent(getActivity(), MyChangeActivity.class));
                    break;
                case R.id.rl_collect:
                    startActivity(new Intent(getActivity(), MyCollectActivity.class));
                    break;
                case R.id.rl_version:
                    startActivity(new Intent(getActivity(), AboutUsActivity.class));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Request tags handed to ResultHandler and matched in successHandle.
     */
    public static final int NUMBER = 0;

    public static final int PERSONAL = 3;

    @Override
    protected void successHandle(Object object, int netNum) {
        switch (netNum) {
            case PERSONAL:
                try {
                    // The reply is parsed from its toString. A missing key throws a JSONException,
                    // which is caught, so fields set before the failing key keep their new values
                    // and later ones keep their old values.
                    JSONObject json = new JSONObject(object.toString());
                    String headpic = json.getString("imgUrl");
                    // Compares against the stored raw value. The new value is saved without the
                    // prefix and only reloaded when it differs.
                    if (!userPrivacy.getPortrait().equals(headpic)) {
                        module.UpdateimgUrl(headpic);
                        if (!headpic.startsWith("http"))
                            headpic = NetworkConstants.IMG_SERVE + headpic;
                        ImageLoader.getInstance().displayImage(headpic,
                                userAvatar,
                                ImageLoaderUtils.createOptions(R.drawable.mine_header_def_icon));
                    }
                    userName.setText(json.getString("nickName"));
                    // Shows the mobile number here, while onStart fills the same view from
                    // getAccountId.
                    tv_account.setText(json.getString("mobile"));
                    tv_grading.setText(json.getString("grade"));
                    fragment_my_score.setText(json.getString("score"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case NUMBER:
                // Only the pay and deliver badges are updated; the group and finish badges are
                // left untouched.
                GroupAndOrderNumBean bean = (GroupAndOrderNumBean) object;
                setRedNum(tv_wPay, bean.getPaymentsDue());
                setRedNum(tv_wDeliver, bean.getCollectinggoods());
                break;
        }
    }

    /**
     * Turns a count string into a badge. Examples: "0", a negative number, null or a non-number
     * hides it; "5" shows "5"; "120" shows "···". A null view is ignored.
     */
    public void setRedNum(AutofitTextView textView, String str) {
        int num = 0;

        try {
            num = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (textView != null) {
            if (num <= 0)
                textView.setVisibility(View.GONE);
            else {
                textView.setVisibility(View.VISIBLE);
                if (num > 99)
                    textView.setText("···");
                else
                    textView.setText("" + num);
            }
        }
    }

    private void getNumber() {
        HomeModule.getInstance().getGroupAndOrderNum(new ResultHandler(NUMBER));
    }
}

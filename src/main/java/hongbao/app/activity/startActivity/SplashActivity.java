/*
 * Runs the first-open guide. The "pics" extra is split on commas into picture addresses, and each
 * is shown full-size on its own ViewPager page. The start button appears on the last page, or at
 * once when there is at most one picture. toMain then records that the guide was seen and sends
 * the user to the main screen when logged in and bound, or to login otherwise.
 */
package hongbao.app.activity.startActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.MainActivity;
import hongbao.app.activity.loginActivity.LoginActivity;
import hongbao.app.mode.UserPrivacyModule;
import hongbao.app.util.CacheUtils;

/**
 * 引导页: shows the guide pictures WelcomeActivity passes as "pics" (comma-separated addresses),
 * then marks the first open done and goes on as WelcomeActivity does.
 */
public class SplashActivity extends Activity {

    private ViewPager vp_guide;
    private Button btn_start;
    /**
     * Shared by the adapter and the page listener. It is filled once in onCreate before the
     * adapter is set, and stays empty when the extra is missing or empty.
     */
    private List<String> pics = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        String pathPic = getIntent().getStringExtra("pics");
        if (!TextUtils.isEmpty(pathPic)) {
            pics.addAll(Arrays.asList(pathPic.split(",")));
        }
        vp_guide = (ViewPager) findViewById(R.id.vp_guide);
        btn_start = (Button) findViewById(R.id.btn_start);
        vp_guide.setAdapter(new GuideAdapter());
        vp_guide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pictures, the button shows only at position 2, since 2 >= 3 - 1.
                btn_start.setVisibility(position >= pics.size() - 1 ? View.VISIBLE : View.GONE);
            }
        });
        // The listener fires only on a page change, so the first page's state is set here. With
        // zero or one picture no swipe is possible, so the button must show now.
        btn_start.setVisibility(pics.size() <= 1 ? View.VISIBLE : View.GONE);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMain();
            }
        });
    }

    private void toMain() {
        // The first-open flag is cleared first, so the guide is not shown again whichever screen
        // comes next.
        CacheUtils.putBoolean(getApplicationContext(), WelcomeActivity.IS_FIRST_OPEN, false);
        String bind = new UserPrivacyModule(new Handler()).Load().getBind();
        // MainActivity needs both a non-empty token and bind "1". Otherwise LoginActivity opens.
        if (!TextUtils.isEmpty(App.getInstance().getToken()) && "1".equals(bind)) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        // Finishing removes the guide from the back stack, so Back from the next screen does not
        // return to it.
        finish();
    }

    class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pics.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(SplashActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance().displayImage(pics.get(position), imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

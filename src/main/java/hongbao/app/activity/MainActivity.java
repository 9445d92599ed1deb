/*
 * The main screen hosts five fragments in a FragmentTabHost whose tags are the tab labels. On
 * creation it asks HomeModule for an upgrade check, and a positive answer reaching successHandle
 * shows UpdateAppDialog. The static position field lets other code pick the tab shown on the next
 * onResume. Selecting the fourth tab requires a token, and otherwise LoginActivity opens. Back
 * presses run finishAllActivity and then the base press-twice exit.
 */
package hongbao.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.groupActivity.GroupFragment;
import hongbao.app.activity.houActivity.RoarsFragment;
import hongbao.app.activity.loginActivity.LoginActivity;
import hongbao.app.activity.mineActivity.MyFragment;
import hongbao.app.mode.HomeModule;
import hongbao.app.ui.UpdateAppDialog;
import hongbao.app.uis.fragment.city.TabCityFragment;
import hongbao.app.uis.fragment.groupfriends.GroupFriendFragment;
import hongbao.app.volley.VolleyError;

import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity implements TabHost.OnTabChangeListener {
    private FragmentTabHost mTabHost;

    /**
     * These three arrays are parallel: index i gives a tab's label and tag, its icon and its
     * fragment class. The labels also serve as tab tags, so renaming one changes what checkItem
     * and CityTabClickListener look up.
     */
    private String[] tabName = {"故乡情", "家乡味", "同城抢", "亲友团", "我的..."};
    private int[] tabPic = {R.drawable.tab_home, R.drawable.tab_home_flavor, R.drawable.tab_city,
            R.drawable.tab_family, R.drawable.tab_my};
    @SuppressWarnings("rawtypes")
    private Class[] mFragmentArray = {GroupFragment.class, RoarsFragment.class, TabCityFragment.class,
            GroupFriendFragment.class, MyFragment.class};
    private String preTag = tabName[0];

    private TextView redNum;

    /**
     * Static so other code can set it before returning here. -1 means no pending selection, and
     * the initial 0 selects the first tab on the first resume.
     */
    public static int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initFragmentTabHost();
        checkVersion();
    }

    private void initFragmentTabHost() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        int count = mFragmentArray.length;
        for (int i = 0; i < count; i++) {
            View indicator = getIndicatorView(tabPic[i], tabName[i]);
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tabName[i]).setIndicator(indicator);
            mTabHost.addTab(tabSpec, mFragmentArray[i], null);
            if (i == 2) {
                // Set after addTab, which gives each tab view its own click: a re-tap of tab 2 shakes.
                indicator.setOnClickListener(new CityTabClickListener(this));
            }
        }
        mTabHost.setCurrentTabByTag(tabName[0]);
        // The listener is attached after the initial selection, so choosing tab 0 here never
        // reaches onTabChanged.
        mTabHost.setOnTabChangedListener(this);
    }

    FragmentTabHost getTabHost() {
        return mTabHost;
    }

    String[] getTabName() {
        return tabName;
    }

    private void checkVersion() {
        String pkName = this.getPackageName();
        try {
            String versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
            int versionCode = this.getPackageManager().getPackageInfo(pkName, 0).versionCode;
            // Handler netNum 0 tags this request, and its JSON answer arrives in successHandle.
            HomeModule.getInstance().upgrade(new ResultHandler(0), versionCode, 1, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        JSONObject json = (JSONObject) obj;
        // The dialog opens only when "update" is exactly "Yes". A missing key makes optString
        // return "", so no dialog appears.
        if (json.optString("update").equals("Yes")) {
            String message = json.optString("update_log");
            String path = json.optString("path");
            String versionName = json.optString("versionName");
            new UpdateAppDialog(this, message, path, versionName).show();

        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        VolleyError error = (VolleyError) obj;
        App.sendToastMessage(error.getMessage());
    }

    private View getIndicatorView(int picRes, String title) {
        View view = getLayoutInflater().inflate(R.layout.tab_item, null);
        ImageView image = (ImageView) view.findViewById(R.id.tab_image);
        image.setBackgroundResource(picRes);
        TextView text = (TextView) view.findViewById(R.id.tab_text);
        text.setText(title);
        // Only the first tab gets a badge. If no label matched, redNum would stay null and
        // setRedNum would do nothing.
        if (title.equals(tabName[0])) {
            redNum = (TextView) view.findViewById(R.id.red_num);
            redNum.setText("0");
        }
        return view;
    }

    public void setRedNum(int num) {
        if (redNum != null) {
            // For example, 0 or a negative number hides the badge, 5 shows "5", and 150 shows
            // "···".
            if (num <= 0) {
                redNum.setVisibility(View.GONE);
            } else {
                redNum.setVisibility(View.VISIBLE);
                if (num > 99) {
                    redNum.setText("···");
                } else {
                    redNum.setText(num + "");
                }
            }
        }
    }

    public void checkItem(int position) {
        try {
            // An out-of-range position throws ArrayIndexOutOfBoundsException, which is caught and
            // printed, so bad indices are ignored.
            mTabHost.setCurrentTabByTag(tabName[position]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (position > -1) {
            checkItem(position);
            // Resetting to -1 makes each assignment select a tab only once, not on every resume.
            position = -1;
        }
    }

    @Override
    protected void back() {
        // finishAllActivity runs on every back press, including the first, before exit() decides
        // between the prompt and System.exit.
        App.getInstance().finishAllActivity();
        exit();
    }

    @Override
    public void onTabChanged(String tabId) {
        // With a token, checkItem(3) selects the tab that is already current. Without one,
        // LoginActivity starts while the tab switch has already happened.
        if(tabId.equals(tabName[3])){
            if(!TextUtils.isEmpty(App.getInstance().getToken())){
                checkItem(3);
            }else{
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
    }
}

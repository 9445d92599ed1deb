/*
 * Handles taps on the third tab's indicator. If that tab is already showing, a non-empty token
 * starts the shake on the CityShakeFragment instance, and otherwise LoginActivity opens. If
 * another tab is showing, it switches to the third tab.
 */
package hongbao.app.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import hongbao.app.App;
import hongbao.app.uis.fragment.city.CityShakeFragment;
import hongbao.app.activity.loginActivity.LoginActivity;

class CityTabClickListener implements View.OnClickListener {
    final  MainActivity activity;

    CityTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Index 2 must match the tab MainActivity attaches this listener to. The listener replaces
        // that tab's own click handling, so the switch has to be done here.
        if (activity.getTabHost().getCurrentTabTag().equals(activity.getTabName()[2])) {
            if(!TextUtils.isEmpty(App.getInstance().getToken())){
                CityShakeFragment.getShakeFragment().startShake();
            }else{
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }
        } else {
            activity.getTabHost().setCurrentTabByTag(activity.getTabName()[2]);
        }
    }
}

/*
 * Shows and toggles two chat notification preferences, sound and vibration, kept in
 * DemoSimpleKVStore. A click on a row flips its stored value between 1 and 0 and then redraws that
 * row's switch icon by reading the store again, so the icon shows what was actually saved. On
 * creation both icons are drawn from the stored values.
 */
package hongbao.app.activity.groupActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.util.openim.DemoSimpleKVStore;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_switch_notification;
    private RelativeLayout rl_switch_sound;
    private RelativeLayout rl_switch_vibrate;
    private RelativeLayout rl_switch_speaker;
    private ImageView iv_switch_open_notification;
    private ImageView iv_switch_close_notification;
    private ImageView iv_switch_open_sound;
    private ImageView iv_switch_close_sound;
    private ImageView iv_switch_open_vibrate;
    private ImageView iv_switch_close_vibrate;
    private ImageView iv_switch_open_speaker;
    private ImageView iv_switch_close_speaker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitleImg(R.drawable.back_black, "设置", 0);
        // Recolours the title bar background and title text that BaseActivity's setTitleImg
        // provides.
        titleParent.setBackgroundResource(R.color.open_titlebar);
        TextView title = (TextView) titleParent.findViewById(R.id.tv_title);
        title.setTextColor(getResources().getColor(R.color.title_black));
        // When the activity is restored with isConflict set to true, setup stops here: no rows get
        // listeners and no icons are drawn.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            return;
        rl_switch_sound = (RelativeLayout) findViewById(R.id.rl_switch_sound);
        rl_switch_vibrate = (RelativeLayout) findViewById(R.id.rl_switch_vibrate);

        iv_switch_open_sound = (ImageView) findViewById(R.id.iv_switch_open_sound);
        iv_switch_open_vibrate = (ImageView) findViewById(R.id.iv_switch_open_vibrate);

        rl_switch_sound.setOnClickListener(this);
        rl_switch_vibrate.setOnClickListener(this);


        // Draws both icons from the stored values before the user touches anything.
        setSound();
        setVibration();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_switch_sound:
                // Any stored value other than 1 counts as off, so a click stores 1; a stored 1
                // becomes 0.
                if (DemoSimpleKVStore.getNeedSound() != 1){
                    DemoSimpleKVStore.setNeedSound(1);
                }else {
                    DemoSimpleKVStore.setNeedSound(0);
                }
                setSound();
                break;
            case R.id.rl_switch_vibrate:

                // Follows the same flip rule as sound: anything but 1 becomes 1, and 1 becomes 0.
                if (DemoSimpleKVStore.getNeedVibration() != 1){
                    DemoSimpleKVStore.setNeedVibration(1);
                }else {
                    DemoSimpleKVStore.setNeedVibration(0);
                }
                setVibration();
                break;
        }
    }

    private void setVibration() {

        //震动
        if (DemoSimpleKVStore.getNeedVibration() != 1) {
            iv_switch_open_vibrate.setImageResource(R.drawable.close_icon);
        } else {
            iv_switch_open_vibrate.setImageResource(R.drawable.open_icon);
        }
    }

    private void setSound() {

        //声音
        if (DemoSimpleKVStore.getNeedSound() != 1) {
            iv_switch_open_sound.setImageResource(R.drawable.close_icon);

        } else {
            iv_switch_open_sound.setImageResource(R.drawable.open_icon);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


}

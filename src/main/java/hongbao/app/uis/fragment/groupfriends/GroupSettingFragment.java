/*
 * Shows two switches, for message sound and vibration, backed by flags in DemoSimpleKVStore. A tap
 * flips the stored flag, then redraws that switch's icon from the store, so the icon always
 * reflects what was saved rather than the tap itself.
 */
package hongbao.app.uis.fragment.groupfriends;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import hongbao.app.R;
import hongbao.app.uis.fragment.SBaseFragment;
import hongbao.app.util.openim.DemoSimpleKVStore;

public class GroupSettingFragment extends SBaseFragment implements View.OnClickListener {

    /**
     * Only the two row containers and the two "open" icons are bound to views; these icons alone
     * show each switch's state.
     */
    private RelativeLayout rl_switch_sound;
    private RelativeLayout rl_switch_vibrate;
    private ImageView iv_switch_open_sound;
    private ImageView iv_switch_close_sound;
    private ImageView iv_switch_open_vibrate;
    private ImageView iv_switch_close_vibrate;

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_groupfriend_setting, null);
        rl_switch_sound = (RelativeLayout) view.findViewById(R.id.rl_switch_sound);
        rl_switch_vibrate = (RelativeLayout) view.findViewById(R.id.rl_switch_vibrate);
        iv_switch_open_sound = (ImageView) view.findViewById(R.id.iv_switch_open_sound);
        iv_switch_open_vibrate = (ImageView) view.findViewById(R.id.iv_switch_open_vibrate);
        rl_switch_sound.setOnClickListener(this);
        rl_switch_vibrate.setOnClickListener(this);

        // Icons are drawn from the stored values at creation, so they match the saved settings
        // before any tap.
        setSound();
        setVibration();
        return view;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_switch_sound:
                // A stored value of 1 means on; any other value counts as off, so a tap turns it
                // into 1, and a tap on 1 stores 0.
                if(DemoSimpleKVStore.getNeedSound() != 1){
                    DemoSimpleKVStore.setNeedSound(1);
                }else{
                    DemoSimpleKVStore.setNeedSound(0);
                }
                setSound();
                break;
            case R.id.rl_switch_vibrate:
                if(DemoSimpleKVStore.getNeedVibration() != 1){
                    DemoSimpleKVStore.setNeedVibration(1);
                }else{
                    DemoSimpleKVStore.setNeedVibration(0);
                }
                setVibration();
                break;
        }
    }
    private void setVibration(){
        // Uses the same rule as the click handler: only 1 shows the open icon, and any other
        // stored value shows the closed one.
        if(DemoSimpleKVStore.getNeedVibration() != 1){
            iv_switch_open_vibrate.setImageResource(R.drawable.close_icon);
        }else{
            iv_switch_open_vibrate.setImageResource(R.drawable.open_icon);
        }
    }
    private void setSound(){
        if(DemoSimpleKVStore.getNeedSound() != 1){
            iv_switch_open_sound.setImageResource(R.drawable.close_icon);
        }else{
            iv_switch_open_sound.setImageResource(R.drawable.open_icon);
        }
    }


}

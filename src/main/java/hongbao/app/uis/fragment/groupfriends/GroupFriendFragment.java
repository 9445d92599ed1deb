/*
 * Hosts the group-friends section: it shows a titled toolbar without a back button and swaps one
 * of four child fragments into the fm_group_friends container based on the checked radio tab. The
 * conversation tab is shown first; initData then wires tab changes to replacements.
 */
package hongbao.app.uis.fragment.groupfriends;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import hongbao.app.R;
import hongbao.app.activity.groupActivity.contact.ConversationFragment;
import hongbao.app.uis.fragment.SBaseFragment;

public class GroupFriendFragment extends SBaseFragment {

    private RadioGroup radioGroup;

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_group_friends, null);
        toolbar.setVisibility(View.VISIBLE);
        img_back.setVisibility(View.INVISIBLE);
        tv_title.setText("亲友团");
        tv_title.setTextSize(20);

        radioGroup = (RadioGroup) view.findViewById(R.id.radio_group_friends);
        // No listener is attached yet, so checking the tab does not swap fragments, and the next
        // line shows the first tab explicitly.
        radioGroup.check(R.id.rb_friend_talk);
        replaceFragment(R.id.fm_group_friends, new ConversationFragment());
        return view;
    }

    @Override
    public void initData() {
        // Each switch creates a new child fragment, so a tab's previous state is not kept when you
        // come back to it.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_friend_talk:
                        replaceFragment(R.id.fm_group_friends, new ConversationFragment());
                        break;
                    case R.id.rb_contacts:
                        replaceFragment(R.id.fm_group_friends, new GroupContactsFragment());
                        break;
                    case R.id.rb_find:
                        replaceFragment(R.id.fm_group_friends,new GroupFindFragment());
                        break;
                    case R.id.rb_setting:
                        replaceFragment(R.id.fm_group_friends,new GroupSettingFragment());
                        break;
                }
            }
        });
    }
}

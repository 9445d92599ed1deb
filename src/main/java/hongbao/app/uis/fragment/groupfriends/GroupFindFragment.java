/*
 * Shows the "find" page of the group-friends section, with two rows: one opens the contact
 * system-message screen, the other the group friend-circle screen.
 */
package hongbao.app.uis.fragment.groupfriends;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import hongbao.app.R;
import hongbao.app.activity.groupActivity.contact.ContactSystemMessageActivity;
import hongbao.app.uis.activity.GroupCircleFriendActivity;
import hongbao.app.uis.fragment.SBaseFragment;

public class GroupFindFragment extends SBaseFragment implements View.OnClickListener {

    private RelativeLayout rl_friend_circle;
    private RelativeLayout rl_new_friend;

    /**
     * The layout is inflated without a parent, and this fragment handles clicks for both rows.
     */
    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_groupfriend_find, null);
        rl_friend_circle = (RelativeLayout) view.findViewById(R.id.rl_friend_circle);
        rl_new_friend = (RelativeLayout) view.findViewById(R.id.rl_new_friend);
        rl_friend_circle.setOnClickListener(this);
        rl_new_friend.setOnClickListener(this);

        return view;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view fall through without starting an activity.
        switch (v.getId()){
            case R.id.rl_new_friend:
                startActivity(new Intent(getActivity(), ContactSystemMessageActivity.class));
                break;
            case R.id.rl_friend_circle:
                startActivity(new Intent(getActivity(), GroupCircleFriendActivity.class));
                break;
        }
    }
}

/*
 * Shows a vertical RecyclerView filled through GroupFriendTalkAdapter with fifty generated
 * strings, "i=0" through "i=49".
 */
package hongbao.app.uis.fragment.groupfriends;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import hongbao.app.R;
import hongbao.app.uis.adapter.GroupFriendTalkAdapter;
import hongbao.app.uis.fragment.SBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class GroupFriendTalkFragment extends SBaseFragment {

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_recyclerview, null);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        // mActivity is supplied by SBaseFragment and serves as the layout manager's context.
        LinearLayoutManager mLayoutManager =  new LinearLayoutManager(mActivity);

        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        List<String> strings = new ArrayList<>();
        // The list is built once per view creation and never refreshed afterwards.
        for(int i = 0 ; i < 50; i++) {
             strings.add("i="+i);
        }
        GroupFriendTalkAdapter mAdapter =  new GroupFriendTalkAdapter(strings);
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void initData() {
        super.initData();
    }


}

/*
 * Lists the tribes the user is in and opens a tribe's chat on a tap. onResume fetches the tribes
 * from the tribe service each time and refills the adapter with their names. The tribes list holds
 * the fetched tribes in the same order as the rows. A click takes its row position into tribes and
 * starts the chat intent for that tribe's id.
 */
package hongbao.app.activity.groupActivity.tribe;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.util.openim.LoginSampleHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊: the user's tribes by name; a tap opens the tribe's chat.
 */
public class TribeListActivity extends BaseActivity {
    private ListView lv_tribe;
    private ArrayAdapter<String> adapter;
    /**
     * Starts empty; each successful fetch replaces it with the server's list.
     */
    private List<YWTribe> tribes = new ArrayList<YWTribe>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe_list);
        setTitleImg(0, "群聊", 0);
        lv_tribe = (ListView) findViewById(R.id.lv_tribe);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        lv_tribe.setAdapter(adapter);
        lv_tribe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                YWIMKit imKit = LoginSampleHelper.getInstance().getIMKit();
                // Row position and tribes index match, because both come from the same list in the
                // same order.
                startActivity(imKit.getTribeChattingActivityIntent(tribes.get(position).getTribeId()));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume shows tribes joined or left since the last visit.
        LoginSampleHelper.getInstance().getIMKit().getTribeService().getAllTribesFromServer(new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                // The reference is replaced before the adapter is refilled from it, keeping rows
                // and tribes aligned.
                tribes = (List<YWTribe>) result[0];
                adapter.clear();
                for (YWTribe tribe : tribes) {
                    adapter.add(tribe.getTribeName());
                }
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int code, String info) {
                // On error the info text is shown and the previous rows stay.
                makeText(info);
            }
        });
    }
}

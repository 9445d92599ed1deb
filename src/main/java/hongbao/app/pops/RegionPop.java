/*
 * Shows a list of RegionBean names in a popup window. Taps on rows and the popup's dismissal are
 * both forwarded to one optional RegionPopListener. The list rows and the regions list share
 * indices, which is how a tapped position maps back to its bean.
 */
package hongbao.app.pops;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import hongbao.app.R;
import hongbao.app.bean.RegionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of regions under an anchor view. Width and height are in dp (or a
 * LayoutParams constant). A picked row goes to RegionPopListener.region.
 */
public class RegionPop implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

    public interface RegionPopListener {
        void iDismiss(RegionPop regionPop);

        void region(RegionPop pop, RegionBean region);
    }

    private final View anchor;
    private final List<RegionBean> regions;
    private final PopupWindow popupWindow;
    private RegionPopListener listener;

    public RegionPop(Context context, View anchor, List<RegionBean> regions, int width, int height) {
        this.anchor = anchor;
        this.regions = regions;
        // The names are built in the same order as regions, so a ListView position is also an
        // index into regions in onItemClick.
        List<String> names = new ArrayList<String>();
        for (RegionBean region : regions) {
            names.add(region.getRegionName());
        }
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.pop_region_item, names));
        listView.setOnItemClickListener(this);
        // Positive sizes are treated as dp and scaled. For example, width 150 at density 2.0 gives
        // 300 px. Zero or negative values such as MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass
        // through unchanged.
        float density = context.getResources().getDisplayMetrics().density;
        popupWindow = new PopupWindow(listView, width > 0 ? (int) (width * density) : width,
                height > 0 ? (int) (height * density) : height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this);
    }

    public void setListener(RegionPopListener listener) {
        this.listener = listener;
    }

    public void showAsDropDown() {
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // Picking a row does not close the popup; the listener has to call dismiss() if it
            // should close.
            listener.region(this, regions.get(position));
        }
    }

    @Override
    public void onDismiss() {
        if (listener != null) {
            listener.iDismiss(this);
        }
    }
}

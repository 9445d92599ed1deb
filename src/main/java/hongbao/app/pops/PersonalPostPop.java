/*
 * Builds a full-width, focusable popup from a layout with delete and cancel rows and shows it at
 * the bottom of the window. Any tap on either row closes it. Only the delete row then calls back
 * into CommunityActivity.
 */
package hongbao.app.pops;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import hongbao.app.R;
import hongbao.app.activity.mineActivity.CommunityActivity;

/**
 * Menu at the bottom of the screen for one of the user's own posts: "删除" asks the screen to
 * confirm the delete (confirmDelete), "取消" closes the menu.
 */
public class PersonalPostPop implements View.OnClickListener {

    private final CommunityActivity activity;
    private final View anchor;
    private final PopupWindow popupWindow;

    public PersonalPostPop(CommunityActivity activity, View anchor, int type) {
        this.activity = activity;
        this.anchor = anchor;
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_personal_post, null);
        view.findViewById(R.id.tv_pop_delete).setOnClickListener(this);
        view.findViewById(R.id.tv_pop_cancel).setOnClickListener(this);
        // The popup is focusable, so the back key and outside touches go to the popup. The
        // background drawable lets setOutsideTouchable actually dismiss it on older platforms.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
    }

    public void showAsDropDown() {
        // Despite the method's name, this pins the menu to the bottom edge of the anchor's window
        // rather than below the anchor.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the callback, so confirmDelete runs with the menu already
        // gone.
        popupWindow.dismiss();
        if (v.getId() == R.id.tv_pop_delete) {
            activity.confirmDelete();
        }
    }
}

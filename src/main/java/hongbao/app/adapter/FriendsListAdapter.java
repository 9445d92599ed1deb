/*
 * Shows friends in letter-sorted rows with a letter header at the start of each group, in one of
 * two modes chosen per bean by isSelect. In normal mode a tap opens the friend's settings screen
 * and a long press offers deletion through the OpenIM contact service, after which the server is
 * told via OpenIMHomeModule. In select mode a tap toggles the row in selectMap, and
 * getSelectedList returns the chosen ids. setList must be called before rows are bound because it
 * also supplies the Context that the listeners and dialogs use.
 */
package hongbao.app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.utility.ToastHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.activity.groupActivity.UserSettingActivity;
import hongbao.app.bean.FriendBean;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.mode.OpenIMHomeModule;
import hongbao.app.mode.UserPrivacyModule;
import hongbao.app.ui.ChatDialog;
import hongbao.app.util.ImageLoaderUtils;
import hongbao.app.util.openim.LoginSampleHelper;
import hongbao.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FriendsListAdapter extends android.widget.BaseAdapter {

    /**
     * Starts empty, but setList may store null, which getCount reports as zero rows.
     */
    private List<FriendBean> list = new ArrayList<>();
    /**
     * Keys are row positions, values are the beans at those positions when tapped; the map is not
     * updated when list changes.
     */
    public HashMap<Integer, FriendBean> selectMap = new HashMap<>();
    /**
     * Set only by setList, so it is null until that call.
     */
    private Context mContext;
    Handler handler;

    public FriendsListAdapter(Handler handler){
        this.handler = handler;

    }
    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public FriendBean getItem(int position) {
        // Returns the bean itself; an index outside the list throws.
        return list.get(position);
    }

    public void setList(List<FriendBean> list, Context context) {
        this.mContext=context;
        this.list = list;
        this.notifyDataSetChanged();
    }

    public List<FriendBean> getList(){
        return list;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FriendBean bean = list.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frendslist_item, null);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.ll_item_s);
            holder.tv_Letter = (TextView) convertView.findViewById(R.id.catalog);
            holder.iv_pic = (CircleImageView) convertView.findViewById(R.id.iv_pic);
            holder.select_friend = (ImageView)convertView.findViewById(R.id.select_friend);
            holder.iv_pic.setIsCircle(false);
            holder.iv_pic.setRoundRect(10);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (bean != null) {
            // The section is the character code of the row's first sort letter as stored. The
            // header shows when this row is the first whose upper-cased first letter matches that
            // code. For rows "A", "A", "B", positions 0 and 2 get headers. A lowercase letter
            // never matches the upper-cased search, so such rows get no header.
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                holder.tv_Letter.setVisibility(View.VISIBLE);
                holder.tv_Letter.setText("#".equals(bean.getcSortLetter()) ? bean.getcSortLetter() : bean.getcSortLetter());
            } else {
                holder.tv_Letter.setVisibility(View.GONE);
            }
            // Relative picture paths get the base path prefixed and written back into the bean.
            // The next bind then sees "http" and does not add the prefix again.
            if (!bean.getPic().startsWith("http")) {
                bean.setPic(NetworkConstants.IMG_BASE_PATH + bean.getPic());
            }
            ImageLoader.getInstance().displayImage(bean.getPic(), holder.iv_pic, ImageLoaderUtils.createOptions(R.drawable.headnormal));
            holder.tv_name.setText(bean.getName());
        }
        // The check mark shows only in select mode; whether the position is in selectMap picks its
        // selected or default image.
        if(bean.isSelect()){
            holder.select_friend.setVisibility(View.VISIBLE);
        }else{
            holder.select_friend.setVisibility(View.GONE);
        }
        if(selectMap.containsKey(position)){
            holder.select_friend.setImageResource(R.drawable.branch_select);
        }else{
            holder.select_friend.setImageResource(R.drawable.branch_default);
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In normal mode the friend id is sent as both targetId and id.
                if(!bean.isSelect()){
                    Intent intent = new Intent(mContext, UserSettingActivity.class);
                    intent.putExtra("targetId", bean.getId());
                    intent.putExtra("type", "chat");
                    intent.putExtra("id",bean.getId());
                    mContext.startActivity(intent);
                }else{
                    // A second tap on the same position removes it; the refresh updates the
                    // check-mark images.
                    if(selectMap.containsKey(position)){
                        selectMap.remove(position);
                    }else{
                        selectMap.put(position,list.get(position));
                    }
                    notifyDataSetChanged();
                }
            }
        });
        // Returning true consumes the long press in both modes, even though the delete dialog
        // opens only in normal mode.
        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(!bean.isSelect()) {
                 showChatDialog(bean);
                }
                return true;
            }
        });
        return convertView;
    }

    /**
     * Offers a single "delete friend" item. On success the friend is removed from the list, the
     * rows refresh, and the server is sent this account's id and the friend's id. On error a toast
     * appears.
     */
    private void showDialog( final FriendBean contact){
        final IYWContactService contactService = LoginSampleHelper.getInstance().getIMKit().getContactService();
        contactService.isBlackContact(contact.getId(), contact.getAppkey());
        final String[] items = new String[]{"删除好友"};
        WxAlertDialog.Builder builder = new WxAlertDialog.Builder(mContext);
        builder.setTitle(contact.getName());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].equals("删除好友")) {
                    contactService.delContact(contact.getId(), contact.getAppkey(), new IWxCallback() {

                        @Override
                        public void onSuccess(Object... result) {
                            // remove(Object) drops the first element equal to the contact, not an
                            // element at a position.
                            list.remove(contact);
                            notifyDataSetChanged();
                            OpenIMHomeModule.getInstance().openIMDeleteFriend(handler,new UserPrivacyModule(new Handler()).Load().getAccountId(),contact.getId());
                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onError(int code, String info) {
                            ToastHelper.showToastMsg(mContext,"删除好友失败");
                        }
                    });

                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Runs the same deletion flow from ChatDialog's top button, with its delete button and divider
     * hidden. The dialog is dismissed only on success; on error it stays open and a toast is
     * shown.
     */
    private void showChatDialog(final FriendBean contact){
        final ChatDialog dialog = new ChatDialog(mContext);
        final IYWContactService contactService = LoginSampleHelper.getInstance().getIMKit().getContactService();
        dialog.setText(contact.getName(),"删除好友");
        dialog.delete.setVisibility(View.GONE);
        dialog.line.setVisibility(View.GONE);
        dialog.top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactService.delContact(contact.getId(), contact.getAppkey(), new IWxCallback() {

                    @Override
                    public void onSuccess(Object... result) {
                        list.remove(contact);
                        notifyDataSetChanged();
                        OpenIMHomeModule.getInstance().openIMDeleteFriend(handler,new UserPrivacyModule(new Handler()).Load().getAccountId(),contact.getId());
                        dialog.dismiss();
                    }
                    @Override
                    public void onProgress(int progress) {

                    }
                    @Override
                    public void onError(int code, String info) {
                        ToastHelper.showToastMsg(mContext,"删除好友失败");
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Ids come out in HashMap iteration order, not in row order; an empty selection gives an empty
     * list.
     */
    public List<String> getSelectedList() {
        List<String> tribeMembers = new ArrayList<>();
        Iterator<Map.Entry<Integer, FriendBean>> iter = selectMap.entrySet().iterator();
        FriendBean bean;
        while (iter.hasNext()) {
            Map.Entry<Integer, FriendBean> e = iter.next();
            bean = e.getValue();
            tribeMembers.add(bean.getId());
        }
        return tribeMembers;
    }

    private class ViewHolder {
        TextView tv_Letter;
        RelativeLayout layout;
        CircleImageView iv_pic;
        TextView tv_name;
        ImageView select_friend;
    }

    /**
     * Returns the first character of the sort letter as an int; an empty sort string throws.
     */
    public int getSectionForPosition(int position) {
        return list.get(position).getcSortLetter().charAt(0);
    }

    /**
     * Linear scan for the first row whose upper-cased first letter equals section, or -1 if none
     * matches.
     */
    public int getPositionForSection(int section) {
        for (int i = 0, size = getCount(); i < size; ++i) {
            String sortStr = list.get(i).getcSortLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }
}

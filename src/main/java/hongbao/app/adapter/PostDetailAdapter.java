/*
 * Lists the comments under a post. Top-level comments and replies use separate sections of one row
 * layout, chosen by whether the target user id is "0". Each row wires taps to reply (handled by
 * the hosting PostDetailActivity), to like, to open the author's profile, and a long press to a
 * delete confirmation. Likes and deletes go through HomeModule with a Handler subclass that holds
 * the affected bean and updates the data and views when the result message arrives. The context
 * must be a PostDetailActivity, and items must be CommentBean despite the generic type, because
 * both are cast without checks.
 */
package hongbao.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.groupActivity.postdetail.PostDetailActivity;
import hongbao.app.activity.loginActivity.LoginActivity;
import hongbao.app.activity.mineActivity.CommunityActivity;
import hongbao.app.bean.CommentBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.mode.UserPrivacyModule;
import hongbao.app.ui.DialogCommon;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.util.ImageLoaderUtils;
import hongbao.app.volley.VolleyError;
import hongbao.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The type parameter is not enforced: getView casts every item to CommentBean.
 */
public class PostDetailAdapter<T> extends BaseAdapter {
    private List<T> list;
    private Context context;

    public PostDetailAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends a page. A null current list becomes empty even when the page is empty, but no
     * refresh runs in that case.
     */
    public void addList(List<T> list) {
        if (this.list == null) {
            this.list = new ArrayList<T>();
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    /**
     * The position doubles as the id, so ids shift when DeleteHandle removes a row.
     */
    @Override
    public long getItemId(int position) {
        return position;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.post_comment_item,
                            null);
            holder = new ViewHolder();
            holder.rl_parent = (RelativeLayout) convertView.findViewById(R.id.rl_parent);
            holder.icon = (CircleImageView) convertView
                    .findViewById(R.id.img_icon);
            // Only the circle flag is set here. Unlike the other adapters, no corner radius is
            // applied.
            holder.icon.setIsCircle(false);
            holder.title = (TextView) convertView
                    .findViewById(R.id.tv_post_title);
            holder.time = (TextView) convertView
                    .findViewById(R.id.tv_post_time);
            holder.content = (TextView) convertView
                    .findViewById(R.id.tv_post_content);
            holder.likes = (TextView) convertView
                    .findViewById(R.id.tv_post_num);
            holder.v_like = convertView.findViewById(R.id.ll_post);
            holder.ll_1 = convertView.findViewById(R.id.ll_1);
            holder.ll_2 = convertView.findViewById(R.id.ll_2);
            holder.reply_icon = (CircleImageView) convertView
                    .findViewById(R.id.reply_img_icon);
            holder.reply_icon.setIsCircle(false);

            holder.reply_time = (TextView) convertView
                    .findViewById(R.id.tv_reply_time);
            holder.reply_likes = (TextView) convertView
                    .findViewById(R.id.tv_reply_num);
            holder.reply_like = convertView.findViewById(R.id.ll_reply_post);

            holder.reply_1 = (TextView) convertView
                    .findViewById(R.id.tv_replay_comment);
            holder.reply_2 = (TextView) convertView
                    .findViewById(R.id.tv_reply_comment);
            holder.reply_name_1 = (TextView) convertView
                    .findViewById(R.id.tv_replay_name);
            holder.reply_name_2 = (TextView) convertView
                    .findViewById(R.id.tv_replay_name1);
            holder.reply_content = (TextView) convertView
                    .findViewById(R.id.tv_replay_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A ClassCastException here means the adapter was filled with a type other than
        // CommentBean.
        final CommentBean bean = (CommentBean) getItem(position);
        // A target id of "0" marks a top-level comment, which uses the ll_1 section. Any other
        // value is a reply to that user and uses ll_2. Each branch shows one section and hides the
        // other, which matters for recycled rows.
        if (TextUtils.equals(bean.getTo_uid(), "0")) {

            ImageLoader.getInstance().displayImage(bean.getHeadpic(), holder.icon, ImageLoaderUtils.createOptions(R.drawable.mine_header_def_icon));
            holder.title.setText(bean.getNickname());
            //主评论栏点击回复
            holder.reply_1.setOnClickListener(new ReplyListener(convertView, bean.getUid(), bean.getNickname()));
            //点赞
            holder.time.setText(bean.getCreate_time());
            holder.likes.setText(bean.getPraise_num());
            // The listener also gets the count view, so a successful like can update the shown
            // number in place.
            holder.v_like.setOnClickListener(new praiseListener(bean, holder.likes));
            holder.content.setText(bean.getContent());
            holder.ll_2.setVisibility(View.GONE);
            holder.ll_1.setVisibility(View.VISIBLE);
        } else {

            holder.ll_2.setVisibility(View.VISIBLE);
            holder.ll_1.setVisibility(View.GONE);
            //回复栏点击事件
            ImageLoader.getInstance().displayImage(bean.getHeadpic(), holder.reply_icon, ImageLoaderUtils.createOptions(R.drawable.mine_header_def_icon));
            // In a reply row, tapping the text or the first name replies to the reply's author,
            // while the second name replies to the user that reply was aimed at.
            holder.reply_2.setOnClickListener(new ReplyListener(convertView, bean.getUid(), bean.getNickname()));
            holder.reply_name_1.setOnClickListener(new ReplyListener(convertView, bean.getUid(), bean.getNickname()));
            holder.reply_name_2.setOnClickListener(new ReplyListener(convertView, bean.getTo_uid(), bean.getTo_nickname()));
            holder.reply_like.setOnClickListener(new praiseListener(bean, holder.reply_likes));
            holder.reply_time.setText(bean.getCreate_time());
            holder.reply_likes.setText(bean.getPraise_num());
            holder.reply_name_1.setText(bean.getNickname());
            // Rendered as "to_nickname:" so the line reads as the target's name followed by the
            // reply content.
            holder.reply_name_2.setText(bean.getTo_nickname() + ":");
            holder.reply_content.setText(bean.getContent());


        }
        // Both avatars get this listener, but only one is visible per row. Profile type 1 is used
        // when the logged-in id matches the comment author, otherwise 2. Numeric values go into
        // the intent as strings.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPrivacyModule module = new UserPrivacyModule(new Handler());
                // Compares the id loaded from UserPrivacyModule with the author id. A null id here
                // would throw on equals.
                String uid = module.Load().getId();
                int community_type;
                if (uid.equals(bean.getUid())) {
                    community_type = 1;            //1:主页(我的)
                } else {
                    community_type = 2;            //2:主页（他人）
                }
                Intent intents = new Intent(context, CommunityActivity.class);
                intents.putExtra("uid", bean.getUid()+"");
                intents.putExtra("img", bean.getHeadpic());
                intents.putExtra("nickName", bean.getNickname());
                intents.putExtra("accountId", "");
                intents.putExtra("communityType", community_type+"");
                context.startActivity(intents);

            }
        });
        // Same profile launch as the top-level avatar. It also uses the comment author's id,
        // nickname and picture.
        holder.reply_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPrivacyModule module = new UserPrivacyModule(new Handler());
                String uid = module.Load().getId();
                int community_type;
                if (uid.equals(bean.getUid())) {
                    community_type = 1;            //1:主页(我的)
                } else {
                    community_type = 2;            //2:主页（他人）
                }
                Intent intents = new Intent(context, CommunityActivity.class);
                intents.putExtra("uid", bean.getUid()+"");
                intents.putExtra("img", bean.getHeadpic());
                intents.putExtra("nickName", bean.getNickname());
                intents.putExtra("accountId", "");
                intents.putExtra("communityType", community_type+"");
                context.startActivity(intents);
            }
        });

        // Returning false leaves the long press unconsumed, so other long-click handling on the
        // row can still run.
        holder.rl_parent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                deleteItemReply(bean);
                return false;
            }
        });
        return convertView;
    }

    /**
     * 删除回复
     *
     * @param bean
     */
    public void deleteItemReply(final CommentBean bean) {
        // The comment to remove is kept by its DeleteHandle, so a later long press or a new list
        // can't change which row the reply removes.
        DialogCommon dialogCommon = new DialogCommon(context);
        // Nothing is sent until the user confirms. Cancel only closes the dialog.
        dialogCommon.setMessage("确定删除该条评论？");
        dialogCommon.setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialog) {
                // The loading dialog shown here is dismissed by DeleteHandle when the server
                // answers.
                ProgressDialogUtil.showLoading((PostDetailActivity) context);
                // The delete request is sent by the comment's own id, and its result arrives on a
                // fresh handler.
                HomeModule.getInstance().deleteReply(new DeleteHandle(bean), bean.getId());
                dialog.dismiss();

            }

            @Override
            public void cancelClick(DialogCommon dialog) {
                dialog.dismiss();
            }
        });
        dialogCommon.show();
    }

    private class ViewHolder {
        CircleImageView icon;     //头像
        TextView title;     //昵称
        TextView likes;     //点赞数
        TextView content;   //评论内容
        TextView time;
        RelativeLayout rl_parent; //长按删除
        View v_like;

        //第二层结构
        CircleImageView reply_icon;
        TextView reply_name_1;
        TextView reply_name_2;
        TextView reply_likes;
        TextView reply_time;
        View reply_like;

        View ll_1;
        View ll_2;
        //评论
        TextView reply_content;

        //回复评论
        TextView reply_1;
        TextView reply_2;

    }

    //点赞
    private class praiseListener implements View.OnClickListener {
        private CommentBean bean;
        private TextView praise;

        public praiseListener(CommentBean bean, TextView textView) {
            this.bean = bean;
            this.praise = textView;
        }

        @Override
        public void onClick(View v) {
            praise(bean, praise);
        }
    }

    /**
     * Needs a non-empty token from App. Without one it opens LoginActivity instead of sending the
     * like. A null bean does nothing.
     */
    private void praise(CommentBean bean, final TextView praise) {
        if (null != bean) {

            if (!TextUtils.isEmpty(App.getInstance().getToken())) {
                // The loading dialog stays up until PraiseHandle handles the result.
                ProgressDialogUtil.showLoading((PostDetailActivity) context);
                // The last argument is passed to the like request as is.
                HomeModule.getInstance().praise(new PraiseHandle(bean, praise), bean.getId(), "2");
            } else {
                context.startActivity(new Intent(context, LoginActivity.class));
            }

        }
    }

    //评论监听
    private class ReplyListener implements View.OnClickListener {
        private View convertView;
        private String touid;
        private String nickName;

        public ReplyListener(View convertView, String touid, String nickName) {
            this.convertView = convertView;
            this.touid = touid;
            this.nickName = nickName;
        }

        @Override
        public void onClick(View v) {
            ((PostDetailActivity) context).toUserReply(convertView, touid, nickName);

        }
    }

    private void setReplyText(TextView textview, String oldNickName, String newNickName, String content) {

        String text = oldNickName + "回复" + newNickName + ":" + content;
        String start = oldNickName + "回复";
        String end = start + newNickName + ":";
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new TextAppearanceSpan(context,
                R.style.replay_style), 0, oldNickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(context,
                R.style.replay_style), start.length(), end.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textview.setText(ss, TextView.BufferType.SPANNABLE);
    }

    /**
     * Receives the like result. On success it writes the new count into both the bean and the
     * label, so the value survives row reuse.
     */
    private class PraiseHandle extends Handler {
        private CommentBean bean;
        private TextView praise;

        public PraiseHandle(CommentBean bean, TextView praise) {
            this.bean = bean;
            this.praise = praise;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //请求成功
                    String praiseNum = msg.obj.toString().split(";")[0];

                    if (praiseNum != null && !TextUtils.isEmpty(praiseNum)) {
                        bean.setPraise_num(praiseNum);
                        praise.setText(praiseNum);
                    } else {
                        // An empty count returns here, before the dismiss and the super call,
                        // leaving bean and label unchanged.
                        return;
                    }
                    ProgressDialogUtil.dismiss((PostDetailActivity) context);
                    break;
                case 2:
                    // Message code 2 is the failure path. It shows a toast and closes the loading
                    // dialog.
                    Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                    ProgressDialogUtil.dismiss((PostDetailActivity) context);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Receives the delete result for the bean captured when the dialog was confirmed.
     */
    private class DeleteHandle extends Handler {
        private CommentBean bean;

        public DeleteHandle(CommentBean bean) {
            this.bean = bean;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A reply of exactly "success" shows the fixed message. Any other text is
                    // shown as the toast itself. Both cases still go on to remove the row.
                    if ("success".equals(msg.obj.toString())) {
                        Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    //刷新列表
                    list.remove(bean);
                    notifyDataSetChanged();
                    //刷新view
                    ((PostDetailActivity) context).setCommentNum();
                    ProgressDialogUtil.dismiss((PostDetailActivity) PostDetailAdapter.this.context);
                    break;
                case 2:
                    // Code 2 carries a VolleyError in obj, which the activity checks before the
                    // loading dialog closes.
                    VolleyError error = (VolleyError) msg.obj;
                    ((PostDetailActivity) context).checkError(error);
                    ProgressDialogUtil.dismiss((PostDetailActivity) PostDetailAdapter.this.context);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}

/*
 * Turns a list of community posts (CommunityDetailsBean) into list rows and wires each row's taps
 * to other screens or to a praise request. getView reuses inflated rows through a ViewHolder
 * stored as the view tag. It binds the avatar, the text with an expand/collapse state kept in each
 * bean's isdown field, the share block, the counters and a nine-picture grid. Likes go through
 * HomeModule using the Handler passed to the constructor. The like, reply and content taps write
 * the row position into the static GroupCircleFriendActivity.operate_position before acting. Rows
 * appear only after setList supplies data, because a null list gives zero rows.
 */
package hongbao.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.groupActivity.SharesTwoActivity;
import hongbao.app.activity.groupActivity.flowerdetail.FlowerDetailListActivity;
import hongbao.app.activity.groupActivity.postdetail.PostDetailActivity;
import hongbao.app.activity.loginActivity.LoginActivity;
import hongbao.app.activity.mineActivity.CommunityActivity;
import hongbao.app.bean.CommunityDetailsBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.mode.UserPrivacyModule;
import hongbao.app.uis.activity.GroupCircleFriendActivity;
import hongbao.app.util.ImageLoaderUtils;
import hongbao.app.widget.CircleImageView;
import hongbao.app.widget.NineGrid.NineGridView;

import java.util.List;

public class FriendCircleListAdapter extends android.widget.BaseAdapter {
    /**
     * Null until setList is called; getCount returns 0 in that case, so getView is never asked for
     * a row.
     */
    public List<CommunityDetailsBean> list;
    private Context context;
    /**
     * Replaced on every getView call, so it holds only the grid adapter of the row bound last.
     */
    private CommunityPicAdapter picAdapter;
    /**
     * The default instance is overwritten by the constructor argument; praise requests from the
     * like button are sent with this handler.
     */
    public Handler handler = new Handler();
    public static final int SUCCESS = 1;
    public static final int FAILED = 2;

    /**
     * The context starts every activity launched from a row.
     */
    public FriendCircleListAdapter(Context mcontext,Handler handler) {
        this.context = mcontext;
        this.handler=handler;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? 0 : position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // position is below getCount, so list is non-null and the index is valid here.
        final CommunityDetailsBean bean = list.get(position);
        ViewHolder holder = null;
        // Child views are looked up and configured once per inflated row and cached in the tag.
        // Recycled rows keep the previous post's state, so every view below must be set on each
        // bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_circle_list_item, null);
            holder.rl_content = (LinearLayout) convertView.findViewById(R.id.rl_content);
            holder.iv_img = (CircleImageView) convertView.findViewById(R.id.iv_pic);
            holder.iv_share_img = (CircleImageView) convertView.findViewById(R.id.iv_share_img);
            // Square corners with radius 5 are set only at inflation because these settings
            // persist when the row is reused.
            holder.iv_img.setIsCircle(false);
            holder.iv_img.setRoundRect(5);
            holder.iv_share_img.setIsCircle(false);
            holder.iv_share_img.setRoundRect(5);
            holder.tv_pName = (TextView) convertView.findViewById(R.id.tv_pName);
            holder.tv_pNum = (TextView) convertView.findViewById(R.id.tv_pNum);
            holder.tv_share_content = (TextView) convertView.findViewById(R.id.tv_share_content);
            holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.tv_product_content = (TextView) convertView.findViewById(R.id.tv_product_content);
            holder.ll_show = (LinearLayout) convertView.findViewById(R.id.ll_show);
            holder.tv_show = (TextView) convertView.findViewById(R.id.tv_show);
            holder.iv_show = (ImageView) convertView.findViewById(R.id.iv_show);
            holder.tv_transmit = (TextView) convertView.findViewById(R.id.tv_transmit);
            holder.tv_flower_num = (TextView) convertView.findViewById(R.id.tv_fllower);
            holder.tv_like = (TextView) convertView.findViewById(R.id.tv_like);
            holder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
            holder.gridview = (NineGridView) convertView.findViewById(R.id.gv_gridview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(bean.getHeadpic(), holder.iv_img, ImageLoaderUtils.createOptions(R.drawable.community_default_s));
        /**
         * 跳转社区
         */
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar opens the author's community page and resets the static
                // operate_position to -1. The like, reply and content taps store the row position
                // there instead.
                GroupCircleFriendActivity.operate_position =-1;
                Intent intent = new Intent(context, CommunityActivity.class);
                UserPrivacyModule usermode = new UserPrivacyModule(new Handler());
                // communityType is "1" when the post's accountId equals the signed-in account's,
                // otherwise "2".
                String accountId = usermode.Load().getAccountId();
                String type = "2";
                if (accountId.equals(bean.getAccountId())) {
                    type = "1";
                }
                // Concatenating with "" turns the uid into a String extra.
                intent.putExtra("uid", bean.getUid()+"");
                intent.putExtra("img",bean.getHeadpic());
                intent.putExtra("nickName",bean.getNickname());
                intent.putExtra("accountId",bean.getAccountId());
                intent.putExtra("communityType", type);
                context.startActivity(intent);
            }
        });
        holder.tv_pName.setText(bean.getNickname());
        holder.tv_pNum.setText(bean.getCreate_time());
        holder.tv_product_name.setText(bean.getTitle());
        // The title text is set but the view stays hidden.
        holder.tv_product_name.setVisibility(View.GONE);
        new UserPrivacyModule(new Handler());
        // Expanded posts (isdown == 1) allow 150 lines and show the collapse label. Collapsed
        // posts allow 3 lines and show the expand toggle only when the text has 70 or more
        // characters. For example, a 69-character post hides the toggle and a 70-character one
        // shows it; the check counts characters, not wrapped lines.
        if (!TextUtils.isEmpty(bean.getContent())){
            holder.tv_product_content.setVisibility(View.VISIBLE);
            if (bean.getIsdown() == 1) {
                holder.tv_product_content.setMaxLines(150);
                holder.ll_show.setVisibility(View.VISIBLE);
                holder.tv_show.setText(context.getResources().getString(R.string.community_h5_recover));
                holder.iv_show.setBackgroundResource(R.drawable.community_up);
            } else {
                holder.tv_product_content.setMaxLines(3);
                if (bean.getContent().length() < 70) {
                    holder.ll_show.setVisibility(View.GONE);
                } else {
                    holder.ll_show.setVisibility(View.VISIBLE);
                    holder.tv_show.setText(context.getResources().getString(R.string.community_h5_launch));
                    holder.iv_show.setBackgroundResource(R.drawable.community_h5_launch);
                }
            }
            holder.tv_product_content.setText(bean.getContent());
        } else {
            // With no text, both the body and the toggle are hidden so a recycled row does not
            // show the previous post.
            holder.ll_show.setVisibility(View.GONE);
            holder.tv_product_content.setVisibility(View.GONE);
        }
        /**
         * 判断是否是转发
         * 0不是 1是
         */
        if(bean.getIsshare()==1)
        {
            if(!TextUtils.isEmpty(bean.getShare_content())){
                holder.tv_share_content.setVisibility(View.VISIBLE);
                holder.tv_share_content.setText(bean.getShare_content());
            }else {
                holder.tv_share_content.setVisibility(View.GONE);
            }
            holder.iv_share_img.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(bean.getSource_headpic(), holder.iv_share_img, ImageLoaderUtils.createOptions(R.drawable.community_default_s));
        }else if(bean.getIsshare()==0)
        {
            holder.tv_share_content.setVisibility(View.GONE);
            holder.iv_share_img.setVisibility(View.GONE);
        }
        // Counts are turned into strings because setText(int) would treat the number as a resource
        // id.
        holder.tv_flower_num.setText(bean.getFlowers_num() + "");
        holder.tv_like.setText(bean.getPraise_num() + "");
        holder.tv_reply.setText(bean.getReplies_num() + "");
        //设置九宫格
        picAdapter = new CommunityPicAdapter(bean.getPics(),bean);
        holder.gridview.setAdapter(picAdapter);
        // A single picture is drawn start-aligned with its own aspect ratio. For example, 800×400
        // gives 800/400 = 2.0. If either side is 0 the ratio falls back to 1.0, which avoids
        // dividing by zero. With two or more pictures, neither the scale type nor the ratio is set
        // here.
        if(bean.getPics().size()==1){
            holder.gridview.setSingleImageScaleType(ImageView.ScaleType.FIT_START);
            if(bean.getPics().get(0).getWidth()!=0 && bean.getPics().get(0).getHeight() != 0){
                holder.gridview.setSingleImageRatio(bean.getPics().get(0).getWidth()*1.0f / bean.getPics().get(0).getHeight());
            }else{
                holder.gridview.setSingleImageRatio(1.0f);
            }
        }
        // The anonymous listener can only capture a final local, so the holder is copied into one.
        final ViewHolder holderCopy = holder;
        holder.tv_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is chosen from the label currently shown. The "launch" text means
                // the post is collapsed, so it is marked expanded; any other text collapses it.
                // The state lives in the bean, so it survives recycling, and notifyDataSetChanged
                // rebinds the rows to apply it.
                if (context.getResources().getString(R.string.community_h5_launch).equals(holderCopy.tv_show.getText())) {
                    list.get(position).setIsdown(1);
                } else {
                    list.get(position).setIsdown(0);
                }
                notifyDataSetChanged();
            }
        });
        //转发
        holder.tv_transmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-empty token is treated as signed in; without one the login screen opens
                // instead.
                if (!TextUtils.isEmpty(App.getInstance().getToken())) {
                    Intent intent = new Intent(context, SharesTwoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        // 送花
        holder.tv_flower_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, FlowerDetailListActivity.class);
                // The post id goes out as a string, and type is sent as an empty string.
                intent.putExtra("topicId", bean.getId() + "");
                intent.putExtra("type", "");
                context.startActivity(intent);
            }
        });
        //点赞
        holder.tv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(App.getInstance().getToken())) {
                    // The position is stored before the praise request, which sends the post id
                    // with "1" through the adapter's handler.
                    GroupCircleFriendActivity.operate_position =position;
                    HomeModule.getInstance().praise(handler, bean.getId() + "", "1");
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        //评论
        holder.tv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(App.getInstance().getToken())) {
                    GroupCircleFriendActivity.operate_position =position;
                    Intent intent = new Intent(context, PostDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        // Tapping the content opens the same detail screen as the reply button but does not check
        // the login token.
        holder.rl_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupCircleFriendActivity.operate_position =position;
                Intent intent = new Intent(context, PostDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * 赋值数据数据
     */
    public void setList(List<CommunityDetailsBean> list) {
        // The caller's list object is stored as is, so later changes to it show up on the next
        // refresh.
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Holds the row's child views so that findViewById runs only once per inflated row.
     */
    private class ViewHolder {
        LinearLayout rl_content;
        CircleImageView iv_img;
        CircleImageView iv_share_img;
        TextView tv_pName;
        TextView tv_pNum;
        TextView tv_share_content;
        TextView tv_product_name;
        TextView tv_product_content;
        LinearLayout ll_show;
        TextView tv_show;
        ImageView iv_show;
        TextView tv_transmit;
        TextView tv_flower_num;
        TextView tv_like;
        TextView tv_reply;
        NineGridView gridview;

    }


}

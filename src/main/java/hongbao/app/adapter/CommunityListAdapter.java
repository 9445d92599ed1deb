/*
 * Binds a list of community posts to rows of a list view and routes taps on each row to other
 * screens. setList stores the posts and refreshes the list, and getView inflates or reuses a row
 * through a ViewHolder kept in the view's tag, then fills it from the post at that position.
 * Whether text is expanded is stored in each post's isdown flag, so it survives row reuse and is
 * reapplied on every bind. Several taps record the row in the static
 * CommunityDetail.operate_position before leaving the list, and the like tap sends its request
 * through the handler given to the constructor.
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
import hongbao.app.activity.groupActivity.CommunityDetail;
import hongbao.app.activity.groupActivity.FlowerActivity;
import hongbao.app.activity.groupActivity.SharesTwoActivity;
import hongbao.app.activity.groupActivity.flowerdetail.FlowerDetailListActivity;
import hongbao.app.activity.groupActivity.postdetail.PostDetailActivity;
import hongbao.app.activity.loginActivity.LoginActivity;
import hongbao.app.activity.mineActivity.CommunityActivity;
import hongbao.app.bean.CommunityDetailsBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.mode.UserPrivacyModule;
import hongbao.app.util.ImageLoaderUtils;
import hongbao.app.widget.CircleImageView;
import hongbao.app.widget.NineGrid.NineGridView;

import java.util.List;

/**
 * Each row is filled from one CommunityDetailsBean, and the row's listeners capture that bean and
 * its position.
 */
public class CommunityListAdapter extends android.widget.BaseAdapter {
    public static final int SUCCESS = 1;
    public static final int FAILED = 2;
    private Context context;
    /**
     * Public and possibly null, so getCount guards it, but getView reads it directly and relies on
     * getCount being zero while it is unset.
     */
    public List<CommunityDetailsBean> list;
    /**
     * The constructor replaces this default with the caller's handler, which the like tap hands to
     * HomeModule.praise so that the caller receives the result.
     */
    public Handler handler = new Handler();
    private CommunityPicAdapter picAdapter;

    /**
     * 构造
     *
     * @param context
     * @param handle
     */
    public CommunityListAdapter(Context context, Handler handle) {
        this.context = context;
        this.handler = handle;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view never calls getView before setList has
        // supplied data.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? 0 : position;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The view holder pattern is used here: a recycled row already holds its child views in
        // its tag, so findViewById runs only once per inflated row.
        final CommunityDetailsBean bean = list.get(position);
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the row's root layout parameters come from the
            // list view, not from the XML root.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.communitylist_item, null);
            viewHolder.rl_content = (LinearLayout) view
                    .findViewById(R.id.rl_content);
            //头像
            viewHolder.iv_img = (CircleImageView) view
                    .findViewById(R.id.iv_pic);
            //分享人的头像
            viewHolder.iv_share_img = (CircleImageView)view
                    .findViewById(R.id.iv_share_img);
            //图片与头像一样都是圆角
            viewHolder.iv_img.setIsCircle(false);
            // Both avatars are drawn as rounded rectangles with radius 5, not circles, because
            // setIsCircle(false) is called first.
            viewHolder.iv_img.setRoundRect(5);
            viewHolder.iv_share_img.setIsCircle(false);
            viewHolder.iv_share_img.setRoundRect(5);
            //用户名
            viewHolder.tv_pName = (TextView) view
                    .findViewById(R.id.tv_pName);
            //时间
            viewHolder.tv_pNum = (TextView) view
                    .findViewById(R.id.tv_pNum);
            //删除
            viewHolder.tv_delete = (TextView) view
                    .findViewById(R.id.tv_delete);
            //分享人说说
            viewHolder.tv_share_content = (TextView) view
                    .findViewById(R.id.tv_share_content);
            //产品主标题
            viewHolder.tv_product_name = (TextView) view
                    .findViewById(R.id.tv_product_name);
            //内容
            viewHolder.tv_product_content = (TextView) view
                    .findViewById(R.id.tv_product_content);
            //展开
            viewHolder.ll_show = (LinearLayout) view.findViewById(R.id.ll_show);
            //展开状态
            viewHolder.tv_show = (TextView) view.findViewById(R.id.tv_show);
            //展开图片
            viewHolder.iv_show = (ImageView) view.findViewById(R.id.iv_show);
            viewHolder.iv_operate = (ImageView) view.findViewById(R.id.iv_opreate);
            viewHolder.tv_transmit = (TextView) view.findViewById(R.id.tv_transmit);
            viewHolder.tv_flower_num = (TextView) view.findViewById(R.id.tv_fllower);
            viewHolder.tv_like = (TextView) view.findViewById(R.id.tv_like);
            viewHolder.tv_reply = (TextView) view.findViewById(R.id.tv_reply);
            viewHolder.gridview = (NineGridView) view.findViewById(R.id.gv_gridview);
            // The holder is stored in the tag so that the else branch can fetch it when this view
            // is recycled for another position.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        //用户头像
        ImageLoader.getInstance().displayImage(bean.getHeadpic(), viewHolder.iv_img, ImageLoaderUtils.createOptions(R.drawable.community_default_s));

        //点击头像跳转至详情
        viewHolder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting -1 here, unlike the other taps, means an avatar tap records no row
                // position.
                CommunityDetail.operate_position=-1;
                Intent intent = new Intent(context, CommunityActivity.class);
                UserPrivacyModule module = new UserPrivacyModule(new Handler());
                final String ac_id = module.Load().getAccountId();
                String commutype="";
                // Type "1" is passed when the tapped author is the signed-in account and "2"
                // otherwise, so CommunityActivity can tell one's own page from another user's.
                if (ac_id.equals(bean.getAccountId())){
                     commutype="1";//点击的是自己
                }else {
                    commutype="2";//点击是别人
                }
                // Appending an empty string turns the uid into a String extra.
                intent.putExtra("uid", bean.getUid()+"");
                intent.putExtra("img", bean.getHeadpic());
                intent.putExtra("nickName", bean.getNickname());
                intent.putExtra("accountId", bean.getAccountId());
                intent.putExtra("communityType", commutype);
                context.startActivity(intent);
            }
        });

        viewHolder.tv_pName.setText(bean.getNickname());
        viewHolder.tv_pNum.setText(bean.getCreate_time());

        viewHolder.tv_product_name.setText(bean.getTitle());
        // The title is set but the view is always hidden in this row.
        viewHolder.tv_product_name.setVisibility(View.GONE);

        //区分自己还是其他用户
        UserPrivacyModule userPrivacyModule=new UserPrivacyModule(new Handler());
        // The signed-in account id is loaded on every bind to decide which action the row offers.
        String myAccountId=userPrivacyModule.Load().getAccountId();//读取用户的Id
        // TextUtils.equals treats two nulls as equal, so the owner shows the delete button and
        // other users' posts show the operate icon instead.
        if (TextUtils.equals(myAccountId, bean.getAccountId())){
            viewHolder.iv_operate.setVisibility(View.GONE);
            viewHolder.tv_delete.setVisibility(View.VISIBLE);
        }else {
            viewHolder.iv_operate.setVisibility(View.VISIBLE);
            viewHolder.tv_delete.setVisibility(View.GONE);
        }
        //删除话题
        viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CommunityDetail)context).delete(bean.getId()+"");
            }
        });

        viewHolder.iv_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty token means nobody is signed in, so the tap opens LoginActivity instead
                // of FlowerActivity; the share, like and reply taps use the same check.
                if (!TextUtils.isEmpty(App.getInstance().getToken())) {
                    // The tapped row is kept in the static CommunityDetail.operate_position, which
                    // the body, reply and like taps also set.
                    CommunityDetail.operate_position = position;
                    Intent intent = new Intent(context, FlowerActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("bean", bean);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }else {
                    context.startActivity(new Intent(context,LoginActivity.class));
                }
            }
        });
        // Empty content hides both the text and the expand toggle, so a recycled row keeps no
        // stale text.
        if(!TextUtils.isEmpty(bean.getContent())){

            viewHolder.tv_product_content.setVisibility(View.VISIBLE);
            // Isdown 1 means expanded: up to 150 lines and a collapse label; any other value
            // collapses the text to 3 lines.
            if (bean.getIsdown()==1){
                viewHolder.tv_product_content.setMaxLines(150);
                viewHolder.ll_show.setVisibility(View.VISIBLE);
                viewHolder.tv_show.setText(context.getResources().getString(R.string.community_h5_recover));
                viewHolder.iv_show.setBackgroundResource(R.drawable.community_up);
            }else {
                viewHolder.tv_product_content.setMaxLines(3);
                // Short posts need no toggle: a 50 character post hides it, while a 120 character
                // post shows the launch label and icon.
                if (bean.getContent().length()<70){
                    viewHolder.ll_show.setVisibility(View.GONE);
                }else {
                    viewHolder.ll_show.setVisibility(View.VISIBLE);
                    viewHolder.tv_show.setText(context.getResources().getString(R.string.community_h5_launch));
                    viewHolder.iv_show.setBackgroundResource(R.drawable.community_h5_launch);
                }
            }
            viewHolder.tv_product_content.setText(bean.getContent());
        }else {
            viewHolder.ll_show.setVisibility(View.GONE);
            viewHolder.tv_product_content.setVisibility(View.GONE);
        }
        // A shared post shows the sharer's words only when they are non-empty, and always shows
        // the source author's avatar.
        if (bean.getIsshare()==1) {
            if (!TextUtils.isEmpty(bean.getShare_content())) {
                viewHolder.tv_share_content.setVisibility(View.VISIBLE);
                viewHolder.tv_share_content.setText(bean.getShare_content());
            } else {
                viewHolder.tv_share_content.setVisibility(View.GONE);
            }
            viewHolder.iv_share_img.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage(bean.getSource_headpic(), viewHolder.iv_share_img, ImageLoaderUtils.createOptions(R.drawable.community_default_s));
        } else if(bean.getIsshare()==0) {
            viewHolder.tv_share_content.setVisibility(View.GONE);
            viewHolder.iv_share_img.setVisibility(View.GONE);
        }
        //花朵数量
        viewHolder.tv_flower_num.setText(bean.getFlowers_num()+"");
        //点赞数
        viewHolder.tv_like.setText(bean.getPraise_num()+"");
        //评论
        viewHolder.tv_reply.setText(bean.getReplies_num() + "");

        //图片九宫格的adapter
         picAdapter = new CommunityPicAdapter(bean.getPics(),bean);
        // A fresh adapter is built for each bind because the grid is reused across rows with
        // different pictures.
        viewHolder.gridview.setAdapter(picAdapter);

        // Only a single picture gets a custom scale and aspect ratio; grids with more pictures
        // keep the grid's own layout.
        if (bean.getPics().size()==1) {
            viewHolder.gridview.setSingleImageScaleType(ImageView.ScaleType.FIT_START);
            // A zero width or height would make the ratio zero or infinite, so a square ratio of 1
            // is used instead.
            if (bean.getPics().get(0).getWidth()==0||bean.getPics().get(0).getHeight()==0){
                viewHolder.gridview.setSingleImageRatio(1);
            }else {
                // For example, a 600 by 400 picture gives a ratio of 600 * 1.0f / 400 = 1.5; the
                // float multiply prevents integer division.
                viewHolder.gridview.setSingleImageRatio(bean.getPics().get(0).getWidth() * 1.0f / bean.getPics().get(0).getHeight());
            }
        }

        // A final copy of the holder is needed so the anonymous listener can read the label.
        final ViewHolder holder = viewHolder;
        viewHolder.tv_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current label decides the new state: if it reads launch the post is expanded
                // (isdown 1), otherwise it is collapsed (isdown 0).
                if (context.getResources().getString(R.string.community_h5_launch).equals(holder.tv_show.getText())){
                    list.get(position).setIsdown(1);
                }else {
                    list.get(position).setIsdown(0);
                }
                // Refreshing rebinds the row, and the isdown branch above then applies the new
                // line limit and label.
                notifyDataSetChanged();
            }
        });
            // Listeners are reassigned on every bind so that a recycled row never acts on the post
            // it showed before.
            viewHolder.tv_transmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(App.getInstance().getToken())) {
                        Intent intent = new Intent(context, SharesTwoActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("bean", bean);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }else {
                        context.startActivity(new Intent(context,LoginActivity.class));
                    }
                }
            });
            // The flower list opens without a login check, keyed by the post id as a string and an
            // empty type.
            viewHolder.tv_flower_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent= new Intent(context, FlowerDetailListActivity.class);
                    intent.putExtra("topicId",bean.getId()+"");
                    intent.putExtra("type","");
                    context.startActivity(intent);
                }
            });

            // The row position is recorded before the praise request starts so that its result can
            // be matched back to this post.
            viewHolder.tv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(App.getInstance().getToken())) {
                        CommunityDetail.operate_position = position;
                        HomeModule.getInstance().praise(handler, bean.getId() + "", "1");
                    }else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                }
            });

            // The reply tap opens the post detail screen only for a signed-in user, passing the
            // whole bean.
            viewHolder.tv_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(App.getInstance().getToken())) {
                        CommunityDetail.operate_position = position;
                        Intent intent = new Intent(context, PostDetailActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("bean", bean);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                }
            });


        // Tapping the body opens the same detail screen with community_type 3 and no login check.
        viewHolder.rl_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityDetail.operate_position = position;
                Intent intent = new Intent(context, PostDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("community_type",3);
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Replaces the backing list and redraws all rows; a null list shows an empty view.
     */
    public void setList(List<CommunityDetailsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Holds every child view of one row, so rebinding a recycled row skips the lookups.
     */
    private class ViewHolder {
        LinearLayout rl_content;
        CircleImageView iv_img, iv_share_img;
        TextView tv_pName, tv_pNum, tv_delete, tv_share_content, tv_product_name, tv_product_content,tv_show;
        LinearLayout ll_show;
        ImageView iv_show;
        TextView  tv_transmit,tv_flower_num,tv_like,tv_reply;
        NineGridView gridview;
        ImageView iv_operate;
    }
}

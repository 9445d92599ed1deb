/*
 * Binds a list of community posts into ListView rows and reuses each row's views through a
 * ViewHolder kept in the row's tag. For each row it fills in the author, time, text, the
 * shared-post block, the counters and a nine-grid of pictures. It also wires click handlers that
 * open other screens or send a praise request through the handler given to the constructor.
 * Several handlers store the row index in CommunityActivity.operate_position before acting, and
 * delete casts the context to CommunityActivity, so the hosting context must be that activity.
 * Whether a post's text is expanded is kept in each bean's isdown flag rather than in the view, so
 * it survives row recycling.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.App;
import hongbao.app.R;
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

public class CommunityPersonalListAdapter extends BaseAdapter {
	/**
	 * Null until setList is called; getCount reports zero rows while it is null, so getView is
	 * never asked for a row in that state.
	 */
	public List<CommunityDetailsBean> list;
	private Context context;
	private CommunityPicAdapter picAdapter;
	/**
	 * The default instance is always replaced in the constructor; the stored handler is the one
	 * passed to HomeModule.praise.
	 */
	public Handler handler=new Handler();
	public CommunityPersonalListAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler=handler;
	}



	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the bean, or 0 when the list is null; code that needs
		// the bean must read list directly.
		return list == null ? 0 : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final CommunityDetailsBean bean = list.get(position);
		// Views are looked up and styled only when a row is inflated; recycled rows take their
		// holder from the tag, so everything below must reset every per-row property.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.communitylist_item, null);
			holder.rl_content = (LinearLayout) convertView
					.findViewById(R.id.rl_content);
			holder.iv_img = (CircleImageView) convertView
					.findViewById(R.id.iv_pic);
			holder.iv_share_img = (CircleImageView)convertView.findViewById(R.id.iv_share_img);
			// Rounded-rectangle corners of radius 5 instead of a circle, set once here because
			// they do not differ between rows.
			holder.iv_img.setIsCircle(false);
			holder.iv_img.setRoundRect(5);

			holder.iv_share_img.setIsCircle(false);
			holder.iv_share_img.setRoundRect(5);


			holder.tv_pName = (TextView) convertView.findViewById(R.id.tv_pName);
			holder.tv_pNum = (TextView) convertView.findViewById(R.id.tv_pNum);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.tv_share_content=(TextView) convertView.findViewById(R.id.tv_share_content);
			holder.tv_product_name=(TextView)convertView.findViewById(R.id.tv_product_name);
			holder.tv_product_content=(TextView)convertView.findViewById(R.id.tv_product_content);
			holder.ll_show=(LinearLayout)convertView.findViewById(R.id.ll_show);
			holder.tv_show=(TextView)convertView.findViewById(R.id.tv_show);
			holder.iv_show=(ImageView)convertView.findViewById(R.id.iv_show);
			holder.iv_operate=(ImageView)convertView.findViewById(R.id.iv_opreate);
			holder.tv_transmit=(TextView)convertView.findViewById(R.id.tv_transmit);
			holder.tv_flower_num=(TextView)convertView.findViewById(R.id.tv_fllower);
			holder.tv_like=(TextView)convertView.findViewById(R.id.tv_like);
			holder.tv_reply=(TextView)convertView.findViewById(R.id.tv_reply);
			holder.gridview = (NineGridView) convertView.findViewById(R.id.gv_gridview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(bean.getHeadpic(),
				holder.iv_img,ImageLoaderUtils.createOptions(R.drawable.community_default_s));

		holder.tv_pName.setText(bean.getNickname());
		holder.tv_pNum.setText(bean.getCreate_time());
		holder.tv_product_name.setText(bean.getTitle());
        // The title text is set but the view is always hidden.
        holder.tv_product_name.setVisibility(View.GONE);

		// A new UserPrivacyModule is built on every bind, and its loaded account id is compared
		// with the post's account id; on a match the row shows delete, otherwise the operate
		// button.
		UserPrivacyModule userPrivacyModule =new UserPrivacyModule(new Handler());
		if(TextUtils.equals(userPrivacyModule.Load().getAccountId(),bean.getAccountId())){
			holder.iv_operate.setVisibility(View.GONE);
			holder.tv_delete.setVisibility(View.VISIBLE);
		}else {
			holder.iv_operate.setVisibility(View.VISIBLE);
			holder.tv_delete.setVisibility(View.GONE);
		}
		// Delete sends the post id as a string to CommunityActivity.delete; with any other kind of
		// context the cast throws ClassCastException.
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CommunityActivity)context).delete(bean.getId()+"");
			}
		});
		holder.iv_operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-empty token counts as logged in; without it the user is sent to the login
				// screen instead.
				if (!TextUtils.isEmpty(App.getInstance().getToken())) {
					CommunityActivity.operate_position=position;
					Intent intent = new Intent(context, FlowerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean",bean);
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else {
					context.startActivity(new Intent(context,
							LoginActivity.class));
				}

			}
		});

		// isdown 1 means expanded: up to 150 lines with the collapse label. Otherwise 3 lines, and
		// the toggle appears only for content of 70 or more characters, so 69 characters hide it
		// and 70 show it.
		if (!TextUtils.isEmpty(bean.getContent())) {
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
		}else{
			holder.ll_show.setVisibility(View.GONE);
			holder.tv_product_content.setVisibility(View.GONE);
		}


		// Only isshare values 1 and 0 are handled; any other value leaves the share views as the
		// recycled row last set them.
		if(bean.getIsshare()==1){



            if(!TextUtils.isEmpty(bean.getShare_content())) {
				holder.tv_share_content.setVisibility(View.VISIBLE);
				holder.tv_share_content.setText(bean.getShare_content());
			}else{
				holder.tv_share_content.setVisibility(View.GONE);
			}

			holder.iv_share_img.setVisibility(View.VISIBLE);

			ImageLoader.getInstance().displayImage(bean.getSource_headpic(),
					holder.iv_share_img,ImageLoaderUtils.createOptions(R.drawable.community_default_s));
		}else if(bean.getIsshare()==0){
			holder.tv_share_content.setVisibility(View.GONE);
			holder.iv_share_img.setVisibility(View.GONE);
		}



		// Appending "" hands setText a String; an int argument would be read as a string resource
		// id.
		holder.tv_flower_num.setText(bean.getFlowers_num()+"");
		holder.tv_like.setText(bean.getPraise_num()+"");
		holder.tv_reply.setText(bean.getReplies_num()+"");
		// A fresh CommunityPicAdapter is built on every bind, so the field only ever holds the one
		// for the most recently bound row.
		picAdapter=new CommunityPicAdapter(bean.getPics(),bean);
		holder.gridview.setAdapter(picAdapter);

		// A lone picture is drawn at its own aspect ratio, e.g. 800 by 400 gives 2.0; a zero width
		// or height falls back to 1 so the float division cannot produce Infinity or NaN.
		// getPics() must not return null here.
		if(bean.getPics().size()==1) {
			holder.gridview.setSingleImageScaleType(ImageView.ScaleType.FIT_START);
			if(bean.getPics().get(0).getWidth()==0||bean.getPics().get(0).getHeight()==0){
				holder.gridview.setSingleImageRatio(1f);
			}else {
				holder.gridview.setSingleImageRatio(bean.getPics().get(0).getWidth()*1.0f / bean.getPics().get(0).getHeight());
			}
		}


		// Toggles the expanded state of the content and redraws the list
		holder.tv_show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The choice rests on the label currently shown: the launch text means the row is
				// collapsed, so it becomes expanded, and any other text collapses it.
				// notifyDataSetChanged then rebinds the row with the new line limit.
				if(context.getResources().getString(R.string.community_h5_launch).equals(holder.tv_show.getText())) {
					list.get(position).setIsdown(1);
				}else{
					list.get(position).setIsdown(0);
				}
				notifyDataSetChanged();
			}


		});


		holder.tv_transmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(App.getInstance().getToken())) {
					Intent intent = new Intent(context, SharesTwoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean",bean);
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else {
					context.startActivity(new Intent(context,
							LoginActivity.class));
				}

			}
		});


		holder.tv_flower_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens the flower list for this post id with an empty type and does not check for
				// a token first.
				Intent intent=new Intent(context,FlowerDetailListActivity.class);
				intent.putExtra("topicId",bean.getId()+"");
				intent.putExtra("type","");
				context.startActivity(intent);
			}
		});



		holder.tv_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records the row index and sends a praise request of type "1" for this post id
				// through HomeModule using the constructor's handler.
				if (!TextUtils.isEmpty(App.getInstance().getToken())) {
					CommunityActivity.operate_position=position;
					HomeModule.getInstance().praise(handler,bean.getId()+"","1");
				}else{
					context.startActivity(new Intent(context,LoginActivity.class));
				}

			}
		});

	holder.tv_reply.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!TextUtils.isEmpty(App.getInstance().getToken())) {
				CommunityActivity.operate_position=position;
				Intent intent=new Intent(context, PostDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean",bean);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}else{
				context.startActivity(new Intent(context, LoginActivity.class));
			}


		}
	});


	// Tapping the body opens PostDetailActivity without a login check and, unlike the reply
	// button, adds type "2" and community_type 1.
	holder.rl_content.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			CommunityActivity.operate_position=position;
			Intent intent = new Intent(context, PostDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean",bean);
			bundle.putString("type","2");
			bundle.putInt("community_type", 1);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	});

		return convertView;
	}

	/**
	 * Keeps the caller's list reference rather than copying it, then redraws, so later changes the
	 * caller makes to that list appear on the next redraw.
	 */
	public void setList(List<CommunityDetailsBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}



	private class ViewHolder {
		LinearLayout rl_content;
		CircleImageView iv_img;
		TextView tv_delete, tv_pName, tv_pNum;
		TextView tv_product_name;
		TextView tv_product_content;
		TextView tv_share_content;
		LinearLayout ll_show;
		TextView tv_show;
		ImageView iv_show;
		ImageView iv_operate;
		TextView tv_flower_num;
		TextView tv_like;
		TextView tv_reply;
		TextView tv_transmit;
		CircleImageView iv_share_img;
		NineGridView gridview;
	}
	public static final int SUCCESS = 1;
	public static final int FAILED = 2;
}

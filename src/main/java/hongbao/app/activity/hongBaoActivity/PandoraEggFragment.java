/*
 * Shows a set of pictures with a caption, then collects a phone number and a name to sign up. The
 * fragment must be hosted by PandoraDetailActivity. setData or setGiftData must run after
 * initView, because they write into the views that initView looks up. Pictures load through the
 * app's shared request queue and are tagged with this fragment, so onDestroy can cancel any that
 * are still pending. A successful sign-up, a failed one and the close icon all end the same way:
 * they call showEgg on the host and hide its rv_get_gift.
 */
package hongbao.app.activity.hongBaoActivity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseFragment;
import hongbao.app.bean.CouponPic;
import hongbao.app.bean.GiftBean;
import hongbao.app.bean.PandoraDetailBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.util.CommonUtils;
import hongbao.app.volley.Response;
import hongbao.app.volley.VolleyError;
import hongbao.app.volley.toolbox.ImageRequest;

import java.util.ArrayList;
import java.util.List;

public class PandoraEggFragment extends BaseFragment implements View.OnClickListener{
	private LinearLayout ll_egg_pics;
	private TextView tv_egg_content;
	private ImageView close_egg;
	private EditText et_egg_phone;
	private EditText et_egg_name ;
	GiftBean giftBean;
	String pid;
	/**
	 * Set by setData or setGiftData. join reads its mid and aid, so the commit button only works
	 * after one of those has run.
	 */
	PandoraDetailBean detailBean;
	/**
	 * Cast in initView, so hosting this fragment in any other activity throws a ClassCastException
	 * there.
	 */
	private PandoraDetailActivity activity;

	@Override
	public int getLayoutId() {
		return R.layout.pandora_egg_fragment;
	}
	
	@Override
	protected void initView(View rootView) {
		tv_egg_content = (TextView)rootView.findViewById(R.id.tv_egg_content);
		ll_egg_pics = (LinearLayout)rootView.findViewById(R.id.ll_egg_pics);
		close_egg = (ImageView)rootView.findViewById(R.id.close_egg);
		et_egg_phone = (EditText)rootView.findViewById(R.id.et_egg_phone);
		et_egg_name = (EditText)rootView.findViewById(R.id.et_egg_name);
		findViewById(R.id.bt_egg_commit).setOnClickListener(this);
		close_egg.setOnClickListener(this);
		activity = (PandoraDetailActivity) getActivity();
	}
	
	@Override
	protected void initData() {
	}
	
	/**
	 * The pictures come from the bean's couponPics and the caption from its content. bean must not
	 * be null.
	 */
	public void setData(GiftBean giftBean,PandoraDetailBean bean,String pid){
		this.giftBean=giftBean;
		this.pid=pid;
		this.detailBean=bean;
		initPicsView(ll_egg_pics,bean.couponPics);
		tv_egg_content.setText(bean.content);
	}

	/**
	 * Wraps the single giftPic in a one-item list with an empty caption so it renders through the
	 * same path as coupon pictures. tv_egg_content keeps whatever text it already had.
	 */
	public void setGiftData(GiftBean giftBean,PandoraDetailBean bean,String pid){
		this.giftBean=giftBean;
		this.pid=pid;
		this.detailBean=bean;
		List<CouponPic> picsUrl=new ArrayList<>();
		CouponPic pic=new CouponPic();
		pic.content="";
		pic.pic=giftBean.giftPic;
		picsUrl.add(pic);
		initPicsView(ll_egg_pics,picsUrl);
	}

	
	private void initPicsView(LinearLayout parent,List<CouponPic> picsUrl){
		// A null or empty list returns before removeAllViews, so any pictures already shown stay
		// on screen.
		if(picsUrl == null || picsUrl.size() ==0){
			return;
		}
		// Each image is as wide as the screen minus 20 dp. For example, a 1080 px screen at
		// density 3 gives 1080 − 60 = 1020 px.
		final int width = App.getInstance().windowWidth-CommonUtils.dp2px(App.getInstance().getApplicationContext(), 20);
		parent.removeAllViews();
		for (int i = 0; i < picsUrl.size(); i++) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.pandora_detail_item, null);
			final ImageView imgview = (ImageView) view.findViewById(R.id.img_pics);
			TextView content=(TextView)view.findViewById(R.id.content);
			content.setText(picsUrl.get(i).content);
			content.setTextColor(Color.BLACK);
			// The prefixed URL is written back into the CouponPic, so the caller's list is changed
			// in place.
			if (!picsUrl.get(i).pic.contains("http")) {
				picsUrl.get(i).pic = NetworkConstants.IMG_SERVE + picsUrl.get(i).pic;
			}
			// In Volley, a max width and height of 0 mean the bitmap is not resized on decode.
			// RGB_565 uses 2 bytes per pixel and has no alpha channel.
			ImageRequest imageRequest = new ImageRequest(picsUrl.get(i).pic,
					new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap response) {
							float bw = response.getWidth(); // 网络图片的宽
							float bh = response.getHeight();// 网络图片的高
							// The height is scaled to keep the aspect ratio. A 500×250 bitmap at
							// width 1020 gets a height of 510.
							float vH = (width / bw) * bh;
							ViewGroup.LayoutParams lp = imgview.getLayoutParams();
							lp.width = width;
							lp.height = (int) vH;
							imgview.setLayoutParams(lp);
							imgview.setScaleType(ImageView.ScaleType.FIT_XY);
							imgview.setImageBitmap(response);
						}
					}, 0, 0, Bitmap.Config.RGB_565,
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On error, a placeholder is shown centred instead of being stretched
							// to fit.
							imgview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							imgview.setImageResource(R.drawable.onloading_img);
						}
					});
			// The tag lets onDestroy cancel pending requests with cancelAll(this), so callbacks
			// stop touching these views after the fragment is gone.
			imageRequest.setTag(this);
			App.getInstance().getRequestQueue().add(imageRequest);
			parent.addView(view);
		}
	}
	
	public void onDestroy() {
		 ll_egg_pics.removeAllViews();
		 App.getInstance().getRequestQueue().cancelAll(this);
		 super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_egg_commit:
			join();
			break;
		case R.id.close_egg:
			activity.showEgg();
			activity.rv_get_gift.setVisibility(View.GONE);
			break;
		}
	}
	
	private void join(){
		String phone = et_egg_phone.getText().toString().trim();
		String name = et_egg_name.getText().toString().trim();
		// The checks run in order, and only the first failing message shows. With both fields
		// empty, only the phone prompt appears.
		if(phone == null || TextUtils.isEmpty(phone)){
			makeText("请输入您的手机号");
			return;
		}else if(name == null || TextUtils.isEmpty(name)){
			makeText("请输入您的姓名");
			return;
		}else if(phone.length() !=11){
			makeText("您的手机号格式不正确");
			return;
		}
		// Tag 0 comes back as netNum in successHandle or failedHandle.
		HomeModule.getInstance().getJoin(new ResultHandler(0), detailBean.mid, detailBean.aid, phone, name);
	}

	@Override
	protected void successHandle(Object obj, int netNum) {
		makeText("报名成功");
		activity.showEgg();
		activity.rv_get_gift.setVisibility(View.GONE);
	}
	
	@Override
	protected void failedHandle(Object obj, int netNum) {
			activity.showEgg();
			activity.rv_get_gift.setVisibility(View.GONE);
			// Closes the same way as a success, then lets the base class handle the error.
			super.failedHandle(obj, netNum);
	}

}

/*
 * Tests of the second-hand tab and its publish form. openForm signs in, opens the 西安 list and
 * follows the publish button to the form, and fill completes every text field. Photos are picked
 * into the form's grid, and the same detail activity serves both the local preview ("reView") and
 * the published item ("detail"). The tests check the validation order, failed uploads and an
 * unreadable picture, none of which publish anything, and deleting a photo from the grid's pager.
 */
package hongbao.app.listings;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import hongbao.app.R;
import hongbao.app.bean.CitySecondListBean;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.pulltorefresh.PullToRefreshListView;
import hongbao.app.uis.activity.CitySecondDetailActivity;
import hongbao.app.uis.activity.CitySecondPublishActivity;
import hongbao.app.uis.fragment.city.CityTabSecondHand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Second-hand items: the list, publishing with photos, the preview and an item's detail. */
public class SecondHandTest extends ListingsTestBase {

	/**
	 * Both fields are set by openForm and read afterwards to check the list once the form has
	 * published.
	 */
	private CityTabSecondHand tab;
	private PullToRefreshListView ptr;

	private CitySecondPublishActivity openForm() throws Exception {
		signIn();
		tab = open(new CityTabSecondHand());
		ptr = ptr(tab, R.id.lv_listview);
		waitFor(() -> count(ptr) == 2);
		assertEquals("西安", text(tab.getView(), R.id.tv_area));
		tab.getView().findViewById(R.id.ll_fabu).performClick();
		Intent toForm = shadowOf(host.get()).getNextStartedActivity();
		// The tab passes its city to the form in the "cityName" extra.
		assertEquals("西安", toForm.getStringExtra("cityName"));
		return Robolectric.buildActivity(CitySecondPublishActivity.class, toForm).setup().get();
	}

	private static void fill(CitySecondPublishActivity form, String mobile) {
		type(form, R.id.et_cs_title, "旧吉他");
		type(form, R.id.et_cs_price, "350");
		type(form, R.id.et_cs_describe, "民谣吉他，音准良好。");
		type(form, R.id.et_cs_linkman, "小周");
		// The phone number is a parameter, and the validation test later overwrites it with a bad
		// number and then a good one.
		type(form, R.id.et_cs_number, mobile);
		// This selects the personal seller type, which the preview and the detail show as 个人.
		form.findViewById(R.id.ll_personal).performClick();
	}

	private static RecyclerView grid(CitySecondPublishActivity form) {
		return (RecyclerView) form.findViewById(R.id.recycler_view_grid);
	}

	/** Waits until the pager's first page shows a bitmap loaded from the address. */
	private void waitForPicture(CitySecondDetailActivity a, String uri) throws Exception {
		final ViewPager vp = (ViewPager) a.findViewById(R.id.vp);
		// The wait needs three things: a page in the pager, a BitmapDrawable on it, and a bitmap
		// in the image loader's memory cache under this address. Together they show the picture
		// came from this address and not from some other drawable.
		waitFor(() -> vp.getChildCount() > 0 && ((ImageView) vp.getChildAt(0)).getDrawable() instanceof BitmapDrawable
				&& !MemoryCacheUtils.findCachedBitmapsForImageUri(uri, ImageLoader.getInstance().getMemoryCache()).isEmpty());
	}

	@Test
	public void publishedItemShowsFirstAndItsDetailShowsItsPicture() throws Exception {
		CitySecondPublishActivity form = openForm();
		fill(form, "13912345678");
		String guitar = picture("guitar.png", Color.RED);
		pick(form, grid(form), 5, guitar);

		// The preview opens the detail activity with the "reView" method and reads the form's own
		// data, so the picture is the local file.
		form.findViewById(R.id.btn_reScan).performClick();
		Intent toPreview = shadowOf(form).getNextStartedActivity();
		assertEquals("reView", toPreview.getStringExtra("method"));
		CitySecondDetailActivity preview = Robolectric.buildActivity(CitySecondDetailActivity.class, toPreview).setup().get();
		assertEquals("350元", text(preview, R.id.tv_cs_price));
		assertEquals("个人", text(preview, R.id.tv_cs_type));
		waitForPicture(preview, "file://" + guitar);

		form.findViewById(R.id.btn_publish).performClick();
		waitFor(form::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// The tab picks up the new item when its host resumes, so the host is paused and resumed
		// instead of the list being pulled.
		host.pause().resume();
		waitFor(() -> count(ptr) == 3);
		assertEquals("旧吉他", ((CitySecondListBean) item(ptr, 0)).getTitle());

		ptr.getRefreshableView().performItemClick(null, 0, 0);
		Intent toDetail = shadowOf(host.get()).getNextStartedActivity();
		Bundle extras = toDetail.getExtras();
		assertEquals("detail", extras.getString("method"));
		final CitySecondDetailActivity detail = Robolectric.buildActivity(CitySecondDetailActivity.class, toDetail).setup().get();
		waitFor(() -> "旧吉他".equals(text(detail, R.id.tv_cs_title)));
		assertEquals("个人", text(detail, R.id.tv_cs_type));
		assertEquals("民谣吉他，音准良好。", text(detail, R.id.tv_cs_describle));
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.vp)).getAdapter().getCount());
		// The detail loads its picture from IMG_SERVE followed by the first picUrls entry of the
		// newest stored item, which sits at index 0.
		waitForPicture(detail, NetworkConstants.IMG_SERVE + server.list("secondHand").get(0).getJSONArray("picUrls").getString(0));
	}

	@Test
	public void refusedFormsAndFailedUploadsPublishNothing() throws Exception {
		CitySecondPublishActivity form = openForm();
		// The checks run in order, title then photos then phone, and each later tap reaches the
		// next check once the earlier field is filled.
		form.findViewById(R.id.btn_publish).performClick();
		assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
		fill(form, "13912345678");
		form.findViewById(R.id.btn_publish).performClick();
		assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
		pick(form, grid(form), 5, picture("a.png", Color.BLUE));
		// A number starting with 12 is refused as malformed, while 139 and 177 numbers pass.
		type(form, R.id.et_cs_number, "12912345678");
		form.findViewById(R.id.btn_publish).performClick();
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The picture service can't be reached: the waiting dialog closes and nothing is sent.
		type(form, R.id.et_cs_number, "17712345678");
		String served = NetworkConstants.API_URL3;
		// The picture service is pointed at a local address where nothing answers, so the upload
		// fails.
		NetworkConstants.API_URL3 = "http://127.0.0.1:9/";
		form.findViewById(R.id.btn_publish).performClick();
		// The waiting dialog is up while the upload is attempted.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(form.isFinishing());

		// Once it answers, the item is published once, with its one picture.
		NetworkConstants.API_URL3 = served;
		form.findViewById(R.id.btn_publish).performClick();
		waitFor(form::isFinishing);
		// 4 seeded items plus 1 makes 5, so the failed attempt stored nothing and the retry stored
		// exactly one item.
		assertEquals(5, server.list("secondHand").size());
		assertEquals(1, server.list("secondHand").get(0).getJSONArray("picUrls").length());
	}

	/** A picked picture that no longer decodes fails the publish instead of leaving the waiting dialog up. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPictureThatNoLongerDecodesFailsThePublish() throws Exception {
		// Native graphics mode makes real image decoding happen, so a missing file fails to
		// decode.
		CitySecondPublishActivity form = openForm();
		fill(form, "13912345678");
		String gone = picture("gone.png", Color.RED);
		pick(form, grid(form), 5, gone);
		// The file is deleted after picking, so the form still lists it but can't read it at
		// publish time.
		new File(gone).delete();
		form.findViewById(R.id.btn_publish).performClick();
		waitFor(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Deleting a picture in the preview pager leaves one add tile behind the rest. */
	@Test
	public void deletingAPictureKeepsOneAddTile() throws Exception {
		CitySecondPublishActivity form = openForm();
		pick(form, grid(form), 5, picture("1.png", Color.RED), picture("2.png", Color.GREEN), picture("3.png", Color.BLUE), picture("4.png", Color.GRAY));
		RecyclerView grid = grid(form);
		// The 4 pictures and 1 add tile make 5 grid items.
		assertEquals(5, grid.getAdapter().getItemCount());
		// The grid has no child views to click until it is laid out.
		layOut(grid);
		// Clicking the first tile opens the form's photo pager on picture 1 of 4.
		grid.getChildAt(0).performClick();
		assertEquals("1/4", text(form, R.id.header_bar_photo_count));
		form.findViewById(R.id.header_bar_photo_delete).performClick();
		// The grid's update after the delete is posted to the main looper, so the looper is run
		// until idle before the counts are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1/3", text(form, R.id.header_bar_photo_count));
		// The 3 pictures left and a single add tile make 4 grid items.
		assertEquals(4, grid.getAdapter().getItemCount());
	}
}

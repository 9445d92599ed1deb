/*
 * Tests of the rental tab for a device located in 杭州市: opening a rental's detail, publishing one
 * with a generated photo through the form, and refusing a form with a blank field. openInHangzhou
 * must run first, because it sets tab and ptr. openForm reads them to reach the form, which it
 * returns filled with valid values. A pull down afterwards reloads the list from the server.
 */
package hongbao.app.listings;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.bean.RentHouseBean;
import hongbao.app.pulltorefresh.PullToRefreshListView;
import hongbao.app.uis.activity.RentHouseDetailActivity;
import hongbao.app.uis.activity.SendRentInfoActivity;
import hongbao.app.uis.fragment.city.CityTabRentHouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rentals: the list of the located city, a rental's detail, publishing one with a photo. */
public class RentalsTest extends ListingsTestBase {

	/**
	 * Both fields are set by openInHangzhou, and openForm and the tests read them.
	 */
	private CityTabRentHouse tab;
	private PullToRefreshListView ptr;

	/** The tab where the device is located in 杭州市 (the signed-in user's city). */
	private void openInHangzhou() throws Exception {
		signIn();
		// The located city is set before the tab is created, so the tab lists 杭州 rentals, and its
		// header shows the name without the trailing 市.
		App.getInstance().mcity = "杭州市";
		tab = open(new CityTabRentHouse());
		ptr = ptr(tab, R.id.rent_refresh_pull);
		waitFor(() -> count(ptr) == 2);
		assertEquals("杭州", text(tab.getView(), R.id.city_name));
	}

	private SendRentInfoActivity openForm() {
		tab.getView().findViewById(R.id.ll_fabu).performClick();
		Intent toForm = shadowOf(host.get()).getNextStartedActivity();
		assertEquals(SendRentInfoActivity.class.getName(), toForm.getComponent().getClassName());
		SendRentInfoActivity form = Robolectric.buildActivity(SendRentInfoActivity.class, toForm).setup().get();
		// Every field gets a valid value, so a test can blank one field to check a single refusal.
		type(form, R.id.et_rent_title, "西溪一室户");
		type(form, R.id.et_rent_community, "西溪花园");
		type(form, R.id.et_rent_price, "2500");
		type(form, R.id.et_rent_content, "朝南，带阳台。");
		type(form, R.id.et_rent_contact, "钱女士");
		type(form, R.id.et_rent_mobile, "13600000009");
		((RadioButton) form.findViewById(R.id.rb_rent_personal)).setChecked(true);
		return form;
	}

	@Test
	public void rentalOpensItsDetailAndAPublishedOneShowsFirst() throws Exception {
		openInHangzhou();
		ptr.getRefreshableView().performItemClick(null, 0, 0);
		Intent toDetail = shadowOf(host.get()).getNextStartedActivity();
		assertEquals(RentHouseDetailActivity.class.getName(), toDetail.getComponent().getClassName());
		// The "type" extra is "DETAIL" when a rental opens from the list.
		assertEquals("DETAIL", toDetail.getStringExtra("type"));
		final RentHouseDetailActivity detail = Robolectric.buildActivity(RentHouseDetailActivity.class, toDetail).setup().get();
		waitFor(() -> "文三路精装一室一厅".equals(text(detail, R.id.tv_rent_title)));
		assertEquals("文三新村", text(detail, R.id.tv_rent_community));
		assertEquals("2800元/月", text(detail, R.id.tv_rent_price));
		assertEquals("个人", text(detail, R.id.tv_rent_identity));
		// The first 杭州 rental adds two child views to ll_rent_pics.
		assertEquals(2, ((LinearLayout) detail.findViewById(R.id.ll_rent_pics)).getChildCount());

		final SendRentInfoActivity form = openForm();
		// One generated cyan picture is picked into the form's photo grid, so publishing has to
		// upload a file.
		pick(form, (RecyclerView) form.findViewById(R.id.rv_rent_pics), 5, picture("room.png", Color.CYAN));
		form.findViewById(R.id.btn_rent_publish).performClick();
		waitFor(form::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		// A pull down reloads from the first page, and the new rental appears first, bringing the
		// count from 2 to 3.
		drag(ptr, false);
		waitFor(() -> count(ptr) == 3);
		RentHouseBean top = (RentHouseBean) item(ptr, 0);
		assertEquals("西溪一室户", top.getTitle());
		assertEquals(1, top.getPic().size());
		// The stored picture path starts with "resource/". Stripping that prefix gives the key of
		// the uploaded file in the test server's files map, which shows the photo was uploaded.
		assertTrue(server.files.containsKey(top.getPic().get(0).substring("resource/".length())));
	}

	@Test
	public void aMissingFieldIsRefusedAndNothingIsPublished() throws Exception {
		openInHangzhou();
		SendRentInfoActivity form = openForm();
		// Only the community field is blank, so the toast asks for the community name and the
		// other fields pass.
		type(form, R.id.et_rent_community, "");
		form.findViewById(R.id.btn_rent_publish).performClick();
		waitFor(() -> "请填写小区名称".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal comes before the latest dialog is left showing, so no waiting dialog stays
		// up.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(form.isFinishing());
		// The server still holds its 4 rentals, so the refused form sent nothing.
		assertEquals(4, server.list("houses").size());
	}
}

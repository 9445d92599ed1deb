/*
 * Drives the address screens under Robolectric against the stub server. openList signs in, builds
 * the list activity and waits until it holds the three seeded addresses, and every test starts
 * there. Adding and editing go through ModifyAddressActivity, which the list starts for a result:
 * open builds the form from the captured intent, choose fills its popup pickers, and commit waits
 * for the form to finish and hands its result back to the list. The tests then check both the rows
 * shown and the records the server stores.
 */
package hongbao.app.mine;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import hongbao.app.R;
import hongbao.app.activity.mineActivity.myaddress.ModifyAddressActivity;
import hongbao.app.activity.mineActivity.myaddress.MyAddressActivity;
import hongbao.app.bean.MyAddressBean;
import hongbao.app.widget.AllSwipeListView;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The address list, adding, editing and deleting addresses. */
public class AddressTest extends MineTestBase {

	/**
	 * Set by openList and read by the helpers and tests, so each test must call openList first.
	 */
	private MyAddressActivity list;
	private AllSwipeListView rows;

	private void openList() throws Exception {
		signIn();
		list = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
		rows = (AllSwipeListView) list.findViewById(R.id.address_manage_listView);
		// The rows are the seeded addresses 201, 202 and 203, in that order (the second test
		// relies on this); they arrive after a server reply, hence the wait rather than an
		// assertion.
		waitFor(() -> rows.getAdapter().getCount() == 3);
	}

	/**
	 * Read again on every call instead of being cached, so the waits see whatever adapter the list
	 * holds after a reload.
	 */
	private ListAdapter adapter() {
		return rows.getAdapter();
	}

	/**
	 * Robolectric records popups shown anywhere in the application, so the latest one is the
	 * picker that a choose button has just opened.
	 */
	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps a choose button of the form and the named entry of the popup list it opens. */
	private void choose(ModifyAddressActivity form, int button, String name) throws Exception {
		// Kept so the wait can tell the newly opened popup from one left over by an earlier
		// choose.
		final PopupWindow before = latestPopup();
		form.findViewById(button).performClick();
		waitFor(() -> latestPopup() != before);
		// The popup's content is used as a ListView whose items are the names themselves, which is
		// what tapItem matches against.
		tapItem((ListView) latestPopup().getContentView(), name);
	}

	private void commit(ModifyAddressActivity form) throws Exception {
		form.findViewById(R.id.bt_address_commit).performClick();
		// back reads the form's result code and intent, so it must run only after the form has
		// submitted and is finishing.
		waitFor(form::isFinishing);
		// Handing the result back is what lets the list reload; the later waits on the row count
		// depend on it.
		back(list, form);
	}

	@Test
	public void anAddressIsAddedEditedAndDeleted() throws Exception {
		openList();
		list.findViewById(R.id.bt_add_address).performClick();
		// The add button starts the form for a result; open checks the started class and builds
		// the form with that intent, and the title shows add mode.
		ModifyAddressActivity form = open(list, ModifyAddressActivity.class);
		assertEquals("填写地址", text(form, R.id.tv_title));
		type(form, R.id.et_consignee, "王五");
		type(form, R.id.et_mobile, "13700137000");
		// Province, then city, then area: each picker offers the entries of the level above, as
		// the third test shows when it changes the province.
		choose(form, R.id.imbt_province, "广东省");
		choose(form, R.id.imbt_city, "深圳市");
		choose(form, R.id.imbt_area, "南山区");
		type(form, R.id.et_detail_address, "科技园1号");
		choose(form, R.id.imbt_category, "公司");
		choose(form, R.id.imbt_time, "周一至周五收货");
		commit(form);
		// The new address is appended after the three seeded ones, so it sits at position 3.
		waitFor(() -> adapter().getCount() == 4);
		final String id = ((MyAddressBean) adapter().getItem(3)).getId();
		View row = adapter().getView(3, null, rows);
		assertEquals("王五", text(row, R.id.tv_name));
		// The row joins province, city, area and detail with no separators.
		assertEquals("广东省深圳市南山区科技园1号", text(row, R.id.tv_address));
		// Both the category and the receipt-time choices reach the server as codes, "1" for the
		// entries picked here.
		assertEquals("1", server.find("addresses", "id", id).getString("type"));
		assertEquals("1", server.find("addresses", "id", id).getString("receiptgoodsTime"));

		// The form edits the row's own bean object (extras are not copied here), so wait for the reload's new row.
		final Object edited = adapter().getItem(3);
		// The row's edit button opens the same form in edit mode, already filled with the stored
		// address.
		row.findViewById(R.id.tv_edit).performClick();
		form = open(list, ModifyAddressActivity.class);
		assertEquals("编辑地址", text(form, R.id.tv_title));
		assertEquals("南山区", text(form, R.id.tv_area));
		type(form, R.id.et_detail_address, "科技园2号");
		commit(form);
		// The count is 4 both before and after the edit, so it alone cannot show that the reload
		// has finished.
		waitFor(() -> adapter().getCount() == 4 && adapter().getItem(3) != edited
				&& "科技园2号".equals(((MyAddressBean) adapter().getItem(3)).getAddress()));
		assertEquals("科技园2号", server.find("addresses", "id", id).getString("address"));

		// The row's own delete button removes the address; no confirmation dialog is tapped before
		// the count drops.
		adapter().getView(3, null, rows).findViewById(R.id.tv_delete).performClick();
		waitFor(() -> adapter().getCount() == 3);
		assertNull(server.find("addresses", "id", id));
	}

	@Test
	public void anIncompleteFormIsRefusedAndSelectedAddressesAreDeletedTogether() throws Exception {
		openList();
		list.findViewById(R.id.bt_add_address).performClick();
		ModifyAddressActivity form = open(list, ModifyAddressActivity.class);
		type(form, R.id.et_consignee, "王五");
		// A seven-digit number fails the mobile check before any location is asked for.
		type(form, R.id.et_mobile, "1370013");
		form.findViewById(R.id.bt_address_commit).performClick();
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_mobile, "13700137000");
		// With a valid number the province is the next missing field: validation stops at the
		// first gap, and the form stays open.
		form.findViewById(R.id.bt_address_commit).performClick();
		assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		// The title's right button enters edit mode and changes its own label; in edit mode, item
		// clicks select rows instead of opening them.
		list.findViewById(R.id.tv_title_right).performClick();
		assertEquals("删除", text(list, R.id.tv_title_right));
		// Positions 0 and 2 are the seeded 201 and 203; the same right button then deletes the
		// selection once the confirm dialog is accepted.
		rows.performItemClick(null, 0, 0);
		rows.performItemClick(null, 2, 2);
		list.findViewById(R.id.tv_title_right).performClick();
		okDialog();
		waitFor(() -> adapter().getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Only 202 is left, so both selected rows were removed and the unselected one was kept.
		assertEquals("202", ((MyAddressBean) adapter().getItem(0)).getId());
		assertNull(server.find("addresses", "id", "201"));
		assertNull(server.find("addresses", "id", "203"));
	}

	/** A new province drops the city and area of the old one; an add the server refused is sent as an add again. */
	@Test
	public void aNewProvinceNeedsItsOwnCityAndARefusedAddIsRetriedAsAnAdd() throws Exception {
		openList();
		list.findViewById(R.id.bt_add_address).performClick();
		ModifyAddressActivity form = open(list, ModifyAddressActivity.class);
		type(form, R.id.et_consignee, "王五");
		type(form, R.id.et_mobile, "13700137000");
		type(form, R.id.et_detail_address, "科技园1号");
		choose(form, R.id.imbt_province, "广东省");
		choose(form, R.id.imbt_city, "深圳市");
		choose(form, R.id.imbt_area, "南山区");
		// A different province after a full selection clears the city and area, so committing now
		// asks for the city again.
		choose(form, R.id.imbt_province, "浙江省");
		form.findViewById(R.id.bt_address_commit).performClick();
		assertEquals("请选择市", ShadowToast.getTextOfLatestToast());

		choose(form, R.id.imbt_city, "杭州市");
		choose(form, R.id.imbt_area, "西湖区");
		// A one-element array lets the lambda count calls; the route makes every add fail with the
		// FAILED code.
		final int[] adds = {0};
		server.route("address/add", c -> {
			adds[0]++;
			throw new StubServer.Fail(StubServer.FAILED, "网络繁忙");
		});
		form.findViewById(R.id.bt_address_commit).performClick();
		waitFor(() -> "网络繁忙".equals(ShadowToast.getTextOfLatestToast()));
		// Cleared so that the next wait sees a fresh toast rather than the earlier failure
		// message.
		ShadowToast.reset();
		form.findViewById(R.id.bt_address_commit).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// Two calls to the add route: the refused first attempt did not turn the form into an
		// edit, so the retry is an add again.
		assertEquals(2, adds[0]);
	}

	@Test
	public void deletingEveryAddressLeavesEditMode() throws Exception {
		openList();
		list.findViewById(R.id.tv_title_right).performClick();
		// Selects all three seeded rows.
		for (int i = 0; i < 3; i++) rows.performItemClick(null, i, i);
		list.findViewById(R.id.tv_title_right).performClick();
		okDialog();
		waitFor(() -> adapter().getCount() == 0);
		// With the list empty, one more press shows the delete label again; the test takes this to
		// mean that edit mode was left when the last address went.
		list.findViewById(R.id.tv_title_right).performClick();
		assertEquals("删除", text(list, R.id.tv_title_right));
	}
}

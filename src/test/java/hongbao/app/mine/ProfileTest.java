/*
 * Exercises the profile tab and the profile editor against the stub server's seeded user. The tab
 * is hosted in a bare FragmentActivity, filled from the server and used to check which screen each
 * row starts. The editor, UserInforActivity, starts SexCheckActivity and AddressActivity for
 * results, and AddressActivity in turn starts one SelectRegionalActivity per level, which
 * pickRegion drives and hands back. submit presses the title's right button and waits for the
 * editor to finish, after which the server's user record is checked.
 */
package hongbao.app.mine;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.loginActivity.LoginActivity;
import hongbao.app.activity.mineActivity.AboutUsActivity;
import hongbao.app.activity.mineActivity.AddressActivity;
import hongbao.app.activity.mineActivity.MyFragment;
import hongbao.app.activity.mineActivity.SelectRegionalActivity;
import hongbao.app.activity.mineActivity.SexCheckActivity;
import hongbao.app.activity.mineActivity.UserInforActivity;
import hongbao.app.activity.mineActivity.myaddress.MyAddressActivity;
import hongbao.app.activity.mineActivity.mycollect.MyCollectActivity;
import hongbao.app.activity.mineActivity.mymoney.MyChangeActivity;
import hongbao.app.activity.mineActivity.mymoney.MyPeachActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile tab, clear cache, about, edit profile and logout. */
public class ProfileTest extends MineTestBase {

	/**
	 * A fresh editor on each call, built without an intent, so it shows the signed-in user as it
	 * currently stands.
	 */
	private static UserInforActivity editor() {
		return Robolectric.buildActivity(UserInforActivity.class).setup().get();
	}

	/** Opens one level of the region picker from its row and taps the named region. */
	private void pickRegion(AddressActivity region, int row, String name) throws Exception {
		region.findViewById(row).performClick();
		// The region screen starts each level for a result; the level's list gets its adapter only
		// once the regions have loaded, hence the wait before tapping.
		SelectRegionalActivity level = open(region, SelectRegionalActivity.class);
		final ListView list = (ListView) level.findViewById(R.id.lv_region);
		waitFor(() -> list.getAdapter() != null);
		tapItem(list, name);
		// Returning the pick to the region screen sets that level's text, which the later levels
		// and done rely on.
		back(region, level);
	}

	private void submit(UserInforActivity info) throws Exception {
		info.findViewById(R.id.tv_title_right).performClick();
		waitFor(info::isFinishing);
	}

	@Test
	public void profileTabShowsTheServerUserAndItsBadgesAndOpensItsScreens() throws Exception {
		signIn();
		// Changed on the server after sign-in, so seeing this name shows that the tab loads the
		// user from the server.
		user().put("nickName", "服务器上的名字");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MyFragment tab = new MyFragment();
		// commitNow attaches the fragment at once, so that its view exists for the lookups below.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		View v = tab.getView();
		// Waits on both the name and the visible pay badge, so the assertions below run only once
		// both have been filled.
		waitFor(() -> "服务器上的名字".equals(text(v, R.id.tv_name)) && v.findViewById(R.id.aftv_pay_num).getVisibility() == View.VISIBLE);
		assertEquals("13800138000", text(v, R.id.tv_account));
		assertEquals("3", text(v, R.id.tv_grading));
		assertEquals("120", text(v, R.id.fragment_my_scroe));
		assertEquals("1", text(v, R.id.aftv_pay_num));
		assertEquals("1", text(v, R.id.aftv_wd_num));

		// Rows and expected screens are paired by index; after the loop, started holds the about
		// screen's intent.
		int[] rows = {R.id.fragment_my_info, R.id.rl_address, R.id.rl_collect, R.id.rl_money, R.id.rl_peach, R.id.rl_version};
		Class<?>[] screens = {UserInforActivity.class, MyAddressActivity.class, MyCollectActivity.class, MyChangeActivity.class,
				MyPeachActivity.class, AboutUsActivity.class};
		Intent started = null;
		for (int i = 0; i < rows.length; i++) {
			v.findViewById(rows[i]).performClick();
			started = shadowOf(host).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, started).setup().get();
		assertTrue(text(about, R.id.tv_version).startsWith("版本 "));

		File old = new File(host.getCacheDir(), "old.tmp");
		// A cache file, backdated by a minute, that clearing the cache and accepting its dialog
		// must remove.
		assertTrue(old.createNewFile() && old.setLastModified(System.currentTimeMillis() - 60000));
		v.findViewById(R.id.rl_clear).performClick();
		okDialog();
		assertFalse(old.exists());
		assertEquals("清除完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editedNicknameSexRegionAndAvatarAreSavedAndShownAgain() throws Exception {
		signIn();
		UserInforActivity info = editor();
		assertEquals("测试用户", text(info, R.id.et_nickname));
		assertEquals("男", text(info, R.id.iv_user_sex));
		assertEquals("浙江省杭州市西湖区", text(info, R.id.iv_place));
		type(info, R.id.et_nickname, "新昵称");

		info.findViewById(R.id.iv_check_sex).performClick();
		SexCheckActivity sex = open(info, SexCheckActivity.class);
		// Picking this row sets the result that back delivers to the editor.
		sex.findViewById(R.id.user_chexk_girl_layout).performClick();
		back(info, sex);
		assertEquals("女", text(info, R.id.iv_user_sex));

		info.findViewById(R.id.address_select).performClick();
		AddressActivity region = open(info, AddressActivity.class);
		pickRegion(region, R.id.select_address1, "北京市");
		pickRegion(region, R.id.select_address2, "北京市");
		pickRegion(region, R.id.select_address3, "朝阳区");
		// The done button sets the chosen region as the result of the region screen.
		region.findViewById(R.id.tv_title_right).performClick();
		back(info, region);
		assertEquals("北京市北京市朝阳区", text(info, R.id.iv_place));

		pickPhoto(info, R.id.iv_avatar, Color.GREEN);
		submit(info);
		JSONObject u = user();
		assertEquals("新昵称", u.getString("nickName"));
		// Sex is stored as a code, and the choice made here is stored as 2.
		assertEquals("2", u.getString("sex"));
		assertEquals("110105", u.getString("countryId"));
		String pic = u.getString("imgUrl");
		assertTrue(pic, pic.startsWith(server.url() + "resource/"));
		// The part of the URL after resource/ must be a key of the server's files map, so the
		// avatar bytes were uploaded.
		assertTrue(server.files.containsKey(pic.substring((server.url() + "resource/").length())));

		UserInforActivity again = editor();
		assertEquals("新昵称", text(again, R.id.et_nickname));
		assertEquals("女", text(again, R.id.iv_user_sex));
		assertEquals("北京市北京市朝阳区", text(again, R.id.iv_place));
	}

	@Test
	public void emptyNicknameIsRefusedAndUnpickedLevelsAndAnUnsetSexAreNotOverwritten() throws Exception {
		// Set before sign-in, so the editor starts with sex code 0, which it shows as an empty
		// label.
		user().put("sex", "0");
		signIn();
		UserInforActivity info = editor();
		assertEquals("", text(info, R.id.iv_user_sex));
		// Whitespace alone is refused like an empty nickname, and the editor stays open.
		type(info, R.id.et_nickname, "  ");
		info.findViewById(R.id.tv_title_right).performClick();
		waitFor(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(info.isFinishing());
		type(info, R.id.et_nickname, "测试用户");

		// 完成 with nothing picked keeps the user's region.
		info.findViewById(R.id.address_select).performClick();
		AddressActivity region = open(info, AddressActivity.class);
		region.findViewById(R.id.tv_title_right).performClick();
		back(info, region);
		assertEquals("浙江省杭州市西湖区", text(info, R.id.iv_place));

		// A new province drops the city and district picked under the old one.
		info.findViewById(R.id.address_select).performClick();
		region = open(info, AddressActivity.class);
		pickRegion(region, R.id.select_address1, "浙江省");
		pickRegion(region, R.id.select_address2, "宁波市");
		pickRegion(region, R.id.select_address3, "海曙区");
		// Choosing a new province clears the second level's text, so the place then shows only the
		// province.
		pickRegion(region, R.id.select_address1, "广东省");
		assertEquals("", text(region, R.id.select_address2));
		region.findViewById(R.id.tv_title_right).performClick();
		back(info, region);
		assertEquals("广东省", text(info, R.id.iv_place));

		submit(info);
		JSONObject u = user();
		assertEquals("440000", u.getString("provinceId"));
		// Dropped levels are sent as empty ids, while the unset sex code 0 is kept instead of
		// being overwritten.
		assertEquals("", u.getString("cityId"));
		assertEquals("", u.getString("countryId"));
		assertEquals("0", u.getString("sex"));
		assertEquals("测试用户", u.getString("nickName"));
	}

	/** A failed avatar upload closes the waiting dialog and says so; the screen stays for another try. */
	@Test
	public void aFailedAvatarUploadIsReported() throws Exception {
		signIn();
		// Every upload fails with the FAILED code.
		server.route("media/upload", c -> {
			throw new StubServer.Fail(StubServer.FAILED, "上传失败");
		});
		UserInforActivity info = editor();
		pickPhoto(info, R.id.iv_avatar, Color.GREEN);
		info.findViewById(R.id.tv_title_right).performClick();
		waitFor(() -> "头像上传失败".equals(ShadowToast.getTextOfLatestToast()));
		// The latest dialog is the waiting dialog opened for the upload; it must be closed once
		// the failure arrives.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(info.isFinishing());
	}

	@Test
	public void logoutSignsOutAndReturnsToLogin() throws Exception {
		signIn();
		UserInforActivity info = editor();
		info.findViewById(R.id.btn_logout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		assertTrue(info.isFinishing());
		// The token is cleared locally at once, but the server's sessions empty only after the
		// logout request is handled, hence the wait.
		assertEquals("", App.getInstance().getToken());
		waitFor(() -> server.sessions.isEmpty());
	}
}

/*
 * Covers the money screens against the stub server, whose seeded user has a balance of 200 and a
 * bound account. MyChangeActivity shows the balance and, on withdraw, starts GetMoneyActivity with
 * that balance as its money extra. getMoney builds that screen from a given intent, checks one
 * amount button and presses commit, after which the tests either accept the dialog or expect a
 * refusal. Another test fills BankActivity, reached through SdhAccountActivity, with two cropped
 * photos, and the last checks that the guide picture's height follows its width.
 */
package hongbao.app.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hongbao.app.R;
import hongbao.app.activity.mineActivity.mymoney.BankActivity;
import hongbao.app.activity.mineActivity.mymoney.GetMoneyActivity;
import hongbao.app.activity.mineActivity.mymoney.MyChangeActivity;
import hongbao.app.activity.mineActivity.mymoney.SdhAccountActivity;
import hongbao.app.activity.mineActivity.mymoney.WithdrawalsCardActivity;
import hongbao.app.pulltorefresh.PullToRefreshListView;
import hongbao.app.ui.DialogCommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Balance, withdrawal and its records, the account hub and the bank card form. */
public class MoneyTest extends MineTestBase {

	/**
	 * Starts happen after a server reply, so the intent is first awaited with a peek and then
	 * taken off the queue.
	 */
	private Intent waitStarted(Activity a) throws Exception {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * amount is the id of a radio button, not a sum; commit is pressed before returning, so the
	 * caller sees either a toast or a dialog.
	 */
	private static GetMoneyActivity getMoney(Intent intent, int amount) {
		GetMoneyActivity get = Robolectric.buildActivity(GetMoneyActivity.class, intent).setup().get();
		((RadioButton) get.findViewById(amount)).setChecked(true);
		get.findViewById(R.id.btn_commit).performClick();
		return get;
	}

	@Test
	public void aWithdrawalWithinTheBalanceShowsInTheRecords() throws Exception {
		signIn();
		MyChangeActivity change = Robolectric.buildActivity(MyChangeActivity.class).setup().get();
		// The balance is shown with a currency sign and two decimals.
		waitFor(() -> "￥200.00".equals(text(change, R.id.user_money)));
		change.findViewById(R.id.user_get_money).performClick();
		Intent toGet = waitStarted(change);
		assertEquals(GetMoneyActivity.class.getName(), toGet.getComponent().getClassName());
		// The balance travels to the withdrawal screen as the formatted string without the sign.
		assertEquals("200.00", toGet.getStringExtra("money"));

		GetMoneyActivity get = getMoney(toGet, R.id.rb_100);
		assertEquals("我的余额 ￥200.00", text(get, R.id.tv_tixian));
		// Commit opened a confirm dialog, and only accepting it sends the withdrawal: 200 less 100
		// leaves 100 on the server.
		okDialog();
		waitFor(get::isFinishing);
		assertEquals("提现成功，请您到微信查收", ShadowToast.getTextOfLatestToast());
		assertEquals(100.0, user().getDouble("money"), 0.001);

		change.findViewById(R.id.tv_title_right).performClick();
		Intent toRecords = shadowOf(change).getNextStartedActivity();
		WithdrawalsCardActivity records = Robolectric.buildActivity(WithdrawalsCardActivity.class, toRecords).setup().get();
		ListView rows = ((PullToRefreshListView) records.findViewById(R.id.pull_refresh)).getRefreshableView();
		// The new 100 withdrawal is expected at row 0, carrying the submitted status.
		waitFor(() -> rows.getAdapter().getCount() == 2);
		View top = rows.getAdapter().getView(0, null, rows);
		assertEquals("提现金额：￥100.00", text(top, R.id.tv_withdrawals_card_amount));
		assertEquals("已提交", text(top, R.id.tv_withdrawals_card_status));
	}

	@Test
	public void withdrawalsOverTheBalanceOrBeforeBindingAreRefused() throws Exception {
		signIn();
		// The extra claims 15.50, less than the rb_20 amount, so the screen refuses with a toast
		// alone and shows no dialog.
		GetMoneyActivity get = getMoney(new Intent().putExtra("money", "15.50"), R.id.rb_20);
		assertEquals("您的余额不足", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		// The balance went down since the screen was opened: the server refuses.
		user().put("money", 5.0);
		// The screen goes by the 200.00 extra and shows its dialog, but the server holds only 5
		// and refuses the request.
		get = getMoney(new Intent().putExtra("money", "200.00"), R.id.rb_10);
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogCommon);
		okDialog();
		waitFor(() -> ShadowToast.showedToast("提现失败"));
		assertFalse(get.isFinishing());
		assertEquals(5.0, user().getDouble("money"), 0.001);
		// The first test finds two records after one withdrawal, so one record is seeded; a count
		// of one here means the refused request stored nothing.
		assertEquals(1, server.list("withdrawals").size());

		// Without a bound account the key to bind it with is shown instead.
		user().remove("card");
		MyChangeActivity change = Robolectric.buildActivity(MyChangeActivity.class).setup().get();
		waitFor(() -> "￥5.00".equals(text(change, R.id.user_money)));
		change.findViewById(R.id.user_get_money).performClick();
		// Instead of starting the withdrawal screen, the guide panel becomes visible and shows the
		// key.
		waitFor(() -> change.findViewById(R.id.ll_guide).getVisibility() == View.VISIBLE);
		assertEquals("口令号：SDH1", text(change, R.id.tv_withdraw_num));
		assertNull(shadowOf(change).peekNextStartedActivity());
	}

	@Test
	public void bankCardInformationIsSentWithItsPhotosAndThenShownReadOnly() throws Exception {
		signIn();
		SdhAccountActivity hub = Robolectric.buildActivity(SdhAccountActivity.class).setup().get();
		waitFor(() -> "￥200.00".equals(text(hub, R.id.user_money)));
		hub.findViewById(R.id.user_bank_layout).performClick();
		BankActivity bank = Robolectric.buildActivity(BankActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		type(bank, R.id.et_username, "李雷");
		type(bank, R.id.et_usertype, "身份证");
		type(bank, R.id.et_usernum, "110101199001011234");
		type(bank, R.id.bank_type, "微信");
		type(bank, R.id.bank_num, "wx_lilei");
		type(bank, R.id.user_phone, "13800138000");
		bank.findViewById(R.id.btn_register).performClick();
		// The text fields alone are not enough: the front photo is the first thing checked.
		assertEquals("请上传身份证正面！", ShadowToast.getTextOfLatestToast());
		// pickPhoto goes through the album pick and the crop and writes a solid-colour PNG to the
		// crop's output path, which the form then uploads.
		pickPhoto(bank, R.id.image_1, Color.RED);
		pickPhoto(bank, R.id.image_2, Color.BLUE);
		bank.findViewById(R.id.btn_register).performClick();
		waitFor(bank::isFinishing);
		JSONObject card = user().getJSONObject("card");
		assertEquals("李雷", card.getString("realname"));
		assertEquals("wx_lilei", card.getString("bankNum"));
		// Uploaded photos are stored as URLs under the stub server's resource path.
		assertTrue(card.getString("cardPic1").startsWith(server.url() + "resource/"));

		// Built without an intent, the form loads the stored card, shows its fields disabled and
		// makes the title's right button visible.
		BankActivity again = Robolectric.buildActivity(BankActivity.class).setup().get();
		assertEquals("李雷", text(again, R.id.et_username));
		assertFalse(again.findViewById(R.id.et_username).isEnabled());
		assertEquals(View.VISIBLE, again.findViewById(R.id.tv_title_right).getVisibility());
	}

	/** On a screen that is no multiple of the guide picture's width, the picture keeps its proportions. */
	@Test
	@Config(qualifiers = "w400dp")
	public void theWithdrawalGuideKeepsItsProportions() throws Exception {
		signIn();
		MyChangeActivity change = Robolectric.buildActivity(MyChangeActivity.class).setup().get();
		Bitmap b = BitmapFactory.decodeResource(change.getResources(), R.drawable.withdraw_guide_icon);
		ViewGroup.LayoutParams lp = change.findViewById(R.id.img_guide).getLayoutParams();
		// Integer cross-multiplication, truncated in the same way: for example a 400-pixel width
		// and a 300 by 200 picture give 400 * 200 / 300 = 266.
		assertEquals(lp.width * b.getHeight() / b.getWidth(), lp.height);
	}
}

/*
 * Runs a peach sale from start to end. MyPeachActivity shows the user's 50 peaches and starts
 * SafeConfirmationActivity with that count. The sale screen requests an SMS code for the bound
 * phone: a wrong code is refused without changing anything, while the right one finishes the
 * screen and turns the peaches into money. A fresh MyPeachActivity then shows the reduced count.
 */
package hongbao.app.mine;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import hongbao.app.R;
import hongbao.app.activity.hongBaoActivity.SafeConfirmationActivity;
import hongbao.app.activity.mineActivity.mymoney.MyPeachActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Peaches are sold with the SMS code sent to the bound phone. */
public class PeachTest extends MineTestBase {

	@Test
	public void peachesAreSoldOnlyWithTheSmsCode() throws Exception {
		signIn();
		MyPeachActivity peach = Robolectric.buildActivity(MyPeachActivity.class).setup().get();
		waitFor(() -> "50".equals(text(peach, R.id.user_money)));
		peach.findViewById(R.id.user_get_money).performClick();
		waitFor(() -> shadowOf(peach).peekNextStartedActivity() != null);
		Intent toSell = shadowOf(peach).getNextStartedActivity();
		assertEquals(SafeConfirmationActivity.class.getName(), toSell.getComponent().getClassName());
		assertEquals("50", toSell.getStringExtra("peachNum"));

		SafeConfirmationActivity sell = Robolectric.buildActivity(SafeConfirmationActivity.class, toSell).setup().get();
		assertEquals("13800138000", text(sell, R.id.tv_text));
		type(sell, R.id.out_peach, "20");
		sell.findViewById(R.id.register_get_key).performClick();
		// The stub server records each code it would send, keyed by phone number, which is how the
		// test learns it.
		waitFor(() -> server.smsCodes.containsKey("13800138000"));
		String code = server.smsCodes.get("13800138000");

		// Choosing between two constants guarantees that the typed code differs from the real one.
		type(sell, R.id.register_key, code.equals("000000") ? "111111" : "000000");
		sell.findViewById(R.id.register).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(sell.isFinishing());
		assertEquals(50, user().getInt("peachNum"));

		type(sell, R.id.register_key, code);
		sell.findViewById(R.id.register).performClick();
		waitFor(() -> sell.isFinishing() && "卖桃成功".equals(ShadowToast.getTextOfLatestToast()));
		// Selling 20 of the 50 peaches leaves 30, and the balance rises from 200 to 220, so each
		// peach sold here adds 1.
		assertEquals(30, user().getInt("peachNum"));
		assertEquals(220.0, user().getDouble("money"), 0.001);

		MyPeachActivity again = Robolectric.buildActivity(MyPeachActivity.class).setup().get();
		waitFor(() -> "30".equals(text(again, R.id.user_money)));
	}
}

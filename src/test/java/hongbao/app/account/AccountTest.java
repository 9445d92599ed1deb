/*
 * Drives LoginActivity under Robolectric to check password login, registration, password reset,
 * third-party sign-in and phone binding against the `server` inherited from AppTestBase. Each test
 * builds a fresh login screen with start(), types into views by id, clicks, then waits for the
 * server's side effect or for the next started activity. fillCode reads the SMS code the server
 * recorded for a phone, so it must run after the register or forget link has put the screen into
 * that mode. Outcomes are checked through the started intent's class, toasts, the stored user
 * record and the app token.
 */
package hongbao.app.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import hongbao.app.App;
import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.activity.MainActivity;
import hongbao.app.activity.hongBaoActivity.SafePhoneActivity;
import hongbao.app.activity.loginActivity.LoginActivity;
import hongbao.app.mode.UserPrivacyModule;
import hongbao.app.mode.intercepter.UserPrivacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account and password, register, reset; third-party sign-in; and bind phone. */
public class AccountTest extends AppTestBase {

	/**
	 * Screen under test; every start() replaces it, so the helpers always act on the most recent
	 * one.
	 */
	private LoginActivity login;

	/**
	 * The cast to TextView lets the same helper fill EditText fields; an id that is missing from
	 * a's layout fails here with a NullPointerException.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private Intent waitStarted(Activity a) throws Exception {
		// peek does not consume the intent, so the wait leaves it in place for the get on the next
		// line.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		// get removes the intent, so a later call on the same activity sees only activities
		// started after this one.
		return shadowOf(a).getNextStartedActivity();
	}

	private void start() {
		// setup() runs create, start and resume, so views exist and their click listeners are
		// attached before any test clicks them.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Register or reset mode: asks the server for a code and types the one it sent. */
	private void fillCode(String phone) throws Exception {
		type(login, R.id.et_phone, phone);
		login.findViewById(R.id.btn_get_code).performClick();
		// The code request runs after the click returns, so the code can only be read once the
		// server has recorded it for this phone.
		waitFor(() -> server.smsCodes.containsKey(phone));
		type(login, R.id.et_code, server.smsCodes.get(phone));
	}

	private void submitAndWaitForLogin() throws Exception {
		login.findViewById(R.id.btn_submit).performClick();
		// The login panel becoming visible again is taken as the sign that the submit succeeded
		// and the screen has left register or reset mode.
		waitFor(() -> login.findViewById(R.id.ll_login).getVisibility() == View.VISIBLE);
	}

	private void loginAndExpect(Class<?> screen) throws Exception {
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(screen.getName(), waitStarted(login).getComponent().getClassName());
	}

	@Test
	public void registeredAccountLogsInToTheScreenItsBindCallsFor() throws Exception {
		start();
		// Register mode must be on before fillCode, since its code field and get-code button
		// belong to that mode.
		login.findViewById(R.id.tv_register).performClick();
		type(login, R.id.et_username, "newbie");
		fillCode("13900000001");
		type(login, R.id.et_new_password, "secret1");
		submitAndWaitForLogin();
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		loginAndExpect(MainActivity.class);
		// The bind value stored for the user is "1" here, matching the move to MainActivity; the
		// unbound guest in the last test goes to SafePhoneActivity instead.
		assertEquals("1", new UserPrivacyModule(new Handler()).Load().getBind());
		assertFalse(TextUtils.isEmpty(App.getInstance().getToken()));
		assertTrue(login.isFinishing());
	}

	@Test
	public void resetPasswordWorksAtNextLogin() throws Exception {
		start();
		login.findViewById(R.id.tv_forget).performClick();
		fillCode("13800138000");
		type(login, R.id.et_new_password, "654321");
		submitAndWaitForLogin();

		type(login, R.id.et_password, "654321");
		loginAndExpect(MainActivity.class);
	}

	@Test
	public void refusedInputsShowTheServerMessageAndStay() throws Exception {
		start();
		type(login, R.id.et_account, "test");
		type(login, R.id.et_password, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// peek rather than get, so a null proves no screen was started without consuming anything.
		assertNull(shadowOf(login).peekNextStartedActivity());
		assertFalse(login.isFinishing());

		login.findViewById(R.id.tv_register).performClick();
		type(login, R.id.et_username, "other");
		fillCode("13900000003");
		// Appending "9" makes the typed code one digit longer than the one sent, so it cannot
		// match, e.g. "1234" becomes "12349".
		type(login, R.id.et_code, server.smsCodes.get("13900000003") + "9");
		type(login, R.id.et_new_password, "secret1");
		login.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The register panel staying visible shows the refused submit left the screen in register
		// mode.
		assertEquals(View.VISIBLE, login.findViewById(R.id.ll_register).getVisibility());
	}

	@Test
	public void thirdPartySignInCreatesTheAccountThenLogsInOnceBound() throws Exception {
		// Parallel arrays: index k pairs a sign-in button with the nickname of the account the
		// server creates for it.
		int[] ids = {R.id.tv_wechat, R.id.tv_taobao};
		String[] nicks = {"微信用户", "淘宝用户"};
		for (int k = 0; k < ids.length; k++) {
			// A fresh screen per provider, so intents started in one pass can't be read in the
			// next.
			start();
			login.findViewById(ids[k]).performClick();
			assertEquals(SafePhoneActivity.class.getName(), waitStarted(login).getComponent().getClassName());
			// Marks the newly created account bound directly in server data, so the second click
			// of the same button logs in to MainActivity.
			server.find("users", "nickName", nicks[k]).put("bind", "1");
			login.findViewById(ids[k]).performClick();
			assertEquals(MainActivity.class.getName(), waitStarted(login).getComponent().getClassName());
		}
	}

	@Test
	public void bindingAPhoneStoresTheUserAndFinishesLogin() throws Exception {
		start();
		type(login, R.id.et_account, "guest");
		type(login, R.id.et_password, "123456");
		loginAndExpect(SafePhoneActivity.class);

		// Robolectric does not launch started intents, so the bind screen is built here by hand.
		SafePhoneActivity safe = Robolectric.buildActivity(SafePhoneActivity.class).setup().get();
		type(safe, R.id.register_phone, "13900000002");
		safe.findViewById(R.id.register_get_key).performClick();
		waitFor(() -> server.smsCodes.containsKey("13900000002"));
		type(safe, R.id.register_key, server.smsCodes.get("13900000002"));
		type(safe, R.id.register_password, "pw2222");
		safe.findViewById(R.id.register).performClick();
		assertEquals(MainActivity.class.getName(), waitStarted(safe).getComponent().getClassName());

		// Completing the bind also finishes the login screen built at the start of the test.
		assertTrue(login.isFinishing());
		UserPrivacy user = new UserPrivacyModule(new Handler()).Load();
		assertEquals("1", user.getBind());
		assertEquals("13900000002", user.getMobile());
		assertFalse(TextUtils.isEmpty(App.getInstance().getToken()));
	}
}

package hongbao.app.mode;

import org.junit.Test;

import hongbao.app.App;
import hongbao.app.AppTestBase;
import hongbao.app.volley.VolleyError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** HomeModule/UserModule calls through NetRequest and the own Volley against the stand-in server. */
public class NetworkTest extends AppTestBase {

	@Test
	public void loginStoresTheUserAndTokenCallsSucceed() throws Exception {
		signIn();
		assertFalse(App.getInstance().getToken().isEmpty());
		assertEquals("1", new UserPrivacyModule(new Catcher()).Load().getBind());
		Catcher c = new Catcher();
		HomeModule.getInstance().getUserMoney(c);
		assertEquals(1, await(c).what);
		assertEquals(200.0, Double.parseDouble((String) c.last.obj), 0.001);
	}

	@Test
	public void badPasswordAndMissingTokenFailWithTheServersMessage() throws Exception {
		Catcher c = new Catcher();
		UserModule.getInstance().login(c, "test", "wrong");
		assertEquals(2, await(c).what);
		assertTrue(App.getInstance().getToken().isEmpty());
		VolleyError e = (VolleyError) c.last.obj;
		assertFalse(e.getMessage().isEmpty());

		c = new Catcher();
		HomeModule.getInstance().getUserMoney(c);
		assertEquals(2, await(c).what);
		assertEquals("账号无效，请重新登录", ((VolleyError) c.last.obj).getMessage());
	}

	@Test
	public void anEmptyPageComesBackAsNoMoreData() throws Exception {
		signIn();
		Catcher c = new Catcher();
		HomeModule.getInstance().getProductsLists(c, 99, 10);
		assertEquals(2, await(c).what);
		assertEquals(30000, ((VolleyError) c.last.obj).getCode());
	}
}

package hongbao.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import hongbao.app.mode.UserModule;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the Robolectric tests: a fresh stand-in server per test, the app pointed at it, and
 * helpers that run the main looper until a network reply has been delivered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		server.pointAppHere();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** A handler that keeps the last message it got. */
	protected static class Catcher extends Handler {
		public Message last;

		public Catcher() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			last = Message.obtain(msg);
		}
	}

	/** Waits for the catcher's message and returns it. */
	protected Message await(final Catcher c) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return c.last != null;
			}
		});
		return c.last;
	}

	/** Logs the seeded bound user in through the app's own login call. */
	protected void signIn() throws Exception {
		Catcher c = new Catcher();
		UserModule.getInstance().login(c, "test", "123456");
		assertTrue("login failed: " + await(c).obj, c.last.what == 1);
	}
}

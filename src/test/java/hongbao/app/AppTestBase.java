package hongbao.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.mobileim.channel.event.IWxCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import hongbao.app.Album.AlbumListActivity;
import hongbao.app.Album.LocalImageHelper;
import hongbao.app.activity.groupActivity.SelectPhotoActivity;

import hongbao.app.mode.UserModule;
import hongbao.app.mode.UserPrivacyModule;
import hongbao.app.mode.intercepter.UserPrivacy;
import hongbao.app.util.openim.LoginSampleHelper;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the Robolectric tests: a fresh stand-in server per test, the app pointed at it, and
 * helpers that run the main looper until a network reply has been delivered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static final String APP_KEY = "YOUR_OPENIM_APP_KEY";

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

	/** Signs in to the server, then to IM as LoginActivity does. */
	protected void signInWithIM() throws Exception {
		signIn();
		UserPrivacy user = new UserPrivacyModule(new Handler()).Load();
		final boolean[] done = {false};
		LoginSampleHelper.getInstance().initIMKit(user.getMobile(), APP_KEY);
		LoginSampleHelper.getInstance().login_Sample(user.getMobile(), user.getPasswd(), APP_KEY, new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				done[0] = true;
			}

			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onError(int code, String info) {
			}
		});
		waitFor(() -> done[0]);
	}

	/** An IM callback for calls whose answer a test does not read. */
	protected static IWxCallback ignore() {
		return new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
			}

			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onError(int code, String info) {
			}
		};
	}

	/** A small picture file on the device. */
	protected static String picture(String name, int color) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f.getAbsolutePath();
	}

	/** Taps the grid's add tile, chooses the album (max pictures), and picks the files as the album screen does. */
	protected static void pick(Activity form, RecyclerView grid, int max, String... paths) {
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
		grid.layout(0, 0, 480, grid.getMeasuredHeight());
		grid.getChildAt(grid.getChildCount() - 1).performClick();
		ShadowActivity.IntentForResult toPicker = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(SelectPhotoActivity.class.getName(), toPicker.intent.getComponent().getClassName());
		assertEquals(max, toPicker.intent.getIntExtra("num", 0));
		SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class, toPicker.intent).setup().get();
		picker.findViewById(R.id.select_from_pick).performClick();
		Intent toAlbum = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(AlbumListActivity.class.getName(), toAlbum.getComponent().getClassName());
		for (String p : paths) {
			LocalImageHelper.LocalFile f = new LocalImageHelper.LocalFile();
			f.setPath(p);
			LocalImageHelper.getInstance().getCheckedItems().add(f);
		}
		LocalImageHelper.getInstance().setResultOk(true);
		shadowOf(picker).receiveResult(toAlbum, Activity.RESULT_OK, null);
		assertTrue(picker.isFinishing());
		shadowOf(form).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}
}

package hongbao.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import hongbao.app.activity.startActivity.SplashActivity;
import hongbao.app.activity.startActivity.WelcomeActivity;
import hongbao.app.mode.UserModule;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, with Robolectric as the host: the stand-in server in-process,
 * WelcomeActivity launched, its clock run, and each screen it opens followed and saved as a
 * screenshot under target/screens/. A first run starts fresh; a second starts with the signed-in
 * user stored.
 */
public class Launcher {

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result r = JUnitCore.runClasses(Run.class);
		for (org.junit.runner.notification.Failure f : r.getFailures()) System.out.println(f.getTrace());
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Run {
		private int shot = 0;

		@Test
		public void start() throws Exception {
			StubServer server = StubServer.start();
			server.pointAppHere();
			new File("target/screens").mkdirs();
			follow(new Intent(App.getContext(), WelcomeActivity.class));
			System.out.println("-- again, with the signed-in user stored");
			UserModule.getInstance().login(new android.os.Handler(), "test", "123456");
			run(3);
			follow(new Intent(App.getContext(), WelcomeActivity.class));
			server.stop();
		}

		/** Starts the screen of the intent, then each screen it opens, until none opens. */
		private void follow(Intent intent) throws Exception {
			for (int hops = 0; intent != null && hops < 6; hops++) {
				Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				Activity a = Robolectric.buildActivity(c, intent).setup().get();
				run(1);
				save(a);
				if (a instanceof SplashActivity) {
					// The guide moves on when its last page's button is tapped, as a user would.
					ViewPager pager = (ViewPager) a.findViewById(R.id.vp_guide);
					pager.setCurrentItem(pager.getAdapter().getCount() - 1);
					a.findViewById(R.id.btn_start).performClick();
				}
				intent = null;
				for (int s = 0; s < 30 && intent == null; s++) {
					run(1);
					intent = shadowOf(a).getNextStartedActivity();
				}
			}
		}

		/** Lets the app's clock and the network run for about the given seconds. */
		private void run(int seconds) throws InterruptedException {
			for (int i = 0; i < seconds * 5; i++) {
				ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}

		private void save(Activity a) throws Exception {
			View v = a.getWindow().getDecorView();
			Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(b));
			File f = new File("target/screens", String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName()));
			FileOutputStream out = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("saved " + f.getPath());
		}
	}
}

package hongbao.app.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import hongbao.app.AppTestBase;
import hongbao.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the profile-area tests: screens started for a result, rows, dialogs, photos. */
abstract class MineTestBase extends AppTestBase {

	/** The seeded user "test" as the server holds it. */
	protected JSONObject user() throws Exception {
		return server.find("users", "id", "1");
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Builds the screen that from has just started for a result, with the intent it put. */
	protected static <T extends Activity> T open(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Hands the finished child's result back to from, as Android does. */
	protected static void back(Activity from, Activity child) {
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Taps the row of a list whose item (a name) is the given text. */
	protected static void tapItem(AdapterView<?> list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		fail("no row " + name);
	}

	/** Confirms the DialogCommon that is showing. */
	protected static void okDialog() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
	}

	/** Taps the photo view, picks a gallery picture and lets the crop write its file. */
	protected static void pickPhoto(Activity a, int viewId, int color) throws Exception {
		a.findViewById(viewId).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo_album).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		Uri out = crop.intent.getParcelableExtra("output");
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream stream = new FileOutputStream(new File(out.getPath()));
		b.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
	}
}

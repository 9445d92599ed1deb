/*
 * Checks the collection list against the stub server. openWithOneCollection signs in, stores one
 * collection through HomeModule and then builds MyCollectActivity, waiting until it shows that
 * single row. The first test follows the row into PandoraDetailActivity and then deletes it
 * through edit mode and the confirm dialog. The second leaves edit mode with a row selected and
 * checks that no deletion follows.
 */
package hongbao.app.mine;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import hongbao.app.R;
import hongbao.app.activity.hongBaoActivity.PandoraDetailActivity;
import hongbao.app.activity.mineActivity.mycollect.MyCollectActivity;
import hongbao.app.bean.RedEnvelope;
import hongbao.app.mode.HomeModule;
import hongbao.app.pulltorefresh.PullToRefreshListView;
import hongbao.app.ui.DialogCommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collected red envelopes are listed, opened and deleted. */
public class CollectTest extends MineTestBase {

	private MyCollectActivity screen;
	private ListView rows;

	/** Signs in, collects merchant envelope 101 (as its detail screen does) and opens the list. */
	private void openWithOneCollection() throws Exception {
		signIn();
		Catcher c = new Catcher();
		HomeModule.getInstance().addMyCollect(c, "a101", "101");
		// The callback must report a what of 1 before the list is opened; otherwise the list would
		// have nothing to show.
		assertEquals(1, await(c).what);
		screen = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		// The pull-to-refresh wrapper holds the real ListView, which is used for the clicks and
		// adapter reads.
		rows = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh)).getRefreshableView();
		waitFor(() -> rows.getAdapter().getCount() == 1);
	}

	@Test
	public void aCollectionOpensItsRedEnvelopeAndIsDeleted() throws Exception {
		openWithOneCollection();
		assertEquals("老街坊面馆", text(rows.getAdapter().getView(0, null, rows), R.id.tv_title));
		rows.performItemClick(null, 0, 0);
		// Outside edit mode a tap starts the detail screen, passing a RedEnvelope extra that
		// carries both of the collection's ids.
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(PandoraDetailActivity.class.getName(), detail.getComponent().getClassName());
		RedEnvelope red = (RedEnvelope) detail.getSerializableExtra("red");
		assertEquals("101", red.getId());
		assertEquals("a101", red.getAdvertisingId());

		screen.findViewById(R.id.tv_title_right).performClick();
		rows.performItemClick(null, 0, 0);
		screen.findViewById(R.id.tv_title_right).performClick();
		okDialog();
		waitFor(() -> rows.getAdapter().getCount() == 0);
		assertTrue(server.list("collections").isEmpty());
	}

	@Test
	public void leavingEditModeForgetsTheSelection() throws Exception {
		openWithOneCollection();
		screen.findViewById(R.id.tv_title_right).performClick();
		rows.performItemClick(null, 0, 0);
		// Left leaves edit mode; right then re-enters it and is pressed again with nothing
		// selected, so no DialogCommon may appear and the collection must survive.
		screen.findViewById(R.id.tv_title_left).performClick();
		screen.findViewById(R.id.tv_title_right).performClick();
		screen.findViewById(R.id.tv_title_right).performClick();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof DialogCommon);
		}
		assertEquals(1, server.list("collections").size());
	}
}

/*
 * Checks the ranking and introduction screens reached from the city tab of MainActivity, and a
 * ranking answer with no data. The first test selects the city tab by its tag, clicks its links
 * and builds each started screen from its intent, then waits for the user's own rank and the list
 * rows. The second replaces the server's ranking route with an empty object and checks that both
 * the own-rank text and the list stay empty.
 */
package hongbao.app.city;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.activity.MainActivity;
import hongbao.app.activity.dianActivity.PlayActivity;
import hongbao.app.activity.dianActivity.RankingActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The ranking and the introduction, both linked from the city tab's shake screen, and the MMU interstitial screen. */
public class RankingTest extends AppTestBase {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first search of the view tree for the first RecyclerView; returns null if there is
	 * none, since the list view nests its RecyclerView.
	 */
	private static RecyclerView recycler(View v) {
		if (v instanceof RecyclerView) return (RecyclerView) v;
		if (v instanceof ViewGroup) {
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				RecyclerView r = recycler(((ViewGroup) v).getChildAt(k));
				if (r != null) return r;
			}
		}
		return null;
	}

	@Test
	public void cityTabOpensTheRankingWithTheUsersPlaceAndTheIntroduction() throws Exception {
		signIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		// The tab's indicator view is clicked, as a user would, to switch to the city tab.
		shadowOf(shadowOf(tabs).getSpecByTag("同城抢")).getIndicatorAsView().performClick();
		// Lets the tab's fragment transaction run so its views exist before they are clicked.
		shadowOf(Looper.getMainLooper()).idle();

		main.findViewById(R.id.tv_ranking_list).performClick();
		Intent rankingIntent = shadowOf(main).getNextStartedActivity();
		final RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class, rankingIntent).setup().get();
		// The user's own place arrives from the server, so the test waits for its text.
		waitFor(() -> "第 3 名".equals(text(ranking.getWindow().getDecorView(), R.id.tv_ranking)));
		assertEquals("测试用户", text(ranking.getWindow().getDecorView(), R.id.tv_nickname));
		final RecyclerView rows = recycler(ranking.findViewById(R.id.plmrv_ranking));
		waitFor(() -> rows.getChildCount() == 2);
		assertEquals("小林", text(rows.getChildAt(0), R.id.tv_nickname));
		assertEquals("3", text(rows.getChildAt(0), R.id.tv_open_rednum));
		// The list's place is shown zero-padded to two digits, e.g. 1 as "01".
		assertEquals("第 01 名", text(rows.getChildAt(0), R.id.tv_ranking));

		main.findViewById(R.id.tv_introduce).performClick();
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		PlayActivity intro = Robolectric.buildActivity(PlayActivity.class, play).setup().get();
		assertEquals("玩法介绍", text(intro.getWindow().getDecorView(), R.id.tv_title));
	}

	/** A ranking answer with neither the user's own row nor the list opens with both left empty. */
	@Test
	public void aRankingWithoutOwnRowOrListOpensEmpty() throws Exception {
		signIn();
		// An empty JSON object: no own row and no list.
		server.route("packet/packetsort", c -> new JSONObject());
		final RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class).setup().get();
		// Two spaces because the rank between them is empty.
		waitFor(() -> "第  名".equals(text(ranking.getWindow().getDecorView(), R.id.tv_ranking)));
		assertEquals(0, recycler(ranking.findViewById(R.id.plmrv_ranking)).getAdapter().getItemCount());
	}
}

package hongbao.app.posting;

import android.view.View;

import java.util.List;

import hongbao.app.AppTestBase;
import hongbao.app.bean.CommunityDetailsBean;
import hongbao.app.mode.HomeModule;

import static org.junit.Assert.assertEquals;

/** Helpers of the posting tests: a community's feed as the app reads it, grid layout. */
abstract class PostingTestBase extends AppTestBase {

	/** A community's feed, first page, through the app's own call. */
	@SuppressWarnings("unchecked")
	List<CommunityDetailsBean> feed(String communityId) throws Exception {
		Catcher c = new Catcher();
		HomeModule.getInstance().getCommunityDetailList(c, 1, 10, communityId);
		assertEquals("feed: " + await(c).obj, 1, c.last.what);
		return (List<CommunityDetailsBean>) c.last.obj;
	}

	/** Lays a list or grid out at phone size so that its rows exist as children. */
	static void layOut(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
		v.layout(0, 0, 480, v.getMeasuredHeight());
	}
}

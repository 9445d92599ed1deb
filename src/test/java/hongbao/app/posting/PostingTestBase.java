package hongbao.app.posting;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

import hongbao.app.AppTestBase;
import hongbao.app.bean.CommunityDetailsBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.mode.UserPrivacyModule;
import hongbao.app.mode.intercepter.UserPrivacy;
import hongbao.app.util.openim.LoginSampleHelper;

import static org.junit.Assert.assertEquals;

/** Helpers of the posting tests: a community's feed as the app reads it, IM sign-in, grid layout. */
abstract class PostingTestBase extends AppTestBase {

	/** A community's feed, first page, through the app's own call. */
	@SuppressWarnings("unchecked")
	List<CommunityDetailsBean> feed(String communityId) throws Exception {
		Catcher c = new Catcher();
		HomeModule.getInstance().getCommunityDetailList(c, 1, 10, communityId);
		assertEquals("feed: " + await(c).obj, 1, c.last.what);
		return (List<CommunityDetailsBean>) c.last.obj;
	}

	/** Signs in to the server, then to IM as LoginActivity does. */
	void signInWithIM() throws Exception {
		signIn();
		UserPrivacy user = new UserPrivacyModule(new Handler()).Load();
		final boolean[] done = {false};
		LoginSampleHelper.getInstance().initIMKit(user.getMobile(), "YOUR_OPENIM_APP_KEY");
		LoginSampleHelper.getInstance().login_Sample(user.getMobile(), user.getPasswd(), "YOUR_OPENIM_APP_KEY", new IWxCallback() {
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
	static IWxCallback ignore() {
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

	/** Lays a list or grid out at phone size so that its rows exist as children. */
	static void layOut(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
		v.layout(0, 0, 480, v.getMeasuredHeight());
	}

	static View lastChild(RecyclerView grid) {
		layOut(grid);
		return grid.getChildAt(grid.getChildCount() - 1);
	}
}

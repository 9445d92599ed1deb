/*
 * Wraps the OpenIM tribe service taken from LoginSampleHelper's IM kit: it creates a tribe,
 * fetches tribes or members from the server, leaves a tribe, and builds the image set for a
 * tribe's avatar mosaic. Each tribe call first asks getTribeService and does nothing when no kit
 * is logged in. getMemberHeadBitmaps starts a worker thread that blocks in getMemberHeadUrls and
 * downloads up to nine avatars. It then posts them to the static handler, which sets them on the
 * PuzzleView. MyCallback lets the callbacks here override only onSuccess.
 */
package hongbao.app.activity.groupActivity.tribe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribe.YWTribeCreationParam;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.groupActivity.contact.ConversationListAdapter;
import hongbao.app.util.openim.LoginSampleHelper;
import hongbao.app.widget.tribeHead.PuzzleView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 群相关接口调用示例
 *
 */
public class TribeSampleHelper {
	private static Thread thread;
	/**
	 * viewHead and viewAdapter keep the view and adapter from the latest getMemberHeadBitmaps
	 * call, and each call overwrites them; the handler draws into the view carried in its own
	 * message instead.
	 */
	public static PuzzleView viewHead;
	public static ConversationListAdapter viewAdapter;
	/**
	 * The callback in getMembersFromServer_Sample replaces this reference with the server's list
	 * rather than appending to it.
	 */
	static List<YWTribeMember> memberList = new ArrayList<>();

	/**
	 * Returns null while LoginSampleHelper has no IM kit, and every caller in this class checks
	 * for that before using the service.
	 */
	public static IYWTribeService getTribeService() {
		YWIMKit imKit = LoginSampleHelper.getInstance().getIMKit();
		if (imKit != null) {
			return imKit.getTribeService();
		}
		return null;
	}

	public static void createTribe_Sample(YWTribeType tribeType) {
		IYWTribeService tribeService = getTribeService();
		if (tribeService != null) {
			YWTribeCreationParam param = new YWTribeCreationParam();
			param.setTribeName("tribeName");
			param.setNotice("notice");
			param.setTribeType(tribeType);
			// Only a chatting group gets an explicit user list, with the logged-in user's id
			// first; other tribe types are created without one.
			if (tribeType == YWTribeType.CHATTING_GROUP) {
				List<String> userList = new ArrayList<String>();
				YWIMCore imCore = LoginSampleHelper.getInstance().getIMKit().getIMCore();
				userList.add(imCore.getLoginUserId());
				userList.add("user2");//根据需要设置
				param.setUsers(userList);
			}
			tribeService.createTribe(new MyCallback() {
				@Override
				public void onSuccess(Object... result) {
					// The first callback argument is taken as the created YWTribe.
					YWTribe tribe = (YWTribe) result[0];
					long tribeId = tribe.getTribeId();

				}
			}, param);
		}
	}

	public static void getAllTribeFromServer_Sample() {
		IYWTribeService tribeService = getTribeService();
		if (tribeService != null) {
			tribeService.getAllTribesFromServer(new MyCallback() {
				@Override
				public void onSuccess(Object... result) {
					// The first callback argument is taken as the full list of tribes.
					List<YWTribe> tribeList = (List<YWTribe>) result[0];
					int size = tribeList.size();
					return;
				}
			});
		}
	}

	public static void getTribeFromServer_Sample(long tid) {
		IYWTribeService tribeService = getTribeService();
		if (tribeService != null) {
			tribeService.getTribeFromServer(new MyCallback() {
				@Override
				public void onSuccess(Object... result) {
					YWTribe tribe = (YWTribe) result[0];
					long tribeId = tribe.getTribeId();

				}
			}, tid);
		}
	}

	public static void getMembersFromServer_Sample(long tid) {
		IYWTribeService tribeService = getTribeService();
		if (tribeService != null) {
			tribeService.getMembersFromServer(new MyCallback() {
				@Override
				public void onSuccess(Object... result) {
					memberList = (List<YWTribeMember>) result[0];
				}
			}, tid);
		}
	}

	/**
	 * Builds one avatar URL per member of tribe tid, in member order, once the member fetch has
	 * answered. It waits for that answer, which may come through the main looper, so it is called
	 * off the main thread.
	 */
	public static List<String> getMemberHeadUrls(long tid) {
		final List<YWTribeMember> members = new ArrayList<>();
		// The latch starts at one, and both onSuccess and onError count it down, so the await
		// below returns on either answer.
		final CountDownLatch answered = new CountDownLatch(1);
		IYWTribeService tribeService = getTribeService();
		if (tribeService != null) {
			tribeService.getMembersFromServer(new MyCallback() {
				@Override
				public void onSuccess(Object... result) {
					members.addAll((List<YWTribeMember>) result[0]);
					answered.countDown();
				}

				@Override
				public void onError(int code, String info) {
					answered.countDown();
				}
			}, tid);
			try {
				// If the thread is interrupted, the wait ends early and members may still be
				// empty, which gives an empty URL list.
				answered.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		List<String> urls = new ArrayList<>();
		// Yields one entry per member in member order; an avatar path may be empty, and
		// getMemberHeadBitmaps replaces that with a default image.
		for (int i = 0; i < members.size(); i++) {
			IYWContactService contactService = LoginSampleHelper.getInstance().getIMKit().getContactService();
			IYWContact wximContact = contactService.getWXIMContact(members.get(i).getUserId());
			urls.add(wximContact.getAvatarPath());
		}
		return urls;
	}

	/**
	 * Returns this call's own list at once, empty. The background thread fetches the tribe's
	 * member heads into it and then hands it to this call's view.
	 */
	public static ArrayList<Bitmap> getMemberHeadBitmaps(final long tid, final PuzzleView view, ConversationListAdapter adapter) {
		final ArrayList<Bitmap> mBmps = new ArrayList<>();
		viewHead = view;
		viewAdapter = adapter;
		new Thread() {
			@Override
			public void run() {
				// The blocking member fetch runs on this worker thread, so the caller's thread is
				// not held while the latch waits.
				final List<String> memberHeadUrls = getMemberHeadUrls(tid);
				int size;
				// 最多取前 9 个成员头像
				if (memberHeadUrls.size() > 9) {
					size = 9;
				} else {
					size = memberHeadUrls.size();
				}
				for (int i = 0; i < size; i++) {
					// An empty avatar path is decoded from the bundled headnormal drawable instead
					// of being downloaded.
					if (TextUtils.isEmpty(memberHeadUrls.get(i))) {
						mBmps.add(BitmapFactory.decodeResource(App.getContext().getResources(),
								R.drawable.headnormal));
					} else {
						// A failed download is only printed and adds nothing, so the list can hold
						// fewer bitmaps than members; a stream that BitmapFactory cannot decode
						// yields null, which is added as it is.
						try {
							URL myFileUrl = new URL(memberHeadUrls.get(i));
							HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
							conn.setDoInput(true);
							conn.connect();
							InputStream is = conn.getInputStream();
							Bitmap bitmap = BitmapFactory.decodeStream(is);
							mBmps.add(bitmap);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// The view and the filled list travel together in message 0, so the handler draws
				// into the view this call was given.
				handler.obtainMessage(0, Pair.create(view, mBmps)).sendToTarget();
			}
		}.start();
		return mBmps;
	}

	/**
	 * The no-argument Handler uses the looper of the thread on which this class is first
	 * initialized, so that thread must have one, and setImageBitmaps runs there.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Pair<PuzzleView, List<Bitmap>> head = (Pair<PuzzleView, List<Bitmap>>) msg.obj;
			head.first.setImageBitmaps(head.second);
		}
	};


	public static void exitFromTribe_Sample(long tid) {
		IYWTribeService tribeService = getTribeService();
		if (tribeService != null) {
			tribeService.exitFromTribe(new MyCallback() {
				@Override
				public void onSuccess(Object... result) {
				}
			}, tid);
		}
	}

	/**
	 * Progress and errors are dropped unless a subclass overrides them, as getMemberHeadUrls does
	 * so that a failed fetch still releases its latch.
	 */
	private static abstract class MyCallback implements IWxCallback {
		@Override
		public void onProgress(int progress) {

		}

		@Override
		public void onError(int code, String info) {

		}
	}
}

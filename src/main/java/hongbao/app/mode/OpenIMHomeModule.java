/*
 * Wraps the instant-messaging endpoints for groups (tribes) and friends in one lazily created
 * singleton. Each public method fills a HashMap with the session token from App plus its own
 * parameters, builds a CommunityNetRequest with the caller's Handler, a relative path and two
 * integers, and starts it with get. The anonymous CommunityNetCallBack turns the response's
 * resultCode field into the object its onSuccess returns: a bean, a list of beans, the raw code
 * string or the whole JSON. Apart from the singleton no state is kept between calls, and the token
 * is read from App on each call, so a changed token is used by the next request.
 */
package hongbao.app.mode;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;

import hongbao.app.App;
import hongbao.app.bean.openimbean.CreateTribeBean;
import hongbao.app.bean.openimbean.IMSearchAllFriend;
import hongbao.app.bean.openimbean.RoaringFriendBean;
import hongbao.app.util.GSONUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenIMHomeModule extends VolleyModule {

	/**
	 * Holds the instance handed out by getInstance; the private constructor keeps other classes
	 * from making more.
	 */
	private static OpenIMHomeModule openIMHomeModule;

	private OpenIMHomeModule() {
	}

	/**
	 * The first null check skips the lock once the instance exists, and the second check inside
	 * the class lock stops two threads that both saw null on first use from each building an
	 * instance.
	 */
	public static OpenIMHomeModule getInstance() {
		if (openIMHomeModule == null) {
			synchronized (OpenIMHomeModule.class) {
				if (openIMHomeModule == null) {
					openIMHomeModule = new OpenIMHomeModule();
				}
			}
		}
		return openIMHomeModule;
	}

	/**
	 * 创建赛事信息（圈子）
	 */
	public void openIMCreateTribe(Handler handler, String tribeName,
								  String notice, String tribeType) {
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		// The token is read from App at call time, so a token set after login reaches this request
		// without any setup on the module.
		jsonRequest.put("token", App.getInstance().getToken());
		jsonRequest.put("tribeName", tribeName);
		jsonRequest.put("notice", notice);
		jsonRequest.put("tribeType", tribeType);
		String url = "im/tribe/create";
		CommunityNetRequest netRequest = new CommunityNetRequest(handler,
				url, jsonRequest, 0,
				1);
		netRequest.get(new CommunityNetRequest.CommunityNetCallBack() {
			@SuppressWarnings("unused")
			@Override
			public Object onSuccess(JSONObject result) throws JSONException {
				// Android's JSONObject.getString turns a nested object into its JSON text, so
				// resultCode can hold an object that GSONUtils then maps onto CreateTribeBean; a
				// missing resultCode throws JSONException instead.
				String resultCode = result.getString("resultCode");
				CreateTribeBean tribe = GSONUtils.parseJson(CreateTribeBean.class,
						resultCode);
				return tribe;
			}
		});
	}


	/**
	 * 获取圈子信息
	 */
	public void openIMGetTribeInfo(Handler handler, String accountId,
								   String tribeId) {
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("token", App.getInstance().getToken());
		jsonRequest.put("accountId", accountId);
		jsonRequest.put("tribeId", tribeId);
		String url = "im/tribe/gettribe";
		CommunityNetRequest netRequest = new CommunityNetRequest(handler,
				url, jsonRequest, 2,
				3);
		netRequest.get(new CommunityNetRequest.CommunityNetCallBack() {
			@SuppressWarnings("unused")
			@Override
			public Object onSuccess(JSONObject result) throws JSONException {
				String resultCode = result.getString("resultCode");
				// Tribe details are parsed with the same CreateTribeBean class used for the create
				// call.
				CreateTribeBean tribe = GSONUtils.parseJson(CreateTribeBean.class,
						resultCode);
				return tribe;
			}
		});
	}

	/**
	 * 添加好友通王
	 */
	public void openIMAddFriend(Handler handler, String accountId,
								String memberId) {
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("token", App.getInstance().getToken());
		jsonRequest.put("accountId", accountId);
		jsonRequest.put("memberId", memberId);
		// The type is always sent as "1" here; callers cannot choose it.
		jsonRequest.put("type", "1");
		String url = "im/user/addfriend";
		CommunityNetRequest netRequest = new CommunityNetRequest(handler,
				url, jsonRequest, 1,
				2);
		netRequest.get(new CommunityNetRequest.CommunityNetCallBack() {
			@SuppressWarnings("unused")
			@Override
			public Object onSuccess(JSONObject result) throws JSONException {
				// Returns resultCode as a string without mapping it to a bean.
				return result.getString("resultCode");
			}
		});
	}

	@SuppressWarnings("unused")
	public void openIMSearchMyFriend(Handler handler, int pageNumber) {
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("token", App.getInstance().getToken());
		// The page size is fixed at 1000, so only pageNumber varies between calls, unlike
		// openIMRoaringFriend where the caller sets both.
		jsonRequest.put("pageSize", "1000");
		jsonRequest.put("pageNumber", String.valueOf(pageNumber));
		String url = "im/user/partner";
		CommunityNetRequest netRequest = new CommunityNetRequest(handler,
				url, jsonRequest, 1,
				2);
		netRequest.get(new CommunityNetRequest.CommunityNetCallBack() {
			@Override
			public Object onSuccess(JSONObject result) throws JSONException {
				String resultCode = result.getString("resultCode");
				// The anonymous TypeToken subclass keeps the full generic type
				// List<IMSearchAllFriend>, which List.class would lose to erasure, so Gson can
				// build elements of the right class.
				Type type = new TypeToken<List<IMSearchAllFriend>>() {
				}.getType();
				List<IMSearchAllFriend> friends = GSONUtils
						.<List<IMSearchAllFriend>>parseJson(type, resultCode);
				return friends;
			}
		});
	}


	/**
	 * 删除好友通王
	 */
	public void openIMDeleteFriend(Handler handler, String accountId,
								   String memberId) {
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("token", App.getInstance().getToken());
		jsonRequest.put("accountId", accountId);
		jsonRequest.put("memberId", memberId);
		String url = "im/user/delfriend";
		CommunityNetRequest netRequest = new CommunityNetRequest(handler,
				url, jsonRequest, 8,
				9);
		netRequest.get(new CommunityNetRequest.CommunityNetCallBack() {
			@SuppressWarnings("unused")
			@Override
			public Object onSuccess(JSONObject result) throws JSONException {
				return result.getString("resultCode");
			}
		});
	}


	/**
	 * 获取所有  好友通王
	 */
	public void openIMRoaringFriend(Handler handler, int pageSize, int pageNumber) {
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("token", App.getInstance().getToken());
		// The map only carries strings, so both paging values go through String.valueOf; pageSize
		// 20 and pageNumber 3 are sent as "20" and "3".
		jsonRequest.put("pageSize", String.valueOf(pageSize));
		jsonRequest.put("pageNumber", String.valueOf(pageNumber));
		String url = "im/user/roaringfriend";
		CommunityNetRequest netRequest = new CommunityNetRequest(handler,
				url, jsonRequest, 1,
				2);
		netRequest.get(new CommunityNetRequest.CommunityNetCallBack() {
			@Override
			public Object onSuccess(JSONObject result) throws JSONException {
				String resultCode = result.getString("resultCode");
				Type type = new TypeToken<List<RoaringFriendBean>>() {
				}.getType();
				List<RoaringFriendBean> friends = GSONUtils
						.<List<RoaringFriendBean>>parseJson(type, resultCode);
				return friends;
			}
		});
	}

	/**
	 * 获取单个或多个好有信息信息
	 */
	private void openIMGetFriends(Handler handler, String accountId, String memberIds) {
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("token", App.getInstance().getToken());
		jsonRequest.put("accountId", accountId);
		// memberIds is sent as one string; this method neither splits nor joins ids itself.
		jsonRequest.put("memberIds", memberIds);
		String url = "im/user/getfriends";
		CommunityNetRequest netRequest = new CommunityNetRequest(handler,
				url, jsonRequest, 10,
				11);
		netRequest.get(new CommunityNetRequest.CommunityNetCallBack() {
			@Override
			public Object onSuccess(JSONObject result) throws JSONException {
				String resultCode = result.getString("resultCode");
				// Friend details are parsed into the same RoaringFriendBean list type that
				// openIMRoaringFriend uses.
				Type type = new TypeToken<List<RoaringFriendBean>>() {
				}.getType();
				List<RoaringFriendBean> friends = GSONUtils
						.<List<RoaringFriendBean>>parseJson(type, resultCode);
				return friends;
			}
		});

	}


	/**
	 * 退出圈子
	 */
	private void openIMExitTribe(Handler handler, String tribeId) {
		HashMap<String, String> jsonRequest = new HashMap<String, String>();
		jsonRequest.put("token", App.getInstance().getToken());
		jsonRequest.put("tribeId", tribeId);
		String url = "im/tribe/qiuttribe";
		CommunityNetRequest netRequest = new CommunityNetRequest(handler,
				url, jsonRequest, 12,
				13);
		netRequest.get(new CommunityNetRequest.CommunityNetCallBack() {
			@Override
			public Object onSuccess(JSONObject result) throws JSONException {
				// Returns the whole response object rather than only resultCode, unlike the other
				// calls in this class.
				return result;
			}
		});
	}


}

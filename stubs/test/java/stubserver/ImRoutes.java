/*
 * Stand-in server (see StubServer), IM paths: user profiles by account, friends (a friendship is
 * one "friends" record {uid, friendUid} of user ids, seen from both sides), the "roaring friends" list
 * (every other user, status 1 = not a friend yet), tribes, and media/upload, the address the
 * media-upload SDK stand-in sends its files to (multipart, file part "file"); the answer's url is
 * the address the file is served under.
 */
package stubserver;

import com.alibaba.mobileim.YWAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Fail;

class ImRoutes {

	static void register(final StubServer s) {
		// The IM service knows the users as the real server imports them: account id, nick, avatar.
		try {
			for (JSONObject u : s.list("users")) YWAPI.importUser(u.optString("accountId"), u.optString("nickName"), u.optString("imgUrl"));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		// Its contacts are the users' friends as the friend records hold them at the time.
		YWAPI.importFriends(accountId -> {
			List<String> out = new ArrayList<>();
			try {
				JSONObject u = s.find("users", "accountId", accountId);
				if (u != null) for (String id : friendIds(s, u.optString("id"))) out.add(s.find("users", "id", id).optString("accountId"));
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
			return out;
		});

		s.route("im/user/get", c -> {
			c.user();
			JSONArray out = new JSONArray();
			JSONArray ids = CityRoutes.split(c.p("accountIds"));
			for (int k = 0; k < ids.length(); k++) {
				JSONObject u = s.find("users", "accountId", ids.getString(k));
				if (u != null) out.put(profile(s, u));
			}
			return out;
		});

		// The caller's friends.
		s.route("im/user/partner", c -> {
			JSONObject me = c.user();
			List<JSONObject> out = new ArrayList<>();
			for (String id : friendIds(s, me.optString("id"))) {
				JSONObject u = s.find("users", "id", id);
				if (u != null) out.add(profile(s, u));
			}
			return CommunityRoutes.pageOf(c, out);
		});

		s.route("im/user/roaringfriend", c -> {
			JSONObject me = c.user();
			List<String> friends = friendIds(s, me.optString("id"));
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject u : s.list("users")) {
				if (!u.optString("id").equals(me.optString("id"))) out.add(roaring(s, u, friends));
			}
			return CommunityRoutes.pageOf(c, out);
		});

		s.route("im/user/getfriends", c -> {
			JSONObject me = c.user();
			List<String> friends = friendIds(s, me.optString("id"));
			List<JSONObject> out = new ArrayList<>();
			JSONArray ids = CityRoutes.split(c.p("memberIds"));
			for (int k = 0; k < ids.length(); k++) {
				JSONObject u = s.find("users", "accountId", ids.getString(k));
				if (u != null) out.add(roaring(s, u, friends));
			}
			return new JSONArray(out);
		});

		s.route("im/user/addfriend", c -> {
			JSONObject me = c.user();
			JSONObject member = s.find("users", "accountId", c.p("memberId"));
			if (member == null) throw new Fail(StubServer.FAILED, "用户不存在");
			if (!friendIds(s, me.optString("id")).contains(member.optString("id"))) {
				JSONObject f = new JSONObject();
				f.put("uid", me.optString("id"));
				f.put("friendUid", member.optString("id"));
				s.add("friends", f, false);
			}
			return "添加成功";
		});

		s.route("im/user/delfriend", c -> {
			final String me = c.user().optString("id");
			JSONObject m = s.find("users", "accountId", c.p("memberId"));
			final String member = m == null ? "" : m.optString("id");
			CommunityRoutes.removeWhere(s, "friends", f -> f.optString("uid").equals(me) && f.optString("friendUid").equals(member)
					|| f.optString("uid").equals(member) && f.optString("friendUid").equals(me));
			return "删除成功";
		});

		s.route("im/tribe/create", c -> {
			JSONObject me = c.user();
			if (c.p("tribeName").trim().isEmpty()) throw new Fail(StubServer.FAILED, "请输入群名称");
			JSONObject t = new JSONObject();
			t.put("tribeId", s.newId());
			t.put("tribeName", c.p("tribeName"));
			t.put("notice", c.p("notice"));
			t.put("tribeType", c.p("tribeType"));
			t.put("master", me.optString("accountId"));
			t.put("members", new JSONArray().put(me.optString("accountId")));
			s.add("tribes", t, false);
			return t;
		});

		s.route("im/tribe/gettribe", c -> {
			c.user();
			JSONObject t = s.find("tribes", "tribeId", c.p("tribeId"));
			if (t == null) throw new Fail(StubServer.FAILED, "群不存在");
			return t;
		});

		// The caller leaves; a tribe nobody is left in is gone.
		s.route("im/tribe/qiuttribe", c -> {
			String me = c.user().optString("accountId");
			JSONObject t = s.find("tribes", "tribeId", c.p("tribeId"));
			if (t == null) throw new Fail(StubServer.FAILED, "群不存在");
			JSONArray members = new JSONArray();
			JSONArray old = t.getJSONArray("members");
			for (int k = 0; k < old.length(); k++) if (!old.getString(k).equals(me)) members.put(old.getString(k));
			t.put("members", members);
			if (members.length() == 0) s.remove("tribes", "tribeId", c.p("tribeId"));
			return null;
		});

		s.route("media/upload", c -> {
			byte[] b = c.files.get("file");
			if (b == null) throw new Fail(StubServer.FAILED, "没有文件");
			JSONObject o = new JSONObject();
			o.put("url", s.store("upload.jpg", b));
			return o;
		});
	}

	/** The ids of a user's friends. */
	static List<String> friendIds(StubServer s, String uid) throws JSONException {
		List<String> out = new ArrayList<>();
		for (JSONObject f : s.list("friends")) {
			if (f.optString("uid").equals(uid)) out.add(f.optString("friendUid"));
			else if (f.optString("friendUid").equals(uid)) out.add(f.optString("uid"));
		}
		return out;
	}

	/** A user as the IM lists show it (IMSearchAllFriend). */
	private static JSONObject profile(StubServer s, JSONObject u) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("uid", u.optString("id"));
		o.put("accountId", u.optString("accountId"));
		o.put("nickName", u.optString("nickName"));
		o.put("pic", CommunityRoutes.full(s, u.optString("imgUrl")));
		o.put("mobile", u.optString("mobile"));
		return o;
	}

	/** A user as a possible friend (RoaringFriendBean): status 1 = not a friend yet, 2 = a friend. */
	private static JSONObject roaring(StubServer s, JSONObject u, List<String> friends) throws JSONException {
		JSONObject o = profile(s, u);
		o.put("status", friends.contains(u.optString("id")) ? 2 : 1);
		return o;
	}
}

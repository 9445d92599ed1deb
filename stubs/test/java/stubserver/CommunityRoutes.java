/*
 * Stand-in server (see StubServer), community paths: communities and following them, topic feeds
 * (a community's, a user's, the friends' circle), posting, sharing into other communities,
 * deleting, praise, replies, peaches (bought from the sender's money at
 * the data file's peachPrice, added to the author's peachNum) and reports. Counts shown on
 * communities and topics are computed from the records. The data file's "people" (the users other
 * than those of data-main.json) join "users" at start, so every author is a user.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.StubServer.Fail;

class CommunityRoutes {

	static void register(final StubServer s) {
		try {
			// A person whose id is already among the users is skipped, so the users of
			// data-main.json win on a clash.
			for (JSONObject p : s.list("people")) if (s.find("users", "id", p.getString("id")) == null) s.add("users", p, false);
		} catch (JSONException e) {
			// getString throws for a person without an id; register declares no checked exception,
			// so it is rethrown unchecked.
			throw new RuntimeException(e);
		}

		// Logged out, nothing is followed.
		s.route("community/myattentions", c -> {
			JSONObject u = c.userOrNull();
			List<JSONObject> out = new ArrayList<>();
			if (u != null) {
				for (JSONObject a : s.list("attentions")) {
					JSONObject cm = s.find("communities", "id", a.optString("communityId"));
					// An attention whose community no longer exists is left out instead of failing
					// the list.
					if (a.optString("uid").equals(u.optString("id")) && cm != null) out.add(community(s, cm));
				}
			}
			return pageOf(c, out);
		});

		// The communities the user does not follow yet.
		s.route("community/getcommunities", c -> {
			JSONObject u = c.userOrNull();
			List<JSONObject> out = new ArrayList<>();
			// With no user, follows is always false, so a logged-out caller gets every community.
			for (JSONObject cm : s.list("communities")) if (!follows(s, u, cm.optString("id"))) out.add(community(s, cm));
			return pageOf(c, out);
		});

		s.route("community/regioncommunity", c -> regions(s, c.userOrNull()));

		// isattention "1" follows (as both callers send it); any other value unfollows.
		s.route("attention/add", c -> {
			final JSONObject u = c.user();
			final String id = c.p("communityId");
			if (s.find("communities", "id", id) == null) throw new Fail(StubServer.FAILED, "社区不存在");
			if ("1".equals(c.p("isattention"))) {
				// Following twice adds no second record, so each user counts once in
				// attention_num.
				if (!follows(s, u, id)) {
					JSONObject a = new JSONObject();
					a.put("uid", u.getString("id"));
					a.put("communityId", id);
					s.add("attentions", a, true);
				}
			} else {
				// Unfollowing a community that was not followed removes nothing and still
				// succeeds.
				removeWhere(s, "attentions", a -> a.optString("uid").equals(u.optString("id")) && a.optString("communityId").equals(id));
			}
			return null;
		});

		s.route("community/detail", c -> {
			List<JSONObject> out = new ArrayList<>();
			// Friends' circle posts are stored with community_id 0, so an id of "0" lists those.
			for (JSONObject t : s.list("topics")) if (t.optString("community_id").equals(c.p("id"))) out.add(topic(s, t));
			return pageOf(c, out);
		});

		// The posts of the user named by accountId (else the caller) and of the user's friends.
		s.route("topic/friendTopics", c -> {
			// An accountId that matches no user gives null here and the request is refused below.
			JSONObject u = c.p("accountId").isEmpty() ? c.user() : s.find("users", "accountId", c.p("accountId"));
			if (u == null) throw new Fail(StubServer.FAILED, "用户不存在");
			// friendIds builds a new list, so adding the user's own id changes no stored record.
			List<String> circle = ImRoutes.friendIds(s, u.optString("id"));
			circle.add(u.optString("id"));
			List<JSONObject> out = new ArrayList<>();
			// post stores uid as a number, but optString turns it into the same string friendIds
			// holds.
			for (JSONObject t : s.list("topics")) if (circle.contains(t.optString("uid"))) out.add(topic(s, t));
			return pageOf(c, out);
		});

		s.route("community/usercommunity", c -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject t : s.list("topics")) if (t.optString("uid").equals(c.p("uid"))) out.add(topic(s, t));
			return pageOf(c, out);
		});

		s.route("community/usercommunityinfo", c -> {
			JSONObject u = s.find("users", "id", c.p("uid"));
			if (u == null) throw new Fail(StubServer.FAILED, "用户不存在");
			String id = u.getString("id");
			// The peach totals add each gift's num instead of counting gifts: gifts of 3 and 5 to
			// the user give receivedFlowersCount "8".
			int attentions = 0, topics = 0, received = 0, given = 0;
			for (JSONObject a : s.list("attentions")) if (a.optString("uid").equals(id)) attentions++;
			for (JSONObject t : s.list("topics")) if (t.optString("uid").equals(id)) topics++;
			for (JSONObject f : s.list("flowers")) {
				if (f.optString("toUid").equals(id)) received += f.optInt("num");
				if (f.optString("fromUid").equals(id)) given += f.optInt("num");
			}
			JSONObject o = new JSONObject();
			o.put("level", u.optString("grade"));
			o.put("score", u.optString("score"));
			o.put("attentionCount", String.valueOf(attentions));
			o.put("topicCount", String.valueOf(topics));
			o.put("receivedFlowersCount", String.valueOf(received));
			o.put("giveFlowersCount", String.valueOf(given));
			o.put("accountId", u.optString("accountId"));
			return o;
		});

		s.route("topic/add", c -> {
			if (s.find("communities", "id", c.p("communityId")) == null) throw new Fail(StubServer.FAILED, "社区不存在");
			// The community is checked to exist before its id is parsed to the number stored in
			// community_id.
			return post(s, c, Integer.parseInt(c.p("communityId")));
		});

		// A friends' circle post belongs to no community.
		s.route("friends/publishtopic", c -> post(s, c, 0));

		s.route("topic/usertopicpics", c -> {
			// Pictures of all the user's topics, joined with commas in stored order: topics with
			// [a.jpg] and [b.jpg, c.jpg] give "a.jpg,b.jpg,c.jpg".
			StringBuilder pics = new StringBuilder();
			for (JSONObject t : s.list("topics")) {
				if (!t.optString("uid").equals(c.p("uid"))) continue;
				JSONArray a = t.optJSONArray("pics");
				for (int k = 0; a != null && k < a.length(); k++) {
					if (pics.length() > 0) pics.append(",");
					// The stored path is sent as it is, not turned into a full address as topic
					// does.
					pics.append(a.getJSONObject(k).optString("pic"));
				}
			}
			JSONObject o = new JSONObject();
			o.put("pics", pics.toString());
			return o;
		});

		// type "1" a topic, "2" a reply; a second praise by the same user takes it back.
		s.route("topic/praise", c -> {
			final JSONObject u = c.user();
			// Any type other than "2", empty included, is treated as a topic praise.
			final String type = "2".equals(c.p("type")) ? "2" : "1";
			final String id = c.p("id");
			if (s.find(type.equals("1") ? "topics" : "replies", "id", id) == null) throw new Fail(StubServer.FAILED, "内容不存在");
			boolean had = false;
			for (JSONObject p : praises(s, type, id)) if (p.optString("uid").equals(u.optString("id"))) had = true;
			if (had) {
				// Taking a praise back drops every record of this user on this target, so a
				// duplicate would go too.
				removeWhere(s, "praises", p -> p.optString("uid").equals(u.optString("id")) && p.optString("type").equals(type)
						&& p.optString("targetId").equals(id));
			} else {
				JSONObject p = new JSONObject();
				p.put("uid", u.getString("id"));
				p.put("type", type);
				p.put("targetId", id);
				s.add("praises", p, false);
			}
			JSONObject o = new JSONObject();
			// Counted after the toggle, so the answer is the state the screen should now show.
			o.put("num", String.valueOf(praises(s, type, id).size()));
			o.put("nikenames", nicknames(s, type, id));
			return o;
		});

		s.route("praise/praisenicknames", c -> {
			JSONObject o = new JSONObject();
			o.put("nikenames", nicknames(s, "1", c.p("id")));
			return o;
		});

		// touid: the user replied to ("0" or empty for the topic itself). Answers the topic's replies.
		s.route("reply/add", c -> {
			JSONObject u = c.user();
			if (s.find("topics", "id", c.p("topicid")) == null) throw new Fail(StubServer.FAILED, "话题不存在");
			// The topic is checked before the content, so a missing topic wins over an empty
			// reply.
			if (c.p("content").trim().isEmpty()) throw new Fail(StubServer.FAILED, "请输入评论内容");
			JSONObject r = new JSONObject();
			r.put("id", String.valueOf(s.newId()));
			r.put("topicId", c.p("topicid"));
			r.put("uid", u.getString("id"));
			r.put("content", c.p("content"));
			// "0" matches no user unless one has id "0", so replies shows an empty to_nickname for
			// a reply to the topic.
			r.put("to_uid", c.p("touid").isEmpty() ? "0" : c.p("touid"));
			r.put("create_time", PacketRoutes.now());
			s.add("replies", r, false);
			// The whole reply list comes back, not a page, oldest first.
			return new JSONArray(replies(s, c.p("topicid")));
		});

		s.route("reply/getreplies", c -> pageOf(c, replies(s, c.p("id"))));

		// The reply's author or the topic's author may delete it.
		s.route("reply/delreply", c -> {
			JSONObject u = c.user();
			final JSONObject r = s.find("replies", "id", c.p("id"));
			if (r == null) throw new Fail(StubServer.FAILED, "评论不存在");
			JSONObject t = s.find("topics", "id", r.optString("topicId"));
			// Refused only when the caller is neither the reply's author nor the author of its
			// topic; a reply whose topic is gone can be deleted only by its author.
			if (!r.optString("uid").equals(u.optString("id")) && (t == null || !t.optString("uid").equals(u.optString("id")))) {
				throw new Fail(StubServer.FAILED, "不能删除别人的评论");
			}
			s.remove("replies", "id", r.optString("id"));
			// Praises on the deleted reply (type "2") go with it, so they are no longer counted.
			removeWhere(s, "praises", p -> p.optString("type").equals("2") && p.optString("targetId").equals(r.optString("id")));
			// deleteReply hands the envelope's message to the screen, which reads "success" as done.
			throw new Fail(Integer.parseInt(StubServer.OK), "success");
		});

		s.route("topic/deltopic", c -> {
			JSONObject u = c.user();
			final String id = c.p("topicid");
			JSONObject t = s.find("topics", "id", id);
			if (t == null) throw new Fail(StubServer.FAILED, "话题不存在");
			if (!t.optString("uid").equals(u.optString("id"))) throw new Fail(StubServer.FAILED, "不能删除别人的话题");
			// The topic, then the replies filed under its id, then the praises on the topic itself
			// are removed.
			s.remove("topics", "id", id);
			s.remove("replies", "topicId", id);
			removeWhere(s, "praises", p -> p.optString("type").equals("1") && p.optString("targetId").equals(id));
			return null;
		});

		s.route("topic/sharetopic", c -> {
			JSONObject o = new JSONObject();
			o.put("topic", topic(s, topicOrFail(s, c.p("topicId"))));
			// Passing no user lists every community, followed or not, as targets to share into.
			o.put("areacommunities", regions(s, null));
			return o;
		});

		// A copy of the topic in each target community, by the sharer, with the source kept.
		s.route("topic/saveshare", c -> {
			JSONObject u = c.user();
			JSONObject t = topicOrFail(s, c.p("topicId"));
			JSONArray ids = CityRoutes.split(c.p("to_community_ids"));
			if (ids.length() == 0) throw new Fail(StubServer.FAILED, "请选择社区");
			// Every target is checked before any copy is made, so one unknown id adds nothing at
			// all.
			for (int k = 0; k < ids.length(); k++) {
				if (s.find("communities", "id", ids.getString(k)) == null) throw new Fail(StubServer.FAILED, "社区不存在");
			}
			for (int k = 0; k < ids.length(); k++) {
				JSONObject n = new JSONObject();
				n.put("id", s.newId());
				// Stored as numbers like a posted topic, so topic and the feeds treat both alike.
				n.put("community_id", Integer.parseInt(ids.getString(k)));
				n.put("uid", u.getInt("id"));
				n.put("content", t.optString("content"));
				n.put("type", t.optString("type"));
				n.put("pics", t.optJSONArray("pics") == null ? new JSONArray() : t.getJSONArray("pics"));
				n.put("create_time", PacketRoutes.now());
				n.put("isshare", 1);
				n.put("share_content", c.p("content"));
				// The source is the topic shared, so sharing a share points to that copy and
				// counts toward its forward_num only.
				n.put("source_topic_id", t.getInt("id"));
				n.put("source_uid", t.getInt("uid"));
				n.put("source_community_id", t.optInt("community_id"));
				n.put("source_create_time", t.optString("create_time"));
				s.add("topics", n, true);
			}
			return null;
		});

		s.route("flowers/add", c -> {
			JSONObject u = c.user();
			JSONObject t = topicOrFail(s, c.p("topicId"));
			int n = c.i("flowersnum", 0);
			if (n <= 0) throw new Fail(StubServer.FAILED, "请输入送桃个数");
			// The price is count times the data file's peachPrice (1 when it has none): 3 peaches
			// at 2.5 cost 7.5.
			double price = n * s.data.optDouble("peachPrice", 1);
			// The balance is checked before anything is charged, so a refused gift changes no
			// money and adds no record.
			if (u.optDouble("money", 0) < price) throw new Fail(StubServer.BALANCE_LOW, "余额不足");
			PacketRoutes.credit(u, -price);
			JSONObject to = s.find("users", "id", t.optString("uid"));
			// An author missing from the users still gets the gift record; only their peachNum is
			// skipped.
			if (to != null) to.put("peachNum", to.optInt("peachNum") + n);
			JSONObject f = new JSONObject();
			f.put("topicId", t.optString("id"));
			f.put("fromUid", u.getString("id"));
			f.put("toUid", t.optString("uid"));
			f.put("num", n);
			f.put("content", c.p("content"));
			f.put("create_time", PacketRoutes.now());
			s.add("flowers", f, true);
			JSONObject o = new JSONObject();
			// The answer is the topic's new total from all gifts: 5 earlier plus 3 now gives "8".
			o.put("num", String.valueOf(topic(s, t).getInt("flowers_num")));
			return o;
		});

		s.route("flowers/getflowers", c -> {
			List<JSONObject> out = new ArrayList<>();
			// Each gift on the topic is shown with its sender.
			for (JSONObject f : s.list("flowers")) if (f.optString("topicId").equals(c.p("topicId"))) out.add(flower(s, f, f.optString("fromUid")));
			return pageOf(c, out);
		});

		// type "1": the peaches the user gave (shown with the receiver); otherwise those received.
		s.route("flowers/flowerlist", c -> {
			// Any type other than "1", empty included, lists the peaches received, each shown with
			// its sender.
			boolean sent = "1".equals(c.p("type"));
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject f : s.list("flowers")) {
				if (f.optString(sent ? "fromUid" : "toUid").equals(c.p("uid"))) out.add(flower(s, f, f.optString(sent ? "toUid" : "fromUid")));
			}
			return pageOf(c, out);
		});

		s.route("report/add", c -> {
			JSONObject u = c.user();
			// Only the topic must exist; communityId is stored as sent, unchecked.
			JSONObject t = topicOrFail(s, c.p("topicId"));
			JSONObject r = new JSONObject();
			r.put("uid", u.getString("id"));
			r.put("topicId", t.optString("id"));
			r.put("communityId", c.p("communityId"));
			r.put("create_time", PacketRoutes.now());
			s.add("reports", r, false);
			return null;
		});
	}

	/** A list's page; an empty first page is an empty list (callers keep and add to it), a later one "no more data". */
	static JSONArray pageOf(StubServer.Call c, List<JSONObject> all) throws Fail {
		// A missing pageNumber counts as 1; an empty list asked at page 2 or later goes on to
		// c.page.
		if (all.isEmpty() && c.i("pageNumber", 1) <= 1) return new JSONArray();
		return c.page(all);
	}

	/** A picture path as a full address (already full ones as they are). */
	static String full(StubServer s, String path) {
		// Empty stays empty, so a missing picture never becomes the bare base address; any path
		// containing "http" is kept as it is.
		return path.isEmpty() || path.contains("http") ? path : s.url() + path;
	}

	/**
	 * Rebuilds the array from the kept records in their order and stores it under the key,
	 * replacing the old one.
	 */
	static void removeWhere(StubServer s, String key, java.util.function.Predicate<JSONObject> drop) throws JSONException {
		List<JSONObject> keep = new ArrayList<>();
		for (JSONObject o : s.list(key)) if (!drop.test(o)) keep.add(o);
		s.data.put(key, new JSONArray(keep));
	}

	private static boolean follows(StubServer s, JSONObject u, String communityId) throws JSONException {
		// No user follows nothing, which lets the logged-out routes and regions(s, null) share
		// this check.
		if (u == null) return false;
		for (JSONObject a : s.list("attentions")) {
			if (a.optString("uid").equals(u.optString("id")) && a.optString("communityId").equals(communityId)) return true;
		}
		return false;
	}

	/** A community with its post and follower counts (CommunityBean). */
	private static JSONObject community(StubServer s, JSONObject cm) throws JSONException {
		// Counts go out as strings, and only id, name, pic and url are copied from the stored
		// community.
		int topics = 0, followers = 0;
		for (JSONObject t : s.list("topics")) if (t.optString("community_id").equals(cm.optString("id"))) topics++;
		for (JSONObject a : s.list("attentions")) if (a.optString("communityId").equals(cm.optString("id"))) followers++;
		JSONObject o = new JSONObject();
		for (String k : new String[] {"id", "name", "pic", "url"}) o.put(k, cm.optString(k));
		o.put("blog_num", String.valueOf(topics));
		o.put("attention_num", String.valueOf(followers));
		return o;
	}

	/** Every region with its communities ([{region_id, region_name, communityList}]), without those the user follows (none once all are). */
	private static JSONArray regions(StubServer s, JSONObject u) throws JSONException {
		// Regions keep the order in which their first community appears in the data.
		Map<String, JSONObject> byRegion = new LinkedHashMap<>();
		for (JSONObject cm : s.list("communities")) {
			JSONObject r = byRegion.get(cm.optString("region_id"));
			if (r == null) {
				r = new JSONObject();
				r.put("region_id", cm.optString("region_id"));
				r.put("region_name", cm.optString("region_name"));
				r.put("communityList", new JSONArray());
				byRegion.put(cm.optString("region_id"), r);
			}
			// A region's entry is made before the follow check, so a region whose communities are
			// all followed still appears with an empty communityList.
			if (!follows(s, u, cm.optString("id"))) r.getJSONArray("communityList").put(community(s, cm));
		}
		return new JSONArray(byRegion.values());
	}

	private static JSONObject topicOrFail(StubServer s, String id) throws JSONException, Fail {
		JSONObject t = s.find("topics", "id", id);
		if (t == null) throw new Fail(StubServer.FAILED, "话题不存在");
		return t;
	}

	/** A topic as the feeds show it (CommunityDetailsBean): author, pictures and counts filled in. */
	static JSONObject topic(StubServer s, JSONObject t) throws JSONException {
		// Works on a copy made through its text, so the fields put below never reach the stored
		// topic.
		JSONObject o = new JSONObject(t.toString());
		String id = t.optString("id");
		JSONObject a = s.find("users", "id", t.optString("uid"));
		o.put("accountId", a == null ? "" : a.optString("accountId"));
		o.put("nickname", a == null ? "" : a.optString("nickName"));
		// An author missing from the users gives empty name fields instead of failing the feed.
		o.put("headpic", a == null ? "" : full(s, a.optString("imgUrl")));
		JSONArray pics = new JSONArray();
		JSONArray stored = t.optJSONArray("pics");
		for (int k = 0; stored != null && k < stored.length(); k++) {
			JSONObject p = new JSONObject(stored.getJSONObject(k).toString());
			// pic stays the stored path; small_pic carries the full address built from it.
			p.put("small_pic", full(s, p.optString("pic")));
			pics.put(p);
		}
		o.put("pics", pics);
		int replies = 0, flowers = 0, reports = 0, forwards = 0;
		for (JSONObject r : s.list("replies")) if (r.optString("topicId").equals(id)) replies++;
		// flowers_num adds each gift's num, not the number of gifts.
		for (JSONObject f : s.list("flowers")) if (f.optString("topicId").equals(id)) flowers += f.optInt("num");
		for (JSONObject r : s.list("reports")) if (r.optString("topicId").equals(id)) reports++;
		// Only topics whose source_topic_id names this one count, so a share of a share is not
		// counted here.
		for (JSONObject x : s.list("topics")) if (x.optString("source_topic_id").equals(id)) forwards++;
		o.put("praise_num", praises(s, "1", id).size());
		o.put("replies_num", replies);
		o.put("flowers_num", flowers);
		o.put("report_num", reports);
		o.put("forward_num", forwards);
		// Source fields are added only to shares, from the user in source_uid.
		if (t.optInt("isshare") == 1) {
			JSONObject src = s.find("users", "id", t.optString("source_uid"));
			o.put("source_nickname", src == null ? "" : src.optString("nickName"));
			o.put("source_headpic", src == null ? "" : full(s, src.optString("imgUrl")));
		}
		return o;
	}

	/** A new topic by the caller in a community (0: the friends' circle), first in its feed. */
	private static JSONObject post(StubServer s, StubServer.Call c, int communityId) throws JSONException, Fail {
		JSONObject u = c.user();
		JSONArray urls = CityRoutes.split(c.p("urls"));
		// A post needs text or at least one picture; text made of spaces alone counts as none.
		if (c.p("content").trim().isEmpty() && urls.length() == 0) throw new Fail(StubServer.FAILED, "请输入内容");
		JSONArray pics = new JSONArray();
		for (int k = 0; k < urls.length(); k++) {
			String pic = urls.getString(k);
			// An uploaded picture's address is kept as a path under the picture base, as the seeded ones are.
			if (pic.contains("resource/")) pic = pic.substring(pic.indexOf("resource/"));
			JSONObject p = new JSONObject();
			p.put("pic", pic);
			int w = 0, h = 0;
			// The uploaded bytes are looked up by the file name after the last slash; a picture
			// not held by the server keeps size 0 by 0.
			byte[] b = s.files.get(pic.substring(pic.lastIndexOf('/') + 1));
			try {
				// ImageIO.read gives null for a format it has no reader for, which also leaves the
				// size at 0.
				java.awt.image.BufferedImage img = b == null ? null : ImageIO.read(new ByteArrayInputStream(b));
				if (img != null) {
					w = img.getWidth();
					h = img.getHeight();
				}
			} catch (java.io.IOException e) {
				// not a picture this JDK reads: the size stays unknown (0)
			}
			p.put("width", w);
			p.put("height", h);
			pics.put(p);
		}
		JSONObject t = new JSONObject();
		t.put("id", s.newId());
		t.put("community_id", communityId);
		// The author is the caller, stored as a number like the seeded topics.
		t.put("uid", u.getInt("id"));
		t.put("content", c.p("content"));
		t.put("type", c.p("type"));
		t.put("pics", pics);
		t.put("create_time", PacketRoutes.now());
		t.put("isshare", 0);
		s.add("topics", t, true);
		return topic(s, t);
	}

	private static List<JSONObject> praises(StubServer s, String type, String id) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		// Praises are told apart by type as well as target, since a topic and a reply may share an
		// id.
		for (JSONObject p : s.list("praises")) if (p.optString("type").equals(type) && p.optString("targetId").equals(id)) out.add(p);
		return out;
	}

	private static String nicknames(StubServer s, String type, String id) throws JSONException {
		StringBuilder b = new StringBuilder();
		for (JSONObject p : praises(s, type, id)) {
			JSONObject u = s.find("users", "id", p.optString("uid"));
			// A praiser missing from the users is left out of the names but still counted in
			// praise_num.
			if (u == null) continue;
			if (b.length() > 0) b.append(",");
			b.append(u.optString("nickName"));
		}
		return b.toString();
	}

	/** A topic's replies, oldest first (CommentBean). */
	private static List<JSONObject> replies(StubServer s, String topicId) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : s.list("replies")) {
			if (!r.optString("topicId").equals(topicId)) continue;
			JSONObject o = new JSONObject();
			JSONObject a = s.find("users", "id", r.optString("uid"));
			// Looked up before the fields are filled so to_nickname can be empty when to_uid is
			// "0" or unknown.
			JSONObject to = s.find("users", "id", r.optString("to_uid"));
			o.put("id", r.optString("id"));
			o.put("uid", r.optString("uid"));
			o.put("nickname", a == null ? "" : a.optString("nickName"));
			o.put("headpic", a == null ? "" : full(s, a.optString("imgUrl")));
			o.put("content", r.optString("content"));
			o.put("create_time", r.optString("create_time"));
			o.put("praise_num", String.valueOf(praises(s, "2", r.optString("id")).size()));
			// A reply stored without to_uid is shown as a reply to the topic ("0").
			o.put("to_uid", r.optString("to_uid", "0"));
			o.put("to_nickname", to == null ? "" : to.optString("nickName"));
			out.add(o);
		}
		return out;
	}

	/** A peach gift as the lists show it (FlowerDetailBean), with the other party's name and picture. */
	private static JSONObject flower(StubServer s, JSONObject f, String otherUid) throws JSONException {
		// otherUid is the sender or the receiver, as the caller chooses, so one builder serves
		// both lists.
		JSONObject u = s.find("users", "id", otherUid);
		JSONObject o = new JSONObject();
		o.put("nickname", u == null ? "" : u.optString("nickName"));
		o.put("headpic", u == null ? "" : full(s, u.optString("imgUrl")));
		o.put("content", f.optString("content"));
		o.put("create_time", f.optString("create_time"));
		o.put("num", String.valueOf(f.optInt("num")));
		return o;
	}
}

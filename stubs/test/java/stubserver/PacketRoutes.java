/*
 * Stand-in server (see StubServer), red-envelope paths: the region of a located city, shaking for
 * a region's envelopes with a daily count per user, the consolation money after a lost shake and
 * the gift for the code of the ad shown then, the ranking, the merchant envelopes ("Pandora") with
 * their detail, credit, coupon sign-up and collecting, and the smash-egg game.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer.Fail;

class PacketRoutes {

	static void register(final StubServer s) {
		// cityname comes without 市/地区; a county not in the data falls back to the city's first region.
		s.route("user/location", c -> {
			c.user();
			String city = CityRoutes.city(c.p("cityname"));
			JSONObject found = null;
			for (JSONObject r : s.list("regionsByCity")) {
				if (!CityRoutes.city(r.optString("city")).equals(city)) continue;
				if (r.optString("county").equals(c.p("county"))) {
					found = r;
					break;
				}
				if (found == null) found = r;
			}
			if (found == null) throw new Fail(StubServer.FAILED, "当前城市暂无商圈");
			JSONObject o = new JSONObject();
			o.put("region_id", found.getString("region_id"));
			o.put("region_name", found.optString("name"));
			return o;
		});

		// The shake: one of the day's shakes; the region's first envelope left is won.
		s.route("packet/getpacket", c -> {
			JSONObject u = c.user();
			JSONObject day = today(s, u);
			if (shakesLeft(s, day) <= 0) throw new Fail(StubServer.BALANCE_LOW, "今天的次数已用完");
			day.put("used", day.optInt("used") + 1);
			JSONObject region = s.find("regionsByCity", "region_id", c.p("regionId"));
			if (region == null) throw new Fail(StubServer.FAILED, "商圈不存在");
			JSONObject o = new JSONObject();
			for (JSONObject p : s.list("packets")) {
				if (!p.optString("regionId").equals(c.p("regionId")) || p.optInt("num") <= 0) continue;
				p.put("num", p.optInt("num") - 1);
				credit(u, p.optDouble("money"));
				JSONObject win = new JSONObject();
				win.put("uid", u.getString("id"));
				win.put("packetId", p.optString("id"));
				win.put("regionId", p.optString("regionId"));
				win.put("money", p.optString("money"));
				win.put("time", now());
				s.add("packetWins", win, false);
				o.put("status", true);
				o.put("money", p.optString("money"));
				return o;
			}
			// Lost: the region's consolation waits for packet/getOk and packet/getmoney.
			double consolation = region.optDouble("consolation", 0);
			if (consolation > 0) day.put("pending", round(day.optDouble("pending", 0) + consolation));
			if (!region.optString("adUrl").isEmpty()) {
				day.put("ad", region.getString("region_id"));
				o.put("isOk", consolation > 0 ? "0" : "1");
				o.put("flag", 1);
				o.put("url", CommunityRoutes.full(s, region.optString("adUrl")));
				throw new Fail(50000, "没有抢到红包", o);
			}
			o.put("status", false);
			return o;
		});

		s.route("packet/newpacket", c -> {
			JSONObject o = new JSONObject();
			o.put("count", String.valueOf(shakesLeft(s, today(s, c.user()))));
			return o;
		});

		s.route("packet/packetcount", c -> {
			c.user();
			int n = 0;
			for (JSONObject p : s.list("packets")) if (p.optString("regionId").equals(c.p("regionId"))) n += p.optInt("num");
			JSONObject o = new JSONObject();
			o.put("packetnum", String.valueOf(n));
			return o;
		});

		// isOk "0": a consolation waits; "1": none (the ad screen shows ads instead).
		s.route("packet/getOk", c -> {
			JSONObject o = new JSONObject();
			o.put("isOk", today(s, c.user()).optDouble("pending", 0) > 0 ? "0" : "1");
			return o;
		});

		// Without a code: the consolation waiting. With one (the gift overlay): the gift of the ad
		// last shown, once, when the code is that ad's.
		s.route("packet/getmoney", c -> {
			JSONObject u = c.user();
			JSONObject day = today(s, u);
			if (!c.p("codeStr").isEmpty()) {
				JSONObject ad = s.find("regionsByCity", "region_id", day.optString("ad"));
				if (ad == null || !c.p("codeStr").equals(ad.optString("adCode"))) throw new Fail(StubServer.FAILED, "验证码错误");
				day.remove("ad");
				credit(u, ad.optDouble("adGift", 0));
				return new JSONObject().put("money", money(ad.optDouble("adGift", 0)));
			}
			double m = day.optDouble("pending", 0);
			day.put("pending", 0);
			credit(u, m);
			JSONObject o = new JSONObject();
			o.put("money", m > 0 ? money(m) : "0");
			return o;
		});

		// Envelopes won by each user; mysort is the caller's own row.
		s.route("packet/packetsort", c -> {
			JSONObject me = c.user();
			List<JSONObject> users = s.list("users");
			final List<Integer> counts = new ArrayList<>();
			for (JSONObject u : users) {
				int n = 0;
				for (JSONObject w : s.list("packetWins")) if (w.optString("uid").equals(u.optString("id"))) n++;
				counts.add(n);
			}
			List<Integer> order = new ArrayList<>();
			for (int k = 0; k < users.size(); k++) order.add(k);
			Collections.sort(order, new Comparator<Integer>() {
				@Override
				public int compare(Integer a, Integer b) {
					return counts.get(b) - counts.get(a);
				}
			});
			JSONObject o = new JSONObject();
			JSONArray all = new JSONArray();
			for (int r = 0; r < order.size(); r++) {
				JSONObject u = users.get(order.get(r));
				JSONObject row = new JSONObject();
				row.put("pic", u.optString("imgUrl"));
				row.put("nickname", u.optString("nickName"));
				row.put("count", String.valueOf(counts.get(order.get(r))));
				row.put("rank", String.valueOf(r + 1));
				if (u.optString("id").equals(me.optString("id"))) o.put("mysort", row);
				if (counts.get(order.get(r)) > 0) all.put(row);
			}
			o.put("allsort", all);
			return o;
		});

		s.route("packet/mypacket", c -> {
			JSONObject u = c.user();
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject p : s.list("merchantPackets")) out.add(envelope(p, u));
			return CommunityRoutes.pageOf(c, out);
		});

		s.route("packet/detail", c -> {
			JSONObject u = c.user();
			JSONObject p = merchantPacket(s, c.p("packetId"));
			JSONObject o = new JSONObject();
			for (String k : new String[] {"mid", "name", "title", "content", "storeId", "storePic", "address", "tel", "logo",
					"couponContent", "link", "url", "money"}) o.put(k, p.optString(k));
			o.put("aid", p.optString("advertisingId"));
			o.put("uid", u.optString("id"));
			o.put("longitude", p.optDouble("longitude", 0));
			o.put("latitude", p.optDouble("latitude", 0));
			o.put("num", p.getJSONArray("openedBy").length());
			o.put("advertisingPics", p.optJSONArray("advertisingPics") == null ? new JSONArray() : p.getJSONArray("advertisingPics"));
			o.put("couponPics", p.optJSONArray("couponPics") == null ? new JSONArray() : p.getJSONArray("couponPics"));
			return o;
		});

		// Credits the envelope's money once per user.
		s.route("packet/add", c -> {
			JSONObject u = c.user();
			JSONObject p = merchantPacket(s, c.p("packetId"));
			JSONArray opened = p.getJSONArray("openedBy");
			for (int k = 0; k < opened.length(); k++) {
				if (opened.getString(k).equals(u.getString("id"))) throw new Fail(StubServer.FAILED, "红包已领取");
			}
			opened.put(u.getString("id"));
			credit(u, p.optDouble("money", 0));
			return null;
		});

		s.route("coupon/add", c -> {
			JSONObject u = c.user();
			JSONObject o = new JSONObject();
			o.put("uid", u.getString("id"));
			o.put("mid", c.p("mid"));
			o.put("aid", c.p("aid"));
			o.put("name", c.p("name"));
			o.put("mobile", c.p("mobile"));
			o.put("addTime", now());
			s.add("coupons", o, false);
			return null;
		});

		// A second collect of the same envelope answers "验证失败", which the detail screen shows as "already collected".
		s.route("collection/add", c -> {
			JSONObject u = c.user();
			JSONObject p = merchantPacket(s, c.p("packetId"));
			for (JSONObject o : s.list("collections")) {
				if (o.optString("uid").equals(u.getString("id")) && o.optString("packetId").equals(c.p("packetId"))) {
					throw new Fail(StubServer.FAILED, "验证失败");
				}
			}
			JSONObject e = envelope(p, u);
			JSONObject o = new JSONObject();
			o.put("packetId", e.getString("id"));
			for (String k : new String[] {"uid", "title", "url", "mobile", "address", "latitude", "longitude", "advertisingId",
					"musicUrl", "pic"}) o.put(k, e.optString(k));
			o.put("addTime", now());
			s.add("collections", o, true);
			return "收藏成功";
		});

		// The egg game: the user's n-th smash of an advertisement gets its n-th prize, then nothing.
		s.route("smashegg", c -> {
			JSONObject u = s.find("users", "id", c.p("userId"));
			if (u == null) throw new Fail(StubServer.FAILED, StubServer.RELOGIN);
			JSONObject p = s.find("merchantPackets", "advertisingId", c.p("aid"));
			if (p == null) throw new Fail(StubServer.FAILED, "活动不存在");
			JSONObject smash = null;
			for (JSONObject e : s.list("eggSmashes")) {
				if (e.optString("uid").equals(u.getString("id")) && e.optString("aid").equals(c.p("aid"))) smash = e;
			}
			if (smash == null) {
				smash = new JSONObject();
				smash.put("uid", u.getString("id"));
				smash.put("aid", c.p("aid"));
				smash.put("n", 0);
				s.add("eggSmashes", smash, false);
			}
			int n = smash.optInt("n");
			smash.put("n", n + 1);
			JSONArray eggs = p.optJSONArray("eggs");
			JSONObject prize = eggs != null && n < eggs.length() ? eggs.getJSONObject(n) : new JSONObject();
			JSONObject o = new JSONObject();
			o.put("isGetPresent", prize.optInt("isGetPresent"));
			o.put("presentType", prize.optInt("presentType"));
			o.put("sdhcash", prize.optString("sdhcash", "0"));
			o.put("giftPic", prize.optString("giftPic"));
			if (prize.optInt("isGetPresent") != 0 && prize.optInt("presentType") == 2) credit(u, prize.optDouble("sdhcash", 0));
			return o;
		});
	}

	/** A merchant envelope as a RedEnvelope row for this user (status "1" once credited). */
	private static JSONObject envelope(JSONObject p, JSONObject u) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : new String[] {"id", "title", "addTime", "url", "mobile", "address", "latitude", "longitude",
				"advertisingId", "musicUrl", "pic", "money"}) o.put(k, p.optString(k));
		o.put("uid", u.optString("id"));
		String status = "0";
		JSONArray opened = p.getJSONArray("openedBy");
		for (int k = 0; k < opened.length(); k++) if (opened.getString(k).equals(u.optString("id"))) status = "1";
		o.put("status", status);
		return o;
	}

	private static JSONObject merchantPacket(StubServer s, String id) throws JSONException, Fail {
		JSONObject p = s.find("merchantPackets", "id", id);
		if (p == null) throw new Fail(StubServer.FAILED, "红包不存在");
		return p;
	}

	/** The user's shake record of today (used shakes and the consolation waiting). */
	private static JSONObject today(StubServer s, JSONObject u) throws JSONException {
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		JSONObject r = s.find("shakes", "uid", u.getString("id"));
		if (r == null) {
			r = new JSONObject();
			r.put("uid", u.getString("id"));
			s.add("shakes", r, false);
		}
		if (!day.equals(r.optString("day"))) {
			r.put("day", day);
			r.put("used", 0);
		}
		return r;
	}

	private static int shakesLeft(StubServer s, JSONObject day) throws JSONException {
		return Math.max(0, s.data.getJSONObject("packetRules").optInt("shakesPerDay") - day.optInt("used"));
	}

	/** Adds money to the user's balance. */
	static void credit(JSONObject u, double m) throws JSONException {
		u.put("money", round(u.optDouble("money", 0) + m));
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}

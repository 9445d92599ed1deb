/*
 * Stand-in server paths (part of the backend replacement, see StubServer): startup, version, accounts
 * (login, register, SMS codes, phone binding, third-party login, profile), money, peaches, withdrawal,
 * real-name card, addresses, collections and the order counts of the profile page.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Registers the account-side handlers on a StubServer. Each route lambda reads request values
 * through the call, reads and changes the JSON records in the server's data (users, addresses,
 * withdrawals, collections, orders, regions), and either answers a value or throws StubServer.Fail
 * with a code and a message. Sign-in goes through loginPayload, which takes a token from s.signIn
 * and copies the user's login fields. SMS verification needs three steps in order: getsigncode
 * stores a random sign per mobile, getcode accepts only that sign and stores a six-digit code in
 * s.smsCodes, and then register, resetpassword, bindmobile or peach selling checks that code with
 * checkCode and drops it once it is used. Balances are kept rounded to cents by round and sent as
 * two-decimal strings by money.
 */
class AccountRoutes {

	/** The fields of the login payload, as user records keep them. */
	static final String[] USER_FIELDS = {"id", "accountId", "uname", "passwd", "mobile", "nickName", "imgUrl", "type",
			"sex", "grade", "score", "city", "cityId", "country", "countryId", "province", "provinceId", "money", "peachNum", "bind"};
	/**
	 * The fields address/add copies from the request, and the ones address/update overwrites when
	 * they are sent.
	 */
	static final String[] ADDRESS_FIELDS = {"name", "mobile", "province", "provinceId", "city", "cityId", "regionName",
			"regionId", "address", "type", "receiptgoodsTime"};
	/**
	 * cardupdate sets each of these from c.p on every call, including fields the request did not
	 * send.
	 */
	static final String[] CARD_FIELDS = {"realname", "cardType", "cardNum", "bankType", "bankNum", "bankMobile"};

	private static final Random RANDOM = new Random();

	static void register(final StubServer s) {
		s.route("startup/startuplogo", c -> {
			StringBuilder pics = new StringBuilder();
			JSONArray a = s.data.getJSONArray("guidePics");
			// Joins the picture paths, each prefixed with s.url(), using commas: paths a.jpg and
			// b.jpg under address U give "Ua.jpg,Ub.jpg".
			for (int k = 0; k < a.length(); k++) pics.append(k > 0 ? "," : "").append(s.url()).append(a.getString(k));
			return new JSONObject().put("pics", pics.toString());
		});
		s.route("version/checkversion", c -> {
			JSONObject v = s.data.getJSONObject("version");
			// update is Yes only when the client's version (0 when it is absent) is below the
			// stored versionCode: a client at 3 against a stored 5 gets Yes, and a client at 5
			// gets No.
			return new JSONObject()
					.put("update", c.i("version", 0) < v.getInt("versionCode") ? "Yes" : "No")
					.put("update_log", v.getString("update_log"))
					.put("path", s.url() + v.getString("path"))
					.put("versionName", v.getString("versionName"))
					.put("versionCode", v.getInt("versionCode"));
		});

		// Accounts
		s.route("user/login", c -> {
			String uname = c.p("uname");
			for (JSONObject u : s.list("users")) {
				// The name may match either the stored uname or the stored mobile. An empty name
				// never matches, and neither does a user with an empty password, so a user created
				// by oauthlogin cannot log in this way until bindmobile sets a password.
				if (!uname.isEmpty() && (uname.equals(u.optString("uname")) || uname.equals(u.optString("mobile")))
						&& !u.optString("passwd").isEmpty() && u.optString("passwd").equals(c.p("passwd"))) {
					return loginPayload(s, u);
				}
			}
			throw new StubServer.Fail(StubServer.FAILED, "用户名或密码错误");
		});
		s.route("user/register", c -> {
			String uname = c.p("uname"), mobile = c.p("mobile");
			if (uname.isEmpty() || mobile.isEmpty() || c.p("passwd").isEmpty()) throw fail("请填写完整的注册信息");
			// The code is checked before the duplicate checks, so a wrong code fails first even
			// when the name is already taken.
			checkCode(s, mobile, c.p("code"));
			// Names and mobiles share one space: a new uname may not equal any user's mobile, and
			// a new mobile may not equal any user's uname.
			if (userBy(s, "uname", uname) != null || userBy(s, "mobile", uname) != null) throw fail("用户名已存在");
			if (userBy(s, "mobile", mobile) != null || userBy(s, "uname", mobile) != null) throw fail("该手机号已注册");
			JSONObject u = newUser(s, "1", mobile, uname);
			u.put("uname", uname).put("passwd", c.p("passwd")).put("mobile", mobile).put("bind", "1");
			s.add("users", u, false);
			// The code is dropped once it is used, so it cannot be used again to register or
			// reset.
			s.smsCodes.remove(mobile);
			return null;
		});
		s.route("user/resetpassword", c -> {
			String mobile = c.p("mobile");
			JSONObject u = mobile.isEmpty() ? null : userBy(s, "mobile", mobile);
			if (u == null) throw fail("该手机号未注册");
			checkCode(s, mobile, c.p("verificationCode"));
			if (c.p("password").isEmpty()) throw fail("请输入新密码");
			u.put("passwd", c.p("password"));
			s.smsCodes.remove(mobile);
			return null;
		});
		s.route("public/getsigncode", c -> {
			if (c.p("mobile").isEmpty()) throw fail("请输入手机号");
			// A random hex value. The mask clears the top bit, so the value is below 2^63. It
			// replaces any earlier sign stored for this mobile.
			String sign = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
			signs(s).put(c.p("mobile"), sign);
			return new JSONObject().put("sign", sign);
		});
		s.route("public/getcode", c -> {
			String mobile = c.p("mobile");
			// A code is issued only for a mobile that called getsigncode and sends back its latest
			// sign. The sign stays stored, so later calls with the same sign also pass.
			if (mobile.isEmpty() || !c.p("sign").equals(signs(s).optString(mobile))) throw fail("获取验证码失败");
			// Pads to six digits: 4821 becomes "004821".
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			s.smsCodes.put(mobile, code);
			return new JSONObject();
		});
		s.route("user/bindmobile", c -> {
			String mobile = c.p("mobile");
			JSONObject u = userBy(s, "id", c.p("uid"));
			// An unknown uid answers the relogin message instead of a plain failure.
			if (u == null) throw new StubServer.Fail(StubServer.FAILED, StubServer.RELOGIN);
			if (mobile.isEmpty() || c.p("passwd").isEmpty()) throw fail("请填写手机号和密码");
			checkCode(s, mobile, c.p("codeStr"));
			JSONObject other = userBy(s, "mobile", mobile);
			// The mobile may already belong to this same user; it fails only when another user has
			// it.
			if (other != null && other != u) throw fail("该手机号已被绑定");
			u.put("mobile", mobile).put("passwd", c.p("passwd")).put("bind", "1");
			s.smsCodes.remove(mobile);
			// Signs in again so the answer carries a fresh token.
			String token = s.signIn(u);
			return new JSONObject().put("token", token).put("mobile", mobile).put("password", c.p("passwd")).put("bind", "1");
		});
		s.route("user/oauthlogin", c -> {
			String type = c.p("oauthType"), accountId = c.p("accountId");
			if (accountId.isEmpty()) throw fail("授权失败");
			JSONObject u = null;
			for (JSONObject o : s.list("users")) {
				// There is no break, so when several records match, the last one wins.
				if (type.equals(o.optString("type")) && accountId.equals(o.optString("accountId"))) u = o;
			}
			if (u == null) {
				u = newUser(s, type, accountId, c.p("nickName"));
				// parentId records the inviter (0 when there is none); user/partner later lists
				// users by this field.
				u.put("imgUrl", c.p("pic")).put("parentId", c.p("parentId").isEmpty() ? "0" : c.p("parentId"));
				s.add("users", u, false);
			}
			return loginPayload(s, u);
		});
		s.route("user/getuserinfo", c -> {
			// c.user() is called only to require a signed-in caller. The record answered is found
			// by uid when that key is sent, and otherwise by accountId.
			c.user();
			JSONObject u = c.params.containsKey("uid") ? userBy(s, "id", c.p("uid")) : userBy(s, "accountId", c.p("accountId"));
			if (u == null) throw fail("用户不存在");
			JSONObject out = copy(u, USER_FIELDS);
			out.remove("passwd");
			return out;
		});
		s.route("user/logout", c -> {
			s.sessions.remove(c.p("token"));
			return null;
		});
		s.route("user/update", c -> {
			JSONObject u = c.user();
			// nickname is set whenever the key is present, even when empty, while an empty headPic
			// keeps the old picture.
			if (c.params.containsKey("nickname")) u.put("nickName", c.p("nickname"));
			if (!c.p("headPic").isEmpty()) u.put("imgUrl", c.p("headPic"));
			for (String f : new String[] {"sex", "city", "cityId", "country", "countryId", "province", "provinceId"}) {
				if (c.params.containsKey(f)) u.put(f, c.p(f));
			}
			return new JSONObject().put("nickname", u.optString("nickName")).put("headPic", u.optString("imgUrl"))
					.put("sex", u.optString("sex")).put("city", u.optString("city")).put("cityId", u.optString("cityId"))
					.put("country", u.optString("country")).put("countryId", u.optString("countryId"))
					.put("province", u.optString("province")).put("provinceId", u.optString("provinceId"))
					.put("bind", u.optString("bind"));
		});
		s.route("user/partner", c -> {
			String id = c.user().getString("id");
			List<JSONObject> partners = new ArrayList<>();
			for (JSONObject u : s.list("users")) {
				if (id.equals(u.optString("parentId"))) {
					partners.add(new JSONObject().put("mobile", u.optString("mobile")).put("nickname", u.optString("nickName"))
							.put("pic", u.optString("imgUrl")));
				}
			}
			return c.page(partners);
		});

		// Money, peaches and withdrawal
		s.route("user/money", c -> new JSONObject().put("money", money(c.user().optDouble("money", 0))));
		s.route("user/mypeach", c -> new JSONObject().put("peachNum", String.valueOf(c.user().optInt("peachNum", 0))));
		s.route("trade/peach/sellcheck", c -> {
			JSONObject u = c.user();
			if (u.optString("mobile").isEmpty()) throw fail("请先绑定手机号");
			if (u.optInt("peachNum", 0) <= 0) throw fail("您没有可出售的蟠桃");
			return new JSONObject().put("peachNum", String.valueOf(u.optInt("peachNum", 0)));
		});
		s.route("trade/peach/sell", c -> {
			JSONObject u = c.user();
			// The code is checked against the user's own stored mobile before the amounts are
			// checked.
			int n = c.i("peachNum", 0), have = u.optInt("peachNum", 0);
			checkCode(s, u.optString("mobile"), c.p("code"));
			if (n <= 0) throw fail("请输入出售数量");
			if (n > have) throw fail("蟠桃数量不足");
			u.put("peachNum", have - n);
			// Each peach adds peachPrice to the balance (1 when peachPrice is unset): selling 3 at
			// 0.5 from 10.00 gives 11.5, answered as "11.50".
			u.put("money", round(u.optDouble("money", 0) + n * s.data.optDouble("peachPrice", 1)));
			s.smsCodes.remove(u.optString("mobile"));
			return new JSONObject().put("peachNum", String.valueOf(have - n)).put("money", money(u.getDouble("money")));
		});
		s.route("trade/withdraw/getbindkey", c -> {
			JSONObject u = c.user();
			// status is 1 once cardupdate has saved a card. The key is "SDH" followed by the user
			// id.
			return new JSONObject().put("status", u.has("card") ? "1" : "0").put("key", "SDH" + u.getString("id"));
		});
		s.route("trade/withdraw/apply", c -> {
			withdraw(s, c);
			return true;
		});
		// Both withdrawal paths run the same withdraw. This path answers the new balance, while
		// trade/withdraw/apply answers only true.
		s.route("mod=advance&act=apply", c -> new JSONObject().put("money", money(withdraw(s, c))));
		s.route("advance/record", c -> {
			String id = c.user().getString("id");
			List<JSONObject> mine = new ArrayList<>();
			for (JSONObject w : s.list("withdrawals")) if (id.equals(w.optString("uid"))) mine.add(w);
			return c.page(mine);
		});
		s.route("mod=member&act=cardmsg", c -> {
			JSONObject card = c.user().optJSONObject("card");
			// A user with no saved card gets an empty object.
			return card == null ? new JSONObject() : card;
		});
		s.route("mod=member&act=cardupdate", c -> {
			JSONObject u = c.user();
			JSONObject card = u.optJSONObject("card");
			if (card == null) card = new JSONObject();
			for (String f : CARD_FIELDS) card.put(f, c.p(f));
			for (String f : new String[] {"cardPic", "cardPic1"}) {
				// Each uploaded picture is stored under a fixed name, and whatever s.store returns
				// is kept on the card. A picture that is not sent keeps its earlier value.
				if (c.files.containsKey(f)) card.put(f, s.store(f + ".jpg", c.files.get(f)));
			}
			u.put("card", card);
			return null;
		});

		// Addresses
		s.route("address/province", c -> regions(s, "0"));
		s.route("address/region", c -> regions(s, c.p("regionId")));
		s.route("address/addresslist", c -> {
			String id = c.user().getString("id");
			JSONArray out = new JSONArray();
			for (JSONObject a : s.list("addresses")) if (id.equals(a.optString("uid"))) out.put(a);
			return out;
		});
		s.route("address/add", c -> {
			// The id is a fresh server id, kept as a string, and the record is tied to the
			// caller's uid.
			JSONObject a = new JSONObject().put("id", String.valueOf(s.newId())).put("uid", c.user().getString("id"));
			for (String f : ADDRESS_FIELDS) a.put(f, c.p(f));
			s.add("addresses", a, false);
			return new JSONObject().put("id", a.getString("id"));
		});
		s.route("address/update", c -> {
			JSONObject a = address(s, c.user(), c.p("id"));
			for (String f : ADDRESS_FIELDS) if (c.params.containsKey(f)) a.put(f, c.p(f));
			return a.getString("id");
		});
		s.route("address/del", c -> {
			String id = c.user().getString("id");
			// ids is a comma-separated list. Only the caller's addresses with a listed id are
			// removed; other users' addresses stay even when listed. The filtered list replaces
			// the stored array.
			List<String> ids = Arrays.asList(c.p("ids").split(","));
			List<JSONObject> keep = new ArrayList<>();
			for (JSONObject a : s.list("addresses")) {
				if (!(id.equals(a.optString("uid")) && ids.contains(a.optString("id")))) keep.add(a);
			}
			s.data.put("addresses", new JSONArray(keep));
			return null;
		});

		// Collections (collection/add is in PacketRoutes)
		s.route("collection/list", c -> {
			String id = c.user().getString("id");
			List<JSONObject> mine = new ArrayList<>();
			for (JSONObject o : s.list("collections")) if (id.equals(o.optString("uid"))) mine.add(o);
			return c.page(mine);
		});
		s.route("collection/del", c -> {
			String id = c.user().getString("id");
			List<String> ids = Arrays.asList(c.p("ids").split(","));
			List<JSONObject> keep = new ArrayList<>();
			for (JSONObject o : s.list("collections")) {
				// A collection matches on its packetId or, when it has an id of its own, on that
				// id.
				boolean hit = ids.contains(o.optString("packetId")) || (o.has("id") && ids.contains(o.optString("id")));
				if (!(id.equals(o.optString("uid")) && hit)) keep.add(o);
			}
			s.data.put("collections", new JSONArray(keep));
			// Echoes the requested ids string back unchanged.
			return c.p("ids");
		});

		// Profile counts
		s.route("group/allnum", c -> {
			String id = c.user().getString("id");
			int due = 0, receiving = 0;
			for (JSONObject o : s.list("orders")) {
				if (!id.equals(o.optString("uid"))) continue;
				// Status "1" counts as awaiting payment and status "3" as awaiting receipt; any
				// other status is not counted.
				if ("1".equals(o.optString("status"))) due++;
				if ("3".equals(o.optString("status"))) receiving++;
			}
			return new JSONObject().put("paymentsDue", String.valueOf(due)).put("collectinggoods", String.valueOf(receiving));
		});
	}

	static StubServer.Fail fail(String message) {
		return new StubServer.Fail(StubServer.FAILED, message);
	}

	static JSONObject userBy(StubServer s, String field, String value) throws JSONException {
		// An empty value never matches, so users whose field is empty (such as a mobile not yet
		// bound) are never returned.
		return value.isEmpty() ? null : s.find("users", field, value);
	}

	/** A new user record with every login field. */
	private static JSONObject newUser(StubServer s, String type, String accountId, String nickName) throws JSONException {
		JSONObject u = new JSONObject();
		// Every login field starts as an empty string so later copies always contain it; the
		// chosen fields are then overwritten.
		for (String f : USER_FIELDS) u.put(f, "");
		return u.put("id", String.valueOf(s.newId())).put("accountId", accountId).put("nickName", nickName).put("type", type)
				.put("grade", "1").put("score", "0").put("money", 0.0).put("peachNum", 0).put("bind", "0").put("parentId", "0");
	}

	/** Signs the user in and answers the login payload (money and peachNum as numbers). */
	private static JSONObject loginPayload(StubServer s, JSONObject u) throws JSONException {
		String token = s.signIn(u);
		JSONObject out = copy(u, USER_FIELDS);
		// Unlike getuserinfo, the login payload sends money and peachNum as numbers.
		out.put("money", round(u.optDouble("money", 0))).put("peachNum", u.optInt("peachNum", 0));
		return out.put("token", token);
	}

	static JSONObject copy(JSONObject from, String[] fields) throws JSONException {
		JSONObject out = new JSONObject();
		// A field that is absent becomes an empty string.
		for (String f : fields) out.put(f, from.opt(f) == null ? "" : from.opt(f));
		return out;
	}

	private static JSONObject signs(StubServer s) throws JSONException {
		// The smsSigns object is created in data on first use.
		JSONObject signs = s.data.optJSONObject("smsSigns");
		if (signs == null) {
			signs = new JSONObject();
			s.data.put("smsSigns", signs);
		}
		return signs;
	}

	private static void checkCode(StubServer s, String mobile, String code) throws StubServer.Fail {
		String sent = s.smsCodes.get(mobile);
		// Fails when no code was sent for this mobile or when the given code differs from the
		// stored one.
		if (sent == null || !sent.equals(code)) throw fail("验证码错误");
	}

	/** Takes "money" off the user's balance and records the withdrawal; answers the new balance. */
	private static double withdraw(StubServer s, StubServer.Call c) throws StubServer.Fail, JSONException {
		JSONObject u = c.user();
		double m, have = u.optDouble("money", 0);
		try {
			// Text that is not a number fails with the same message as zero or a negative amount.
			m = Double.parseDouble(c.p("money"));
		} catch (NumberFormatException e) {
			throw fail("请输入提现金额");
		}
		if (m <= 0) throw fail("请输入提现金额");
		// Withdrawing more than the balance answers its own BALANCE_LOW code rather than FAILED.
		if (m > have) throw new StubServer.Fail(StubServer.BALANCE_LOW, "余额不足");
		// A balance of 10.00 with m = 3.333 becomes 6.67; the withdrawal record stores "3.33".
		u.put("money", round(have - m));
		s.add("withdrawals", new JSONObject().put("id", String.valueOf(s.newId())).put("uid", u.getString("id"))
				.put("money", money(m)).put("addTime", now()).put("status", "1"), true);
		return u.getDouble("money");
	}

	private static JSONArray regions(StubServer s, String parentId) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject r : s.list("regions")) {
			if (parentId.equals(r.optString("parentId"))) {
				out.put(new JSONObject().put("regionId", r.getString("regionId")).put("regionName", r.getString("regionName")));
			}
		}
		return out;
	}

	/** The user's address of that id. */
	static JSONObject address(StubServer s, JSONObject user, String id) throws StubServer.Fail, JSONException {
		JSONObject a = s.find("addresses", "id", id);
		// Another user's address fails just like one that does not exist.
		if (a == null || !user.getString("id").equals(a.optString("uid"))) throw fail("地址不存在");
		return a;
	}

	static double round(double v) {
		// Rounds to cents: 6.667 gives 667 / 100.0 = 6.67.
		return Math.round(v * 100) / 100.0;
	}

	static String money(double v) {
		// Locale.US keeps the decimal point as '.' whatever the default locale is.
		return String.format(java.util.Locale.US, "%.2f", v);
	}

	static String now() {
		// Uses the default time zone, in the form "yyyy-MM-dd HH:mm:ss".
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}

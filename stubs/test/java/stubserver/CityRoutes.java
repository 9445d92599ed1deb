/*
 * Stand-in server (see StubServer), city listing paths: jobs, rentals and second-hand items, each
 * listed by the city sent (newest first), with a detail and (rentals, second-hand) publishing.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Fail;

class CityRoutes {

	static void register(final StubServer s) {
		s.route("companyJob/list", c -> CommunityRoutes.pageOf(c, inCity(s, "jobs", c.p("cityName"))));

		s.route("companyJob/findCompJobDetail", c -> item(s, "jobs", c.p("compId"), "职位不存在"));

		s.route("renthouse/gethouses", c -> CommunityRoutes.pageOf(c, inCity(s, "houses", c.p("city"))));

		s.route("renthouse/detail", c -> item(s, "houses", c.p("id"), "房源不存在"));

		// The request names no city: the house goes to the publisher's city.
		s.route("renthouse/releasehouse", c -> {
			JSONObject u = c.user();
			require(c, "title", "请填写标题", "communityName", "请填写小区名称", "price", "请填写租金", "content", "请填写描述",
					"contactName", "请填写联系人", "mobile", "请填写联系电话", "identity", "请选择身份");
			JSONObject o = new JSONObject();
			o.put("id", s.newId());
			o.put("city", u.optString("city"));
			o.put("uid", u.optString("id"));
			o.put("title", c.p("title"));
			o.put("commnuityName", c.p("communityName"));
			o.put("price", c.p("price"));
			o.put("content", c.p("content"));
			o.put("contactName", c.p("contactName"));
			o.put("mobile", c.p("mobile"));
			o.put("identity", c.p("identity"));
			o.put("pic", split(c.p("pics")));
			o.put("addTime", PacketRoutes.now());
			s.add("houses", o, true);
			return o;
		});

		s.route("shopUsed/list", c -> CommunityRoutes.pageOf(c, inCity(s, "secondHand", c.p("cityName"))));

		// identity is stored as sent ("1" private, "2" merchant) and shown as a word.
		s.route("shopUsed/findShopUsedDetail", c -> {
			JSONObject o = new JSONObject(item(s, "secondHand", c.p("suId"), "商品不存在").toString());
			o.put("identity", "2".equals(o.optString("identity")) ? "商家" : "个人");
			return o;
		});

		s.route("shopUsed/add", c -> {
			JSONObject u = c.user();
			require(c, "title", "请填写标题", "price", "请填写价格", "shopDesc", "请填写描述", "contactName", "请填写联系人",
					"mobile", "请填写联系电话", "identity", "请选择身份", "cityName", "请选择城市");
			JSONObject o = new JSONObject();
			o.put("id", String.valueOf(s.newId()));
			o.put("city", c.p("cityName"));
			o.put("areaName", c.p("areaName"));
			o.put("uid", u.optString("id"));
			for (String k : new String[] {"title", "price", "shopDesc", "identity", "contactName", "mobile"}) o.put(k, c.p(k));
			o.put("picUrls", split(c.p("picUrls")));
			o.put("addTime", PacketRoutes.now());
			s.add("secondHand", o, true);
			return o;
		});
	}

	/** A city name without its 市 or 地区 suffix, so "西安市" and "西安" match. */
	static String city(String name) {
		return name.trim().replaceAll("(市|地区)$", "");
	}

	private static List<JSONObject> inCity(StubServer s, String key, String cityName) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : s.list(key)) if (city(o.optString("city")).equals(city(cityName))) out.add(o);
		return out;
	}

	private static JSONObject item(StubServer s, String key, String id, String missing) throws JSONException, Fail {
		JSONObject o = s.find(key, "id", id);
		if (o == null) throw new Fail(StubServer.FAILED, missing);
		return o;
	}

	/** Refuses the request with the message of the first empty parameter (pairs of name, message). */
	private static void require(StubServer.Call c, String... namesAndMessages) throws Fail {
		for (int k = 0; k < namesAndMessages.length; k += 2) {
			if (c.p(namesAndMessages[k]).trim().isEmpty()) throw new Fail(StubServer.FAILED, namesAndMessages[k + 1]);
		}
	}

	/** A comma-joined list as an array ([] when empty). */
	static JSONArray split(String joined) {
		JSONArray a = new JSONArray();
		for (String v : joined.split(",")) if (!v.trim().isEmpty()) a.put(v.trim());
		return a;
	}
}

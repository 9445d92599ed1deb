/*
 * Stand-in server paths (part of the backend replacement, see StubServer): the hometown food store
 * (products, banners), orders, payment, express tracking and group buying. Only the balance ("01")
 * pays; the Alipay ("03") and WeChat ("02") answers are the unpaid order strings their SDKs would take.
 * The stand-in plays the seller too: a paid order (or every order of a group once it is full) is
 * shipped at once, so it waits for receipt.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class ShopRoutes {

	static void register(final StubServer s) {
		s.route("product/products", c -> {
			List<JSONObject> all = new ArrayList<>();
			for (JSONObject p : s.list("products")) all.add(view(s, p));
			return c.page(all);
		});
		s.route("product/indexpics", c -> {
			JSONArray out = new JSONArray();
			for (JSONObject b : s.list("indexpics")) {
				String page = b.optString("pageUrl");
				out.put(new JSONObject().put("picUrl", b.optString("picUrl"))
						.put("pageUrl", page.isEmpty() || page.startsWith("http") ? page : s.url() + page));
			}
			return out;
		});
		s.route("product/detail", c -> {
			JSONObject p = product(s, c.p("productId"));
			JSONArray pics = p.optJSONArray("picList");
			return new JSONObject().put("product", view(s, p)).put("picList", pics == null ? new JSONArray() : pics)
					.put("url", playUrl(s));
		});
		s.route("product/topay", c -> {
			JSONObject u = c.user();
			JSONObject p = product(s, c.p("productId"));
			JSONObject address = new JSONObject().put("id", "0");
			for (JSONObject a : s.list("addresses")) {
				if (u.getString("id").equals(a.optString("uid"))) {
					address = new JSONObject().put("id", a.getString("id")).put("type", a.optString("type"))
							.put("name", a.optString("name")).put("mobile", a.optString("mobile"))
							.put("regionName", fullAddress(a)).put("address", a.optString("address"));
					break;
				}
			}
			return new JSONObject().put("url", playUrl(s)).put("number", "1")
					.put("member", new JSONObject().put("money", AccountRoutes.money(u.optDouble("money", 0))))
					.put("product", view(s, p)).put("address", address);
		});

		// Orders
		s.route("order/add", c -> {
			JSONObject u = c.user();
			JSONObject p = product(s, c.p("productId"));
			JSONObject a = AccountRoutes.address(s, u, c.p("addressId"));
			int quantity = Math.max(1, c.i("quantity", 1));
			String buyType = c.p("buyType");
			if (!"2".equals(p.optString("status"))) throw AccountRoutes.fail("商品暂未开售");
			if (surplus(p) < quantity) throw AccountRoutes.fail("商品库存不足");
			double unit = Double.parseDouble("0".equals(buyType) ? p.getString("group_price") : p.getString("pref_price"));
			JSONObject o = new JSONObject().put("orderId", String.valueOf(s.newId())).put("uid", u.getString("id"))
					.put("productId", p.getString("id")).put("title", p.optString("title"))
					.put("img", p.optString("pic")).put("url", p.optString("pic"))
					.put("price", AccountRoutes.money(unit * quantity)).put("quantity", String.valueOf(quantity))
					.put("status", "1").put("add_time", AccountRoutes.now()).put("buyType", buyType)
					.put("addressId", a.getString("id")).put("note", c.p("note"))
					.put("name", a.optString("name")).put("mobile", a.optString("mobile")).put("address", fullAddress(a));
			String groupId = "0";
			if ("0".equals(buyType)) {
				JSONObject g = null;
				if (!c.p("groupId").isEmpty() && !"0".equals(c.p("groupId"))) {
					g = s.find("groups", "groupId", c.p("groupId"));
					if (g == null || !"1".equals(g.optString("state")) || !p.getString("id").equals(g.optString("productId"))) {
						throw AccountRoutes.fail("该团已结束");
					}
				}
				if (g == null) {
					g = new JSONObject().put("groupId", String.valueOf(s.newId())).put("productId", p.getString("id"))
							.put("title", p.optString("title")).put("pic", p.optString("pic"))
							.put("group_num", p.optString("group_num")).put("group_price", p.optString("group_price"))
							.put("state", "1").put("add_time", AccountRoutes.now()).put("uid", u.getString("id"));
					s.add("groups", g, true);
				}
				groupId = g.getString("groupId");
				JSONObject r = new JSONObject().put("id", String.valueOf(s.newId())).put("groupId", groupId)
						.put("uid", u.getString("id")).put("orderId", o.getString("orderId"))
						.put("productId", p.getString("id")).put("title", p.optString("title")).put("pic", p.optString("pic"))
						.put("group_num", p.optString("group_num")).put("group_price", p.optString("group_price"))
						.put("state", "0").put("url", playUrl(s)).put("add_time", AccountRoutes.now());
				s.add("groupRecords", r, true);
				o.put("groupRecordId", r.getString("id"));
			}
			o.put("groupId", groupId);
			s.add("orders", o, true);
			return new JSONObject().put("orderId", o.getString("orderId")).put("groupId", groupId);
		});
		s.route("order/getorders", c -> {
			String id = c.user().getString("id"), status = c.p("status");
			List<JSONObject> mine = new ArrayList<>();
			for (JSONObject o : s.list("orders")) {
				if (id.equals(o.optString("uid")) && (status.isEmpty() || "0".equals(status) || status.equals(o.optString("status")))) {
					mine.add(o);
				}
			}
			return c.page(mine);
		});
		s.route("order/detail", c -> {
			JSONObject o = new JSONObject(order(s, c.user(), c.p("orderId")).toString());
			JSONObject a = s.find("addresses", "id", o.optString("addressId"));
			if (!o.has("name") && a != null) {
				o.put("name", a.optString("name")).put("mobile", a.optString("mobile")).put("address", fullAddress(a));
			}
			return o;
		});
		s.route("order/cancel", c -> {
			JSONObject o = order(s, c.user(), c.p("orderId"));
			if (!"1".equals(o.optString("status"))) throw AccountRoutes.fail("订单无法取消");
			dropOrder(s, o);
			return true;
		});
		s.route("order/update", c -> {
			JSONObject o = order(s, c.user(), c.p("orderId"));
			if (c.p("status").isEmpty()) throw AccountRoutes.fail("订单状态错误");
			o.put("status", c.p("status"));
			if ("4".equals(c.p("status"))) o.put("finish_time", AccountRoutes.now());
			return true;
		});
		s.route("trade/pay", c -> {
			JSONObject u = c.user();
			JSONObject o = order(s, u, c.p("orderId"));
			if (!"1".equals(o.optString("status"))) throw AccountRoutes.fail("订单已支付或已取消");
			String payType = c.p("payType");
			if ("01".equals(payType)) {
				JSONObject p = product(s, o.getString("productId"));
				int quantity = o.optInt("quantity", 1);
				double price = Double.parseDouble(o.getString("price")), money = u.optDouble("money", 0);
				if (surplus(p) < quantity) throw AccountRoutes.fail("商品库存不足");
				if (price > money) throw new StubServer.Fail(StubServer.BALANCE_LOW, "余额不足");
				u.put("money", AccountRoutes.round(money - price));
				sell(p, quantity);
				o.put("status", "2").put("payType", payType).put("pay_time", AccountRoutes.now());
				JSONObject r = o.has("groupRecordId") ? s.find("groupRecords", "id", o.getString("groupRecordId")) : null;
				if (r == null) {
					ship(o);
				} else {
					r.put("state", "1");
					fillGroup(s, s.find("groups", "groupId", r.getString("groupId")));
				}
				return "支付成功";
			} else if ("02".equals(payType)) {
				// WeChat Pay's SDK only accepts a request whose sign is computed from these fields
				// with the merchant's key. Here the sign, app id, partner id and prepay id are
				// fixed text, so WeChat would turn the request down and nothing would be charged.
				return new JSONObject().put("appid", "wx_stub_app").put("partnerid", "stub_partner")
						.put("prepayid", "stub_prepay_" + o.getString("orderId")).put("package", "Sign=WXPay")
						.put("noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())))
						.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("sign", "STUB_UNSIGNED");
			} else if ("03".equals(payType)) {
				// Alipay's mobile.securitypay.pay string must carry an RSA signature over the
				// other fields, which Alipay checks. Here the sign and the partner and seller ids
				// are fixed text, so no real payment can succeed, and nothing in the shown code
				// ever answers trade/notify to mark the order paid.
				return "partner=\"stub_partner\"&seller_id=\"stub_seller\"&out_trade_no=\"" + o.getString("orderId")
						+ "\"&subject=\"" + o.optString("title") + "\"&body=\"" + o.optString("title")
						+ "\"&total_fee=\"" + o.getString("price") + "\"&notify_url=\"" + s.url() + "trade/notify"
						+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\""
						+ "&sign=\"STUB_UNSIGNED\"&sign_type=\"RSA\"";
			}
			throw AccountRoutes.fail("请选择支付方式");
		});
		s.route("express/info", c -> {
			String id = c.user().getString("id");
			JSONObject o = null;
			for (JSONObject x : s.list("orders")) {
				if (id.equals(x.optString("uid")) && !c.p("expressNumber").isEmpty()
						&& c.p("expressNumber").equals(x.optString("expressNumber"))) o = x;
			}
			if (o == null) throw AccountRoutes.fail("暂无物流信息");
			JSONArray data = new JSONArray();
			if ("4".equals(o.optString("status"))) {
				data.put(new JSONObject().put("time", o.optString("finish_time", o.optString("send_time"))).put("context", "已签收，感谢使用" + o.optString("expressName")));
			}
			data.put(new JSONObject().put("time", o.optString("send_time")).put("context", "卖家已发货，" + o.optString("expressName") + "已揽件"));
			data.put(new JSONObject().put("time", o.optString("pay_time")).put("context", "订单已支付，卖家正在备货"));
			return new JSONObject().put("nu", o.getString("expressNumber")).put("com", o.optString("expressId"))
					.put("expressName", o.optString("expressName")).put("state", "4".equals(o.optString("status")) ? "3" : "0")
					.put("list", data);
		});

		// Group buying: "groups" holds each group, "groupRecords" each member's share of one
		s.route("group/groups", c -> {
			String id = c.user().getString("id");
			List<JSONObject> mine = new ArrayList<>();
			for (JSONObject r : s.list("groupRecords")) if (id.equals(r.optString("uid"))) mine.add(r);
			return c.page(mine);
		});
		s.route("group/detail", c -> {
			JSONObject u = c.user();
			JSONObject g = group(s, c.p("groupId"));
			JSONArray members = new JSONArray();
			String orderId = "";
			for (JSONObject r : records(s, g)) {
				if (u.getString("id").equals(r.optString("uid"))) orderId = r.optString("orderId");
				if ("0".equals(r.optString("state"))) continue;
				JSONObject m = s.find("users", "id", r.optString("uid"));
				members.put(new JSONObject().put("uid", r.optString("uid")).put("nickName", m == null ? "" : m.optString("nickName"))
						.put("imgUrl", m == null ? "" : m.optString("imgUrl")));
			}
			int groupNum = g.optInt("group_num", 0);
			return new JSONObject(g.toString()).put("id", g.getString("groupId")).put("orderId", orderId).put("joinNum", String.valueOf(members.length()))
					.put("surplusNum", String.valueOf(Math.max(0, groupNum - members.length())))
					.put("url", playUrl(s))
					.put("members", members);
		});
		s.route("group/updatestate", c -> {
			c.user();
			JSONObject g = group(s, c.p("groupId"));
			if (!"1".equals(g.optString("state"))) return true;
			g.put("state", "-2");
			for (JSONObject r : records(s, g)) {
				JSONObject o = s.find("orders", "orderId", r.optString("orderId"));
				if (o != null && "2".equals(o.optString("status"))) {
					JSONObject owner = s.find("users", "id", o.optString("uid"));
					if (owner != null) owner.put("money", AccountRoutes.round(owner.optDouble("money", 0) + Double.parseDouble(o.getString("price"))));
					JSONObject p = s.find("products", "id", o.optString("productId"));
					if (p != null) sell(p, -o.optInt("quantity", 1));
				}
				if (o != null) s.remove("orders", "orderId", o.getString("orderId"));
				r.put("state", "-2");
			}
			return true;
		});
		s.route("group/delgroups", c -> {
			String id = c.user().getString("id");
			List<String> ids = Arrays.asList(c.p("ids").split(","));
			List<JSONObject> keep = new ArrayList<>();
			for (JSONObject r : s.list("groupRecords")) {
				if (!(id.equals(r.optString("uid")) && ids.contains(r.optString("id")))) keep.add(r);
			}
			s.data.put("groupRecords", new JSONArray(keep));
			return true;
		});
		s.route("group/cancelgroups", c -> {
			JSONObject u = c.user();
			JSONObject r = s.find("groupRecords", "id", c.p("groupRecordId"));
			if (r == null) {
				for (JSONObject x : s.list("groupRecords")) {
					if (u.getString("id").equals(x.optString("uid")) && c.p("groupId").equals(x.optString("groupId"))) r = x;
				}
			}
			if (r == null || !u.getString("id").equals(r.optString("uid"))) throw AccountRoutes.fail("团购记录不存在");
			if (!"0".equals(r.optString("state"))) throw AccountRoutes.fail("已支付的团无法取消");
			JSONObject o = s.find("orders", "orderId", r.optString("orderId"));
			if (o != null) dropOrder(s, o);
			else s.remove("groupRecords", "id", r.getString("id"));
			return true;
		});
	}

	private static JSONObject product(StubServer s, String id) throws StubServer.Fail, JSONException {
		JSONObject p = id.isEmpty() ? null : s.find("products", "id", id);
		if (p == null) throw AccountRoutes.fail("商品不存在");
		return p;
	}

	private static int surplus(JSONObject p) {
		return p.optInt("num", 0) - p.optInt("sale_num", 0);
	}

	/** The product as the list and the detail show it: with its surplus and sold percentage. */
	private static JSONObject view(StubServer s, JSONObject p) throws JSONException {
		JSONObject v = new JSONObject(p.toString());
		v.remove("picList");
		int num = p.optInt("num", 0);
		v.put("surplus_num", String.valueOf(surplus(p)));
		v.put("sale_percent", String.valueOf(num > 0 ? p.optInt("sale_num", 0) * 100 / num : 0));
		return v.put("url", playUrl(s));
	}

	private static void sell(JSONObject p, int quantity) throws JSONException {
		p.put("sale_num", String.valueOf(p.optInt("sale_num", 0) + quantity));
	}

	/** The page that explains group buying (one for every product, a page of the data file). */
	private static String playUrl(StubServer s) {
		return s.url() + "resource/group-play.html";
	}

	private static String fullAddress(JSONObject a) {
		return a.optString("province") + a.optString("city") + a.optString("regionName") + a.optString("address");
	}

	private static JSONObject order(StubServer s, JSONObject u, String orderId) throws StubServer.Fail, JSONException {
		JSONObject o = orderId.isEmpty() ? null : s.find("orders", "orderId", orderId);
		if (o == null || !u.getString("id").equals(o.optString("uid"))) throw AccountRoutes.fail("订单不存在");
		return o;
	}

	/** Removes an unpaid order with its group share, and the group when nobody is left in it. */
	private static void dropOrder(StubServer s, JSONObject o) throws JSONException {
		s.remove("orders", "orderId", o.getString("orderId"));
		if (!o.has("groupRecordId")) return;
		JSONObject r = s.find("groupRecords", "id", o.getString("groupRecordId"));
		s.remove("groupRecords", "id", o.getString("groupRecordId"));
		if (r != null) {
			JSONObject g = s.find("groups", "groupId", r.optString("groupId"));
			if (g != null && records(s, g).isEmpty()) s.remove("groups", "groupId", g.getString("groupId"));
		}
	}

	private static void ship(JSONObject o) throws JSONException {
		o.put("status", "3").put("expressNumber", "SD" + o.getString("orderId")).put("expressId", "stub")
				.put("expressName", "家乡速递").put("send_time", AccountRoutes.now());
	}

	/** A group of that id, or the group of the share with that id. */
	private static JSONObject group(StubServer s, String id) throws StubServer.Fail, JSONException {
		JSONObject g = id.isEmpty() ? null : s.find("groups", "groupId", id);
		if (g == null && !id.isEmpty()) {
			JSONObject r = s.find("groupRecords", "id", id);
			if (r != null) g = s.find("groups", "groupId", r.optString("groupId"));
		}
		if (g == null) throw AccountRoutes.fail("团购不存在");
		return g;
	}

	private static List<JSONObject> records(StubServer s, JSONObject g) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : s.list("groupRecords")) if (g.getString("groupId").equals(r.optString("groupId"))) out.add(r);
		return out;
	}

	/** When the paid shares reach the group size, the group succeeds and every paid order ships. */
	private static void fillGroup(StubServer s, JSONObject g) throws JSONException {
		if (g == null) return;
		List<JSONObject> paid = new ArrayList<>();
		for (JSONObject r : records(s, g)) if (!"0".equals(r.optString("state"))) paid.add(r);
		if (paid.size() < g.optInt("group_num", 1)) return;
		g.put("state", "2");
		for (JSONObject r : paid) {
			r.put("state", "2");
			JSONObject o = s.find("orders", "orderId", r.optString("orderId"));
			if (o != null && "2".equals(o.optString("status"))) ship(o);
		}
	}
}

/*
 * Converts server JSON into the app's bean objects: a partner list, a ranking list and a product
 * detail bean. Each method is static and keeps no state. Fields are read with opt calls, so a
 * missing key yields an empty string instead of an exception.
 */
package hongbao.app.mode;

import com.google.gson.reflect.TypeToken;

import hongbao.app.bean.HometownBean;
import hongbao.app.bean.HometownItem;
import hongbao.app.bean.Partner;
import hongbao.app.bean.RankingBean;
import hongbao.app.util.GSONUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

	/**
	 * A null array gives an empty list. Otherwise each element becomes one Partner, and its pic
	 * field is stored as the murl.
	 */
	public static ArrayList<Partner> getPartners(JSONArray resultCode){
		ArrayList<Partner>partners = new ArrayList<Partner>();
		if(resultCode != null){
			for(int i = 0;i < resultCode.length();i++){
				JSONObject jsonObject = resultCode.optJSONObject(i);
				String mobile = jsonObject.optString("mobile");
				String nickname = jsonObject.optString("nickname");
				String pic = jsonObject.optString("pic");
				Partner partner = new Partner();
				partner.setMobile(mobile);
				partner.setMurl(pic);
				partner.setNickName(nickname);
				partners.add(partner);
			}
		}
		return partners;
	}

	/**
	 * A null object returns an empty list. An absent allsort array leaves only the own-ranking
	 * entry.
	 */
	public static ArrayList<RankingBean> getRankings(JSONObject resultCode){
		ArrayList<RankingBean> rankingBeans = new ArrayList<RankingBean>();
		if(resultCode != null){
			// Index 0 of the result is always the entry built from mysort, followed by the allsort
			// entries in server order. For example, with mysort absent and three allsort items,
			// the list holds four beans, and the first has empty fields.
			RankingBean rankingBean = new RankingBean();
			JSONObject mypacket = resultCode.optJSONObject("mysort");
			// Substituting an empty object keeps index 0 in place even when the server omits
			// mysort.
			if (mypacket == null) {
				mypacket = new JSONObject();
			}
			rankingBean.setAvatar(mypacket.optString("pic"));
			rankingBean.setNickname(mypacket.optString("nickname"));
			rankingBean.setOpenRedNum(mypacket.optString("count"));
			rankingBean.setRanking(mypacket.optString("rank"));
			rankingBeans.add(rankingBean);

			JSONArray allpacket = resultCode.optJSONArray("allsort");
			for(int i = 0;allpacket != null && i<allpacket.length();i++){

				JSONObject jsonObject = allpacket.optJSONObject(i);
				RankingBean ranking = new RankingBean();
				ranking.setAvatar(jsonObject.optString("pic"));
				ranking.setNickname(jsonObject.optString("nickname"));
				ranking.setOpenRedNum(jsonObject.optString("count"));
				ranking.setRanking(jsonObject.optString("rank"));
				rankingBeans.add(ranking);
			}

		}
		return rankingBeans;
	}


	public static HometownBean getProductDetails(JSONObject json){

		HometownBean hometownBean = new HometownBean();
		// The anonymous TypeToken subclass captures the generic List<HometownItem> type. Gson
		// needs this because a plain List class carries no element type.
		Type type = new TypeToken<List<HometownItem>>(){}.getType();
		// picList is read as text and parsed by GSONUtils, so the items come from its JSON string
		// and not from the org.json object.
		List<HometownItem> list = GSONUtils.parseJson(type, json.optString("picList"));
		JSONObject object = json.optJSONObject("product");
		hometownBean.setId(object.optString("id"));
		hometownBean.setCategoryId(object.optString("categoryId"));
		hometownBean.setTitle(object.optString("title"));
		hometownBean.setPref_price(object.optString("pref_price"));
		hometownBean.setPrice(object.optString("price"));
		hometownBean.setPic(object.optString("pic"));
		hometownBean.setNum(object.optString("num"));
		hometownBean.setSale_num(object.optString("sale_num"));
		hometownBean.setRush_time(object.optString("rush_time"));
		hometownBean.setAdd_time(object.optString("add_time"));
		hometownBean.setContent(object.optString("content"));
		hometownBean.setGroup_num(object.optString("group_num"));
		hometownBean.setGroup_price(object.optString("group_price"));
		hometownBean.setSmallpic(object.optString("smallpic"));
		hometownBean.setDiscount(object.optString("discount"));
		hometownBean.setSale_percent(object.optString("sale_percent"));
		hometownBean.setSurplus_num(object.optString("surplus_num"));
		// Unlike the other fields, url is read from the top-level object, not from product.
		hometownBean.setUrl(json.optString("url"));
		hometownBean.setStatus(object.optString("status"));
		hometownBean.setItems(list);

		return hometownBean;
	}


}

/*
 * Fire-and-forget request to API_URL3: results reach only the callback, and only when the answer's
 * code is 10000. Errors, other codes and unparseable answers are just logged, and the value
 * OnSuccess returns is ignored. The constructor always prefixes API_URL3, so unlike NetRequest it
 * cannot take a full url.
 */
package hongbao.app.mode;

import android.net.Uri;

import hongbao.app.App;
import hongbao.app.util.SoutUtil;
import hongbao.app.volley.Request;
import hongbao.app.volley.RequestQueue;
import hongbao.app.volley.Response;
import hongbao.app.volley.VolleyError;
import hongbao.app.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NoHandlerNetRequest extends VolleyModule {
	private String url;
	private HashMap<String, String> jsonRequest ;

	public NoHandlerNetRequest(String url,HashMap<String,String> jsonRequest){
		this.url = NetworkConstants.API_URL3 + url;
		this.jsonRequest = jsonRequest;
		// Adds source=android to the caller's own map.
		this.jsonRequest.put("source", "android");
	}
	private void request(final NoHandlerCallback callBack,int method){
		RequestQueue requestQueue = App.getInstance().getRequestQueue();

		// No retry policy is set here, so the request keeps the one StringRequest starts with.
		StringRequest request = new StringRequest(method,url,new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				SoutUtil.sout(result);
				try {
					JSONObject response = new JSONObject(result);
					if(response != null && !response.isNull("code")){
						String code = response.optString("code");
						String message = response.optString("message");
						if("10000".equals(code)){
							if(callBack != null){
								// A JSONException thrown by OnSuccess is caught below and only
								// logged.
								callBack.OnSuccess(response);
							}
						}else {
							SoutUtil.sout("code:"+code);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					SoutUtil.sout("0220-->"+e.toString());
				}
			}


		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				SoutUtil.sout(volleyError.getMessage());
			}
		}){
			@Override
			protected Map<String, String> getParams() {
				return jsonRequest;
			}
		};
		requestQueue.add(request);
	}
	public void get(NoHandlerCallback callBack){
		Iterator iter = jsonRequest.entrySet().iterator();

		//把参数拼接到url上，第一个&换成?
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			String val = (String) entry.getValue();
			// Uri.encode turns a space into %20, not into "+" as NetRequest's URLEncoder does. The
			// url field is extended in place, so call get only once per instance.
			url += "&" + key + "=" + Uri.encode(val);
		}
		url = url.replaceFirst("&", "?");
		request(callBack, Request.Method.GET);
	}
	public void post(NoHandlerCallback callBack){
		request(callBack, Request.Method.POST);
	}
	public static interface NoHandlerCallback{
		Object OnSuccess(JSONObject response) throws JSONException;
	}
	
}

/*
 * Builds one Volley string request from a fixed url and parameter map, and reports the outcome to
 * a Handler through the inherited send helpers. The constructor fixes the url, the parameters and
 * the two message codes. get or post then queues the request, and the listener turns the JSON
 * reply into either a success message or an error message. get also rewrites the shared url field
 * before sending.
 */
package hongbao.app.mode;

import android.os.Handler;

import hongbao.app.App;
import hongbao.app.util.SoutUtil;
import hongbao.app.volley.Request;
import hongbao.app.volley.RequestQueue;
import hongbao.app.volley.Response;
import hongbao.app.volley.VolleyError;
import hongbao.app.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityNetRequest extends VolleyModule {
	private Handler handler;
	private String url;
	private HashMap<String, String> jsonRequest ;
	private int success = -1;
	private int failed = -2;
	public CommunityNetRequest(Handler handler,String url,HashMap<String,String> jsonRequest,int success,int failed){
		this.handler = handler;
		// Any url containing "http" is used as given. Any other url is treated as a path and
		// joined to API_URL3, so "topic/list" becomes API_URL3 followed by "topic/list".
		if(url.contains("http")){
			this.url = url;
		}else{
			this.url = NetworkConstants.API_URL3 + url;
		}
		this.jsonRequest = jsonRequest;
		// The put goes into the caller's own map, so that map gains the source entry. A null map
		// fails here with a NullPointerException.
		this.jsonRequest.put("source", "android");
		this.success = success;
		this.failed  = failed;
	}
	private void request(final CommunityNetCallBack callBack,int method){
		RequestQueue requestQueue = App.getInstance().getRequestQueue();

		StringRequest request = new StringRequest(method,url,new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				SoutUtil.sout(url + " " + result);
				try {
					JSONObject response = new JSONObject(result);
					// A reply whose code field is missing or null sends no message at all, so the
					// handler hears nothing.
					if(response != null && !response.isNull("code")){
						String code = response.optString("code");
						String message = response.optString("message");
						if("10000".equals(code)){
							if(callBack != null){
								sendMessage(callBack.onSuccess(response), handler, success);
							}else{
								sendMessage(null, handler, success);
							}
						}else {
							SoutUtil.sout(code + "");
							sendCodeErrorMessage(Integer.valueOf(code), message, handler, failed);
						}
					}
				} catch (JSONException e) {
					// onSuccess may also throw JSONException, so a callback that cannot read a
					// successful reply also ends here as a data format error.
					e.printStackTrace();
					SoutUtil.sout(e.toString());
					sendDataFormatErrorMessage(handler, failed);
				}
			}


		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				SoutUtil.sout(volleyError.getMessage());
				sendMessage(volleyError, handler, failed);
			}
		}){
			@Override
			protected Map<String, String> getParams() {
				return jsonRequest;
			}
		};

		// No retry policy is set, so this request keeps its default timeout and retry count.
		requestQueue.add(request);
	}
	public void get(CommunityNetCallBack callBack){
		Iterator iter = jsonRequest.entrySet().iterator();

		//把参数拼接到url上，第一个&换成?
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			String val = (String) entry.getValue();
			url += "&" + key + "=" +getUTF8XMLString(val);
		}
		url = url.replaceFirst("&", "?");
		request(callBack, Request.Method.GET);
	}
	public void post(CommunityNetCallBack callBack){
		request(callBack, Request.Method.POST);
	}
	public static interface CommunityNetCallBack{
		Object onSuccess(JSONObject response) throws JSONException;
	}
	public String getUTF8XMLString(String xml){
		StringBuffer sb = new StringBuffer();
		sb.append(xml);
		String xmlUTF8 = "";
		try{
			xmlUTF8=java.net.URLEncoder.encode(new String(sb.toString().getBytes("UTF-8")), "UTF-8");
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		return xmlUTF8;
	}

}

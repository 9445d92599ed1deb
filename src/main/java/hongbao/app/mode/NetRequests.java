/*
 * Wraps one call to the app's API. A constructor fixes the target url, the parameter map and the
 * message codes. Then get, post, upLoad or upLoadFile sends the call through the app-wide Volley
 * queue or the inherited multipart helper. Every response listener follows the same rule. A code
 * of "10000" passes the reply to the NetCallBack and sends its result with the success code. Any
 * other code is sent as a code error, and unreadable JSON as a data format error. Network failures
 * go out with the failed code and carry the VolleyError.
 */
package hongbao.app.mode;

import android.os.Handler;

import hongbao.app.App;
import hongbao.app.util.SoutUtil;
import hongbao.app.volley.DefaultRetryPolicy;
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

public class NetRequests extends VolleyModule {
	private HashMap<String, String> jsonRequest ;
	private Handler handler;
	private String url;
	private int success = -1;
	private int failed = -2;
	/**
	 * This constructor always joins url to API_URL and keeps the default codes: -1 for success and
	 * -2 for failure.
	 */
	public NetRequests(Handler handler,String url,HashMap<String,String> jsonRequest){
		this.handler = handler;
		this.url = NetworkConstants.API_URL + url;
		this.jsonRequest = jsonRequest;
		this.jsonRequest.put("source", "android");
	}
	public NetRequests(Handler handler,String url,HashMap<String,String> jsonRequest,int success,int failed){
		this.handler = handler;
		// Any url containing "http" is taken whole. Any other url is joined to API_URL3, not to
		// API_URL as in the shorter constructor.
		if(url.contains("http")){
			this.url = url;
		}else{
			this.url = NetworkConstants.API_URL3 + url;
		}
		this.jsonRequest = jsonRequest;
		this.jsonRequest.put("source", "android");
		this.success = success;
		this.failed  = failed;
	}
	private void request(final NetCallBack callBack,int method){
		RequestQueue requestQueue = App.getInstance().getRequestQueue();

		StringRequest request = new StringRequest(method,url,new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				SoutUtil.sout("=======0302-->"+url + " " + result);
				try {
					JSONObject response = new JSONObject(result);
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
							SoutUtil.sout("===========0220-->code:"+code);
							sendCodeErrorMessage(Integer.valueOf(code), message, handler, failed);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					SoutUtil.sout("==============0220-->"+e.toString());
					sendDataFormatErrorMessage(handler, failed);
				}
			}


		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				sendMessage(volleyError, handler, failed);
			}
		}){
			@Override
			protected Map<String, String> getParams() {
				return jsonRequest;
			}
		};

		//超时30秒，重试1次
		request.setRetryPolicy(new DefaultRetryPolicy(
				30000, 1,
				1.0F));

		// The retry policy above has a backoff multiplier of 1.0, so the single retry waits the
		// same 30000 milliseconds as the first try.
		requestQueue.add(request);
	}
	/**
	 * For a map holding source=android and page=1, the loop appends "&source=android&page=1" in
	 * HashMap order, then the first '&' becomes '?'. The url field keeps the result, so a second
	 * get on the same instance appends the parameters again.
	 */
	public void get(NetCallBack callBack){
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
	public void post(NetCallBack callBack){
		request(callBack, Request.Method.POST);
	}
	public static interface NetCallBack{
		Object onSuccess(JSONObject response) throws JSONException;
	}
	/**
	 * Encodes one value for a query string with URLEncoder, so "a b&c" becomes "a+b%26c". The
	 * bytes are first turned back into a String with the platform default charset. A null value is
	 * appended to the buffer as the text "null" before encoding. On the checked exception the
	 * method returns an empty string.
	 */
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
	/**
	 * Sends the parameter map together with fileHashMap through the inherited multipart helper to
	 * the same url. Its reply handling matches request, but it writes no log line.
	 */
	public void upLoad(HashMap<String, String> fileHashMap,final NetCallBack callBack){
		multipartEntity(url, jsonRequest, fileHashMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				try {
					JSONObject response = new JSONObject(result);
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
							sendCodeErrorMessage(Integer.valueOf(code), message, handler, failed);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					sendDataFormatErrorMessage(handler, failed);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				sendMessage(error, handler, failed);
			}
		});
	}

	/**
	 * Behaves exactly as upLoad, with the same url, maps and listeners.
	 */
	public void upLoadFile(HashMap<String, String> fileHashMap,final NetCallBack callBack){
		multipartEntity(url, jsonRequest, fileHashMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				try {
					JSONObject response = new JSONObject(result);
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
							sendCodeErrorMessage(Integer.valueOf(code), message, handler, failed);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					sendDataFormatErrorMessage(handler, failed);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				sendMessage(error, handler, failed);
			}
		});
	}

}

/*
 * Each instance builds one Volley request. The constructor resolves the url and adds the source
 * parameter, then get, post or upLoad queues the request on the app-wide queue. Every answer
 * passes through handle, which turns it into a message on the caller's Handler carrying the
 * success or failed what code; the callback only converts the JSON into the object that is sent.
 */
package hongbao.app.mode;

import android.os.Handler;

import hongbao.app.App;
import hongbao.app.util.SoutUtil;
import hongbao.app.volley.DefaultRetryPolicy;
import hongbao.app.volley.Request;
import hongbao.app.volley.Response;
import hongbao.app.volley.VolleyError;
import hongbao.app.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the main server (NetworkConstants.API_URL; a full "http" URL is used as it is),
 * shaped like NetRequests. Every request carries source=android. Code 10000 sends the callback's
 * result as "success", another code a VolleyError with that code as "failed".
 */
public class NetRequest extends VolleyModule {
	private HashMap<String, String> jsonRequest;
	private Handler handler;
	private String url;
	private int success;
	private int failed;

	public NetRequest(Handler handler, String url, HashMap<String, String> jsonRequest, int success, int failed) {
		this.handler = handler;
		// Any url containing "http" anywhere counts as complete; for example, "user/info" becomes
		// API_URL + "user/info".
		if (url.contains("http")) {
			this.url = url;
		} else {
			this.url = NetworkConstants.API_URL + url;
		}
		this.jsonRequest = jsonRequest;
		// Writes into the caller's own map, so the caller's HashMap gains source=android too.
		this.jsonRequest.put("source", "android");
		this.success = success;
		this.failed = failed;
	}

	private void request(final NetCallBack callBack, int method) {
		StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				handle(result, callBack);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				sendMessage(volleyError, handler, failed);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				return jsonRequest;
			}
		};
		//超时30秒，重试1次
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		App.getInstance().getRequestQueue().add(request);
	}

	private void handle(String result, NetCallBack callBack) {
		SoutUtil.sout(url + " " + result);
		try {
			JSONObject response = new JSONObject(result);
			// A missing or null code sends no message at all, so the Handler then never hears
			// back.
			if (!response.isNull("code")) {
				String code = response.optString("code");
				String message = response.optString("message");
				if ("10000".equals(code)) {
					// A null callback still sends success, with a null obj; a JSONException thrown
					// by onSuccess is caught below and reported as a data format error.
					sendMessage(callBack != null ? callBack.onSuccess(response) : null, handler, success);
				} else {
					sendCodeErrorMessage(Integer.valueOf(code), message, handler, failed);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendDataFormatErrorMessage(handler, failed);
		}
	}

	public void get(NetCallBack callBack) {
		//把参数拼接到url上，第一个&换成?
		for (Map.Entry<String, String> entry : jsonRequest.entrySet()) {
			// Extends the url field in place, so a second get on the same instance appends the
			// parameters again. Their order follows HashMap iteration and is not fixed.
			url += "&" + entry.getKey() + "=" + encode(entry.getValue());
		}
		// For example, ".../list" with {a=1} becomes ".../list&a=1" and then ".../list?a=1";
		// replaceFirst takes a regex, but "&" has no special meaning in one.
		url = url.replaceFirst("&", "?");
		request(callBack, Request.Method.GET);
	}

	public void post(NetCallBack callBack) {
		request(callBack, Request.Method.POST);
	}

	public void upLoad(HashMap<String, String> fileHashMap, final NetCallBack callBack) {
		multipartEntity(url, jsonRequest, fileHashMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				handle(result, callBack);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				sendMessage(error, handler, failed);
			}
		});
	}

	private String encode(String value) {
		try {
			// URLEncoder form-encodes, so a space becomes "+". The catch is never reached, because
			// every Java platform must support UTF-8.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	public static interface NetCallBack {
		Object onSuccess(JSONObject response) throws JSONException;
	}
}

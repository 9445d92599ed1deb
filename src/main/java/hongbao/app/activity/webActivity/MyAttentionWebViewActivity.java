/*
 * Deprecated WebView screen that shows a community page and lets the page's script open native
 * screens. initView reads the url and communityId extras, and initWebView turns on JavaScript and
 * exposes this activity to the page as the "mobile" object. Each onResume reloads weburl, so
 * coming back from a launched screen refreshes the current page. MyWebViewClient keeps same-host
 * navigation inside the view and updates weburl, and hands other hosts to an external viewer. The
 * bridge methods operation, forward and addTopic open their screens only when a token exists, and
 * open LoginActivity otherwise.
 */
package hongbao.app.activity.webActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.activity.groupActivity.FlowerActivity;
import hongbao.app.activity.groupActivity.SendMessageActivity;
import hongbao.app.activity.groupActivity.SharesTwoActivity;
import hongbao.app.activity.loginActivity.LoginActivity;
import hongbao.app.ui.ProgressDialogUtil;

@Deprecated
@SuppressLint("SetJavaScriptEnabled")
public class MyAttentionWebViewActivity extends BaseActivity {
	private CookieManager cookie;
	private WebView mWebView;
	String weburl;
	private String communityId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_myattention);
		initView();
	}

	private void initView() {
		mWebView = (WebView) findViewById(R.id.webview);
		// Both extras are read with no null check on getExtras, so the starting intent must carry
		// a bundle.
		weburl = getIntent().getExtras().getString("url");
		communityId = getIntent().getExtras().getString("communityId");
		initWebView();
	}

	private void initWebView() {
		cookie = CookieManager.getInstance();
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSavePassword(false);
		// Plugin state and hiding the on-screen zoom buttons need API 11, so older devices keep
		// the defaults; with built-in zoom on, pinch zoom still works.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webSettings.setPluginState(WebSettings.PluginState.ON);
			webSettings.setDisplayZoomControls(false);
		}
		mWebView.addJavascriptInterface(this, "mobile");


		mWebView.setWebViewClient(new MyWebViewClient());
	}

	@Override
	protected void onResume() {
		super.onResume();
		ProgressDialogUtil.showLoading(this);
		weburl = removeAllSpace(weburl);
		mWebView.loadUrl(weburl);
	}

	@JavascriptInterface
	public void operation(String topicid,String uid,String accountId){
		//评论 跳转登录页面
		if(!TextUtils.isEmpty(App.getInstance().getToken())){
			Intent intent = new Intent(MyAttentionWebViewActivity.this, FlowerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("communityId", communityId);
			bundle.putString("topicid", topicid);
			bundle.putString("uid", uid);
			bundle.putString("accountId", accountId);
			intent.putExtras(bundle);
			startActivity(intent);

		}else{
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	@JavascriptInterface
	public void forward(String communityUrl , String otherUrl , String title){
		//转发
		if(!TextUtils.isEmpty(App.getInstance().getToken())){
			Intent intent = new Intent(MyAttentionWebViewActivity.this, SharesTwoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("communityUrl", communityUrl);
			bundle.putString("otherUrl", otherUrl);
			bundle.putString("title", title);
			intent.putExtras(bundle);
			startActivity(intent);
		}else{
			startActivity(new Intent(this, LoginActivity.class));
		}

	}

	@JavascriptInterface
	public void addTopic(String communityId){
		//发布
		if(!TextUtils.isEmpty(App.getInstance().getToken())){
			Intent intent = new Intent(MyAttentionWebViewActivity.this, SendMessageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("communityId", communityId);
			intent.putExtras(bundle);
			startActivity(intent);

		}else{
			startActivity(new Intent(this, LoginActivity.class));
		}
	}
	@JavascriptInterface
	public void goBack(){
		//返回
		finish();
	}
	@JavascriptInterface
	public void toLogin(){
		//跳转登录页面
		startActivity(new Intent(this, LoginActivity.class));
	}

	public String removeAllSpace(String str) {
		return str.replace(" ", "");
	}
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Another site's page gets no bridge here: it opens outside the app.
			if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(weburl).getHost())) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			ProgressDialogUtil.showLoading(MyAttentionWebViewActivity.this);
			// Recording the URL before loading keeps the host check and the reload in onResume
			// pointed at the page now shown.
			weburl = url;
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			ProgressDialogUtil.dismiss(MyAttentionWebViewActivity.this);
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// JavaScript is turned on again at both the start and the finish of each page, so the
			// mobile bridge stays callable.
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

}

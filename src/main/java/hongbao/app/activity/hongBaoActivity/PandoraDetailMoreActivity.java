package hongbao.app.activity.hongBaoActivity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;

/**
 * 查看更多商品详情: the merchant's own page (extra "url", the detail's link) in a web view.
 */
public class PandoraDetailMoreActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_land);
		setTitleImg(0, getString(R.string.pandora_more), 0);
		WebView web = (WebView) findViewById(R.id.wv_home_land);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}

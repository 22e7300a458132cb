package com.bralevo.weixun;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralevo.weixun.base.BaseActivity;

/**
 * 网页：标题 url_name（可无），地址 url_key
 */
public class Brand extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_layout);
		title_name(getIntent().getStringExtra("url_name"));
		title_back();
		showPage(this, R.id.webView1, getIntent().getStringExtra("url_key"));
	}

	// 在本页的 WebView 中打开网址，页面里的链接也留在其中
	public static WebView showPage(Activity activity, int webViewId, String url) {
		WebView webView = (WebView) activity.findViewById(webViewId);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(url);
		return webView;
	}
}

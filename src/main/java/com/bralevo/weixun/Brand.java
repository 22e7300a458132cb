package com.bralevo.weixun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralevo.weixun.base.BaseActivity;
import com.bralevo.weixun.util.AppConfig;

/**
 * 网页：标题 url_name（可无），地址 url_key，POST 内容 url_post（可无）
 */
public class Brand extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_layout);
		title_name(getIntent().getStringExtra("url_name"));
		title_back();
		// url_post: 表单内容（如密码），以 POST 发送而不放进地址
		String url = getIntent().getStringExtra("url_key"), post = getIntent().getStringExtra("url_post");
		// With url_post, null is passed so nothing loads by GET before postUrl sends the body.
		// Without it, the page loads by GET.
		WebView webView = showPage(this, R.id.webView1, post == null ? url : null);
		if (post != null)
			webView.postUrl(url, post.getBytes());
	}

	// 金币商城：账号在地址里，密码以 POST 发送
	public static Intent goldShopIntent(Context context, SharedPreferences pref) {
		Intent intent = new Intent(context, Brand.class);
		// The value is URL-encoded, so '&' or '=' in it stays inside the single p field.
		intent.putExtra("url_post", "p=" + Uri.encode(pref.getString("password", "")));
		intent.putExtra("url_name", "金币商城");
		intent.putExtra("url_key", AppConfig.GOLD_SHOP_URL + pref.getString("number", ""));
		return intent;
	}

	// 在本页的 WebView 中打开网址，页面里的链接也留在其中
	public static WebView showPage(Activity activity, int webViewId, String url) {
		WebView webView = activity.findViewById(webViewId);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loadUrl keeps every followed link inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		// A null url only sets up the view, leaving the caller to load or post.
		if (url != null)
			webView.loadUrl(url);
		return webView;
	}
}

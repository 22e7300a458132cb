package com.bralevo.weixun;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralevo.weixun.base.BaseActivity;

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
		WebView webView = showPage(this, R.id.webView1, post == null ? url : null);
		if (post != null)
			webView.postUrl(url, post.getBytes());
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
				view.loadUrl(url);
				return true;
			}
		});
		if (url != null)
			webView.loadUrl(url);
		return webView;
	}
}

/*
 * Shows a server-hosted page in a WebView, opened with the stored user number, the device IMEI and
 * a signature built from them. onCreate joins the number, IMEI and a configured key with commas,
 * takes the lowercase MD5 of that, and appends all three as query parameters to the configured
 * base URL. It enables JavaScript and DOM storage and then loads the page. A WebViewClient keeps
 * followed http and https links inside the view, onResume reloads whatever page is current, and
 * the back button closes the activity.
 */
package com.bralevo.weixun;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.bralevo.weixun.application.LanceApp;
import com.bralevo.weixun.autocallback.MD5Util;
import com.bralevo.weixun.base.BaseActivity;
import com.bralevo.weixun.util.AppConfig;

public class Search_ListActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton search_backfinsh;
	private WebView webView;
	private String searchUrl ="";
	private SharedPreferences preferences;//用户名随时可能变
	private String sign ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_list_layout);
		search_backfinsh = findViewById(R.id.search_backfinsh);
		search_backfinsh.setOnClickListener(this);
		webView = findViewById(R.id.webView1); 
		preferences = PreferenceManager.getDefaultSharedPreferences(
				this);
		// Computed once here, so a number stored later is not used until the activity is created
		// again.
		sign =MD5Util.MD5(preferences.getString("number", "") + "," + LanceApp.getInstance().getLocalImeiAddress()
				+ "," + AppConfig.LOGIN_MANAGER_KEY).toLowerCase();//商务key = MD5(username,IMEI,md5key)
		searchUrl =AppConfig.SEARCH_LIST_URL+"?"+"username="+preferences.getString("number", "")+ "&k="+LanceApp.getInstance().getLocalImeiAddress()+"&sign="+sign; 
        WebSettings webSettings = webView.getSettings();
        
        webSettings.setJavaScriptEnabled(true);       
        webSettings.setDomStorageEnabled(true);  
        
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) { // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
				// Other schemes return false, which lets the WebView handle the URL itself.
				if (url.startsWith("http://") || url.startsWith("https://")) {
					view.loadUrl(url);
					return true;
				}
				return false;
			}
	});
		webView.loadUrl(searchUrl);
	} 
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the current page, which after link navigation may no longer be searchUrl; this
		// also runs on the first resume right after the load in onCreate.
		webView.reload();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_backfinsh:
			finish();
			break;

		default:
			break;
		}
	}
}

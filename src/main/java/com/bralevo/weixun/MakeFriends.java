package com.bralevo.weixun;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bralevo.weixun.autocallback.MD5Util;
import com.bralevo.weixun.base.BaseActivity;
import com.bralevo.weixun.util.AppConfig;

public class MakeFriends extends BaseActivity {

	private static final String APP_CACHE_DIRNAME = "/webcache";
	private WebView webView;

	String longitude = "";

	String latitude = "";
	String imei = "";
	String number = "";

	String urlPath = "";
	private SharedPreferences sharedPreferences; //定义SharedPreferences对象
	private TextView titleText;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK)
					finish();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy(); 

	}

	String sign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_shop_layout);
		titleText = findViewById(R.id.makefs);
		titleText.setText("找一找");
		
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		longitude = sharedPreferences.getString("Longitude", "");
		latitude = sharedPreferences.getString("Latitude", "");
		number = sharedPreferences.getString("number", "");
		
		imei = getLocalImeiAddress();
		sign = MD5Util.MD5(number + "," + imei + "," + longitude + "," + latitude + ","
				+ "<SIGN_SECRET>").toLowerCase();
		urlPath = AppConfig.HOME_URL + "sync/find?username=" + number + "&k="
				+ imei + "&location=" + longitude + "," + latitude + "&sign=" + sign;
		webView = findViewById(R.id.near_shop_web);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		initWebView();

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = false;
				if (url.startsWith("http://") || url.startsWith("https://")) {
					result = true;
					view.loadUrl(url);
				}
				return result;
			}
		});

		webView.loadUrl(urlPath);

	}

	// 配置WebView的缓存、数据库与存储
	private void initWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		String cacheDirPath = getFilesDir().getAbsolutePath()
				+ APP_CACHE_DIRNAME;
		Log.i("cacher", "cacheDirPath=" + cacheDirPath);
		webView.getSettings().setDatabasePath(cacheDirPath);
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.reload();
	}

	public String getLocalImeiAddress() {
		/* 取得IMEI */
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();// 获取IMEI号

	}
}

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

	private static final String APP_CACAHE_DIRNAME = "/webcache";
	private WebView webView;

	String jingdu = "";

	String weidu = "";
	String imei = "";
	String num = "";

	String url_path = "";
	private SharedPreferences sharedPreferences; //定义SharedPreferences对象
	private TextView makefs;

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

	String md5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_shop_layout);
		makefs = (TextView)findViewById(R.id.makefs);
		makefs.setText("找一找");
		
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		jingdu = sharedPreferences.getString("Longitude", "");
		weidu = sharedPreferences.getString("Latitude", "");
		num = sharedPreferences.getString("number", "");
		
		imei = getLocalImeiAddress();
		md5 = MD5Util.MD5(num + "," + imei + "," + jingdu + "," + weidu + ","
				+ "<SIGN_SECRET>").toLowerCase();
		url_path = AppConfig.HOME_URL + "sync/find?username=" + num + "&k="
				+ imei + "&location=" + jingdu + "," + weidu + "&sign=" + md5;
		webView = (WebView) findViewById(R.id.near_shop_web);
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

		webView.loadUrl(url_path);

	}

	// 配置WebView的缓存、数据库与存储
	private void initWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		String cacheDirPath = getFilesDir().getAbsolutePath()
				+ APP_CACAHE_DIRNAME;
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
		String imei = telephonyManager.getDeviceId();// 获取IMEI号

		return imei;

	}
}

package com.bralevo.weixun;

import android.os.Bundle;

import com.bralevo.weixun.base.BaseActivity;
import com.bralevo.weixun.util.AppConfig;

/**
 * 免费注册页
 */
public class freeregActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_layout);
		title_back();
		// Same layout and WebView setup as Brand, loading the registration address by GET.
		Brand.showPage(this, R.id.webView1, AppConfig.FREE_REG_URL);
	}
}

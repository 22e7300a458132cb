package com.bralevo.weixun;

import android.app.Activity;
import android.os.Bundle;

import com.bralevo.weixun.util.AppConfig;

/**
 * 免费注册页
 */
public class freeregActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_layout);
		Brand.showPage(this, R.id.webView1, AppConfig.FREE_REG_URL);
	}
}

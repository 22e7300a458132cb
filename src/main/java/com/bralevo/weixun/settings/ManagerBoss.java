package com.bralevo.weixun.settings;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.bralevo.weixun.Brand;
import com.bralevo.weixun.R;
import com.bralevo.weixun.util.AppConfig;

/**
 * 代理商管理页
 */
public class ManagerBoss extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_managerboss);
		// managername is appended as is. If it was never saved, the bare SHOP_MANAGER_URL is
		// loaded.
		Brand.showPage(this, R.id.manager_web, AppConfig.SHOP_MANAGER_URL
				+ PreferenceManager.getDefaultSharedPreferences(this).getString("managername", ""));
	}
}

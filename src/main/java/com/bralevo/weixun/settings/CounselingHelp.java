package com.bralevo.weixun.settings;

import android.app.Activity;
import android.os.Bundle;

import com.bralevo.weixun.Brand;
import com.bralevo.weixun.R;
import com.bralevo.weixun.util.AppConfig;

/**
 * 操作帮助
 */
public class CounselingHelp extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		// The page loads into help_webview, so the layout must be set before this call.
		Brand.showPage(this, R.id.help_webview, AppConfig.HELP_URL);
	}
}

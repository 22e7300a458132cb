package com.bralevo.weixun.base;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bralevo.weixun.R;

/**
 * 带标题栏（标题、返回、分享）的 Activity 基类
 */
public class BaseActivity extends Activity {

	/**
	 * Both title helpers need base_text and base_imagebutton in the layout, so call them after
	 * setContentView.
	 */
	public void title_name(String name) {
		((TextView) findViewById(R.id.base_text)).setText(name);
	}

	public void title_back() {
		findViewById(R.id.base_imagebutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void share() {
	}
}

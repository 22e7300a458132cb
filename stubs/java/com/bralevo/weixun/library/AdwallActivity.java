// Stand-in for the Limei/immob offer-wall library's wall screen (an ad wall is not rebuilt): it shows the
// wall's name and closes when tapped.
package com.bralevo.weixun.library;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AdwallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView name = new TextView(this);
		name.setText("Limei 积分墙");
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(name);
	}
}

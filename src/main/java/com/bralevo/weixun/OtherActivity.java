/*
 * Sets a layout and logs its creation, then finishes at once, so the screen closes right after
 * opening.
 */
package com.bralevo.weixun;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class OtherActivity  extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_store02);
		Log.e("OtherActivity", "OtherActivity-Oncreate"); 
		finish(); 
	}
}

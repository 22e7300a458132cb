/*
 * Finishes straight away on creation, so starting it shows no screen.
 */
package com.bralevo.weixun;

import android.app.Activity;
import android.os.Bundle;

public class NullActivity  extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish(); 
	}
}

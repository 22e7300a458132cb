package com.bralevo.weixun.util;

import android.util.Log;

public class L {
	/**
	 * One tag for every app log, so they can be filtered together.
	 */
	private static final String TAG = "weixun";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}

package com.bralevo.weixun.autocallback;

import android.content.Context;
import android.content.Intent;

import com.bralevo.weixun.MainActivity;

public class Utils {

	// 通话结束广播
	public static void sendEndCallBroadCast(Context context) {
		// Carries only the ACTION_END_CALL action, with no extras.
		context.sendBroadcast(new Intent(MainActivity.ACTION_END_CALL));
	}
}

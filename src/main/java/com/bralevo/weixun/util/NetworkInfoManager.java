package com.bralevo.weixun.util;

import android.content.Context;
import android.net.ConnectivityManager;

import java.lang.reflect.Method;

public class NetworkInfoManager {

	// 打开或关闭移动数据（系统不允许时不做任何事）
	public static void toggleMobileData(Context context, boolean enabled) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// Looked up by reflection; any failure is only logged.
			Method method = cm.getClass().getMethod("setMobileDataEnabled", boolean.class);
			method.invoke(cm, enabled);
		} catch (Exception e) {
			L.e("toggleMobileData: " + e);
		}
	}

	/**
	 * Both methods just ask NetUtil.
	 */
	public static boolean getAvailableNetWorkInfo(Context context) {
		return checkNetWorkStatus(context);
	}

	public static boolean checkNetWorkStatus(Context context) {
		return NetUtil.isNetConnected(context);
	}
}

/*
 * Reports whether the platform has an active network marked available, logging a message and
 * returning false when it has none.
 */
package com.bralevo.weixun.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络相关工具类
 * 
 */
public class NetUtil {
	/**
	 * 判断网络是否连接 需要权限
	 * android.permission.ACCESS_NETWORK_STATE
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetConnected(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		}
		L.i("没有可用网络");
		return false;
	}
}

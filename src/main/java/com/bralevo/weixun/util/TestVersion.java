package com.bralevo.weixun.util;

import android.content.Context;

public class TestVersion {

	// 当前应用的版本号
	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// -1 marks the version as unknown and is below any real version code.
			return -1;
		}
	}
}

package com.bralevo.weixun.pushreceive;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class UtilsPush {

	// 读取 AndroidManifest 中的 meta-data
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data at all.
			if (appInfo.metaData != null)
				return appInfo.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Also null when the key is absent or its value is not a string.
		return null;
	}

	// 逗号分隔的标签
	public static List<String> getTagsList(String originalText) {
		List<String> tags = new ArrayList<String>();
		// Blank pieces are dropped, so " a, ,b" gives [a, b]. originalText must not be null.
		for (String tag : originalText.split(",")) {
			if (tag.trim().length() > 0)
				tags.add(tag.trim());
		}
		return tags;
	}
}

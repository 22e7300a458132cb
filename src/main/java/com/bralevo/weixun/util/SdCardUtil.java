package com.bralevo.weixun.util;

import android.os.Environment;

import java.io.File;

public class SdCardUtil {

	// 在外部存储上建立目录
	public static File checkAndCreateDirectory(String dirName) {
		// dirName is joined as is, so it must start with a separator, e.g. "/weixun".
		File dir = new File(Environment.getExternalStorageDirectory() + dirName);
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}
}

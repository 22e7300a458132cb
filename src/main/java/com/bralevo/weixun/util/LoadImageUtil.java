package com.bralevo.weixun.util;

import android.net.Uri;

import com.bralevo.weixun.autocallback.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class LoadImageUtil {

	// 把网络图片缓存到 dir，返回本地文件的 Uri
	public static Uri getImageURI(String path, File dir) throws Exception {
		File file = new File(dir, MD5Util.MD5(path) + path.substring(path.lastIndexOf(".")));
		if (!file.exists()) {
			dir.mkdirs();
			InputStream in = new URL(path).openStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
		}
		return Uri.fromFile(file);
	}
}

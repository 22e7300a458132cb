package com.bralevo.weixun.util;

import android.net.Uri;

import com.bralevo.weixun.autocallback.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class LoadImageUtil {

	// 把网络图片缓存到 dir，返回本地文件的 Uri
	public static Uri getImageURI(String path, File dir) throws Exception {
		// Cache name is the URL's MD5 plus its extension, so the same URL finds its file again. A
		// path with no '.' makes substring(-1) throw.
		File file = new File(dir, MD5Util.MD5(path) + path.substring(path.lastIndexOf(".")));
		if (!file.exists()) {
			dir.mkdirs();
			download(path, file);
		}
		return Uri.fromFile(file);
	}

	// 下载到 file；先写入 .part，完整后才改名，失败时不留下半个文件
	public static void download(String url, File file) throws IOException {
		File part = new File(file.getPath() + ".part");
		try {
			InputStream in = new URL(url).openStream();
			FileOutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			part.renameTo(file);
		} finally {
			// After a successful rename the .part no longer exists, so this only removes what a
			// failed download left behind.
			part.delete();
		}
	}
}

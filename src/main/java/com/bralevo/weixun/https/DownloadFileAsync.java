package com.bralevo.weixun.https;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 下载回拨铃声到 /NTS_DownLoads
 */
public class DownloadFileAsync extends AsyncTask<String, Void, String> {
	private Context context;
	private String url;

	public DownloadFileAsync(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	@Override
	protected String doInBackground(String... params) {
		File file = new File(Environment.getExternalStorageDirectory() + "/NTS_DownLoads/"
				+ url.substring(url.lastIndexOf("/") + 1));
		File part = new File(file.getPath() + ".part");
		try {
			InputStream in = new URL(params[0]).openStream();
			FileOutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			part.renameTo(file);
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			part.delete();
			return null;
		}
	}
}

package com.bralevo.weixun.https;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.bralevo.weixun.util.LoadImageUtil;

import java.io.File;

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
		// The file name is the part after the last "/" of the constructor url, while params[0] is
		// what gets downloaded, e.g. ".../ring.mp3" saves as ring.mp3.
		File file = new File(Environment.getExternalStorageDirectory() + "/NTS_DownLoads/"
				+ url.substring(url.lastIndexOf("/") + 1));
		try {
			LoadImageUtil.download(params[0], file);
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			// null on any failure.
			return null;
		}
	}
}

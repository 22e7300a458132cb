package com.bralevo.weixun.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：提示服务器的更新说明，确认后下载安装包并显示进度
 */
public class UpdateManager {
	private Context mContext;
	private String updateMsg;
	private String apkUrl;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	/**
	 * Bound to the thread that builds the manager. That must be the main thread, so the progress
	 * posts can touch the views.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Null until the download dialog has been shown.
	 */
	public File apkFile;

	public UpdateManager(Context context, String updateMsg, String apkUrl) {
		this.mContext = context;
		this.updateMsg = updateMsg;
		this.apkUrl = apkUrl;
	}

	public void checkUpdateInfo() {
		new AlertDialog.Builder(mContext).setTitle("软件版本更新").setMessage(updateMsg)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private void showDownloadDialog() {
		View view = LayoutInflater.from(mContext).inflate(com.bralevo.weixun.R.layout.progress, null);
		mProgress = view.findViewById(com.bralevo.weixun.R.id.progress);
		downloadDialog = new AlertDialog.Builder(mContext).setTitle("软件版本更新").setView(view).show();
		// Named after the last path segment of apkUrl, so ".../app.apk" becomes app.apk, inside
		// the app's own downloads dir.
		apkFile = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
				apkUrl.substring(apkUrl.lastIndexOf("/") + 1));
		// The network read runs off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	private void download() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(apkFile);
			byte[] buf = new byte[4096];
			int count = 0;
			int numread;
			while ((numread = is.read(buf)) > 0) {
				fos.write(buf, 0, numread);
				count += numread;
				// The length is -1 when the server sends none, and then the bar stays at 0.
				// count*100L avoids int overflow: 3 MB of 12 MB gives 25.
				final int progress = length > 0 ? (int) (count * 100L / length) : 0;
				// One post per chunk; each Runnable keeps its own progress value.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mProgress.setProgress(progress);
					}
				});
			}
			fos.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The dialog closes after success or failure alike.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				downloadDialog.dismiss();
			}
		});
	}
}

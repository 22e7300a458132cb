// Stand-in for the Domob SDK's resource download (video cache; an ad service's insides): the called members.
package cn.domob.core.download;

import android.content.Context;

public class DownloadTask {
	public interface Callback {
		void onFinished(Context context, Object tag, String url, long fileSize);

		void onPaused(Context context, Object tag);

		void onFailed(Context context, Object tag);

		void onProgress(Context context, Object tag, String url, long fileSize);

		void onStarted(Context context, Object tag);

		void onCancelled(Context context, Object tag);
	}

	private final Context context;
	private final Object tag;
	private final Callback callback;

	public DownloadTask(Context context, Object tag, String url, String name, Callback callback) {
		this.context = context;
		this.tag = tag;
		this.callback = callback;
	}

	public void start() {
		callback.onFailed(context, tag);
	}

	public static void cancelAll() {
	}
}

// Stand-in for the Domob SDK's launch handler (video path; an ad service's insides). Its listener carries the
// video controller's download-request callbacks.
package cn.domob.data.action;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import cn.domob.data.DownloadRequest;

public class LaunchHandler {
	public interface Listener {
		void onLoadSuccess(DownloadRequest request);

		void onLoadFailed(DownloadRequest request);

		void onLoadCancel(DownloadRequest request);

		void onPageEvent(String event, WebView webView, DownloadRequest request);

		void onPageAction(String url, String event, DownloadRequest request);

		void onLoadingPageClosed(DownloadRequest request);

		void onInstallSuccess(DownloadRequest request);

		void onActStarted(DownloadRequest request);

		void onLaunchSuccess(DownloadRequest request);

		void onLaunchFailed(String type, DownloadRequest request);

		void onLaunchEvent(String type, DownloadRequest request);

		void onDownloadFinish(DownloadRequest request);

		void onDownloadFailed(DownloadRequest request);

		void onDownloadStart(DownloadRequest request);

		void onDownloadCancel(DownloadRequest request);

		void onDownloadRepeat(DownloadRequest request);

		void onDownloadPaused(DownloadRequest request);

		void onDownloadResumed(DownloadRequest request);
	}

	public LaunchHandler(Context context, Uri uri, Listener listener, DownloadRequest request) {
	}

	public void start() {
	}
}

// Stand-in for the Domob SDK's launch of an offer's app (wall taps; an ad service's insides): it starts the
// offer's package when it is installed. Its listener carries the wall's offer callbacks.
package cn.domob.data.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import cn.domob.data.AdInfo;

public class AppealSource {
	public interface Listener {
		void onInstallSuccess(AdInfo info);

		void onAdAct(AdInfo info);

		void onDownloadFinish(AdInfo info);

		void onDownloadFailed(AdInfo info);

		void onDownloadStart(AdInfo info);

		void onDownloadPaused(AdInfo info);

		void onDownloadResumed(AdInfo info);

		void onDownloadCancel(AdInfo info);

		void onDownloadRepeat(AdInfo info);

		void onLoadSuccess(AdInfo info);

		void onLoadFailed(AdInfo info);

		void onLoadCancel(AdInfo info);

		void onCloseLanding(AdInfo info);

		void onWebPageEvent(String actionUrl, WebView view, AdInfo info);

		void onOpenEvent(String url, String eo, AdInfo info);

		void onLaSuccess(AdInfo info);

		void onLaFailed(String actionUrl, AdInfo info);

		void onLaFailsafe(String actionUrl, AdInfo info);
	}

	private final Context context;
	private final AdInfo info;
	private final Listener listener;

	public AppealSource(Context context, Uri uri, Listener listener, AdInfo info) {
		this.context = context;
		this.info = info;
		this.listener = listener;
	}

	public void launch() {
		Intent intent = info.getPackageName() == null ? null
				: context.getPackageManager().getLaunchIntentForPackage(info.getPackageName());
		if (intent == null) {
			listener.onLaFailed("not_installed", info);
			return;
		}
		context.startActivity(intent);
		listener.onLaSuccess(info);
	}
}

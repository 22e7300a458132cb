// Stand-in for the Domob SDK's in-app browser (wall taps): a dialog showing the offer's page.
package cn.domob.data.action;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import cn.domob.data.AdInfo;

public class InAppBrowserDialog {
	public interface Listener {
	}

	private final Context context;
	private final String url;

	public InAppBrowserDialog(Context context, String url, Object extra, Listener listener, AdInfo info) {
		this.context = context;
		this.url = url;
	}

	public Dialog create() {
		Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar);
		WebView page = new WebView(context);
		page.loadUrl(url);
		dialog.setContentView(page);
		return dialog;
	}

	public Dialog build() {
		return create();
	}
}

// Stand-in for the Domob SDK's template web view: a WebView with JavaScript whose page sends its actions as
// domob://<action>?<query> links, handed to the URL listener; evaluate runs JavaScript in the page.
package cn.domob.data;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AppWebView extends WebView {
	public interface UrlListener {
		void onUrl(AppWebView view, String url);
	}

	private UrlListener urlListener;

	public AppWebView(Context context, int style) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("domob://") && urlListener != null) {
					urlListener.onUrl(AppWebView.this, url);
					return true;
				}
				return false;
			}
		});
	}

	public void setUrlListener(UrlListener listener) {
		urlListener = listener;
	}

	public void evaluate(String js) {
		evaluateJavascript(js, null);
	}
}

// Stand-in for the Domob SDK's offer download (an ad service's insides): it hands the download link to the
// device's browser.
package cn.domob.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.domob.data.AdInfo;
import cn.domob.data.DownloadRequest;

public class DownloadTask {
	public interface Listener {
	}

	private final Uri uri;

	public DownloadTask(Context context, Uri uri, AdInfo info, Listener listener) {
		this.uri = uri;
	}

	public DownloadTask(Context context, Uri uri, DownloadRequest request, Listener listener) {
		this.uri = uri;
	}

	public void start(Context context) {
		String url = uri.getQueryParameter("url");
		if (url != null)
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}

// Stand-in for the Domob SDK's download manager (an ad service's insides): it keeps the offers and requests
// handed to it.
package cn.domob.download;

import android.content.Context;

import cn.domob.data.AdInfo;
import cn.domob.data.DownloadRequest;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
	public interface Listener {
	}

	private static DownloadManager instance = new DownloadManager();
	public final List<Object> queue = new ArrayList<Object>();

	public static void init(Context context, Listener listener) {
	}

	public static DownloadManager getInstance() {
		return instance;
	}

	public void addAdInfo(AdInfo info) {
		queue.add(info);
	}

	public void enqueue(DownloadRequest request) {
		queue.add(request);
	}
}

// Stand-in for the Domob SDK's video resource cache (an ad service's insides; no job of this app fills it):
// the called members, holding the limit and handlers it is given.
package cn.domob.core.cache;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class CacheManager {
	public interface DownloadHandler {
		void startDownload(Context context, Object tag, String url, String name);

		void stopAll();
	}

	public interface ReportListener {
		void onDownloadSuccess(CacheRecord data);

		void onFileSaved(String url, String filePath);

		void onCacheSuccess(CacheRecord data);

		void onDownloadFailed(CacheRecord data);

		void onDownloadStart(CacheRecord data);

		void onCacheFailed(CacheRecord data);

		void onWriteFailed(CacheRecord data);

		void onNetworkFailed(CacheRecord data);

		void onDownloadAborted(CacheRecord data);
	}

	private static int cachedMax;
	private static DownloadHandler downloadHandler;
	private static ReportListener reportListener;

	public static void setCachedMax(Context context, int max) {
		cachedMax = max;
	}

	public static String getCacheData(Context context) {
		return "";
	}

	public static void addCacheItems(Context context, JSONArray resources, String a, String b, String c, JSONObject report) {
	}

	public static void setDownloadHandler(Context context, DownloadHandler handler) {
		downloadHandler = handler;
	}

	public static void onDownloadFinished(Context context, Object tag, String url, long size) {
	}

	public static void setStatus(Context context, Object tag, int status) {
	}

	public static void onDownloadProgress(Context context, Object tag, String url, long size) {
	}

	public static void setReportListener(ReportListener listener) {
		reportListener = listener;
	}
}

// Stand-in for the Domob SDK's stored configuration: the URLs and values the ad server's config hands out,
// kept in the app's preferences.
package cn.domob.data;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class UrlConfig {
	private static final UrlConfig instance = new UrlConfig();

	public static UrlConfig getInstance() {
		return instance;
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("domob_url_config", Context.MODE_PRIVATE);
	}

	private void put(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public String getModelVersion(Context context) {
		return prefs(context).getString("model_v", "0");
	}

	public void setModelVersion(Context context, String version) {
		put(context, "model_v", version);
	}

	public void setWallUrl(Context context, String url) {
		put(context, "wall_url", url);
	}

	public void setReportUrl(Context context, String url) {
		put(context, "report_url", url);
	}

	public void setVideoUrl(Context context, String url) {
		put(context, "video_url", url);
	}

	public void setImpTracker(Context context, String url) {
		put(context, "imp_tracker", url);
	}

	public void setVideoCacheEnabled(Context context, boolean enabled) {
		prefs(context).edit().putBoolean("video_cache", enabled).commit();
	}

	public void saveEmail(Context context, String email) {
		put(context, "email", email);
	}

	public boolean isVideoEntranceDisabled(Context context) {
		return prefs(context).getString("video_url", "").length() == 0;
	}

	public JSONObject getAppealInfo(Context context) {
		JSONObject json = new JSONObject();
		try {
			json.put("email", prefs(context).getString("email", ""));
		} catch (Exception e) {
		}
		return json;
	}

	public void savePackageName(Context context, String id, String packageName) {
		put(context, "pkg_" + id, packageName);
	}

	public void saveActivationInfo(Context context, String id, String info) {
		put(context, "act_" + id, info);
	}

	public String getRpUrl(Context context) {
		return prefs(context).getString("report_url", "");
	}

	public String getImpressionUrl(Context context) {
		return prefs(context).getString("imp_tracker", "");
	}

	public String getDetailUrl(Context context) {
		return prefs(context).getString("video_url", "");
	}

	public String getEventUrl(Context context) {
		return getRpUrl(context);
	}

	public String getEntranceUrl(Context context) {
		return getRpUrl(context);
	}
}

// Stand-in for the Domob SDK's video answer (video path; an ad service's insides).
package cn.domob.data;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerResponse {
	public static class VideoInfo {
		private final JSONObject json;

		VideoInfo(JSONObject json) {
			this.json = json;
		}

		public String getUrl() {
			return json.optString("url");
		}

		public String getRid() {
			return json.optString("rid");
		}

		public String getResourceUrl() {
			return json.optString("resource_url");
		}

		public String getVideoUrl() {
			return json.optString("video_url");
		}

		public String getGroupId() {
			return json.optString("group_id");
		}

		public String getResourceId() {
			return json.optString("resource_id");
		}

		public String getVideoLocalDir() {
			return json.optString("local_dir");
		}

		public JSONArray getCacheUrls() {
			return json.optJSONArray("cache_urls");
		}

		public String getTrackingId() {
			return json.optString("tracking_id");
		}

		public String getMinTime() {
			return json.optString("min_time", "0");
		}

		public String getUnitId() {
			return json.optString("unit_id");
		}

		public HashMap<String, String[]> getMonitorUrls() {
			return new HashMap<String, String[]>();
		}

		@Override
		public String toString() {
			return json.toString();
		}
	}

	private JSONObject json;

	public static BannerResponse parse(String data, Context context) {
		BannerResponse response = new BannerResponse();
		response.json = PointsResponse.object(data);
		return response;
	}

	public String getOrid() {
		return json.optString("orid");
	}

	public VideoInfo getVideoInfo() {
		JSONObject video = json.optJSONObject("video");
		return video == null ? null : new VideoInfo(video);
	}

	public String getUnitName() {
		return json.optString("unit_name");
	}

	public String getVideoType() {
		return json.optString("video_type");
	}
}

// Stand-in for the Domob SDK's config answer (ad server request type 2).
package cn.domob.data;

import org.json.JSONObject;

public class OfferResponse {
	private JSONObject json;

	public static OfferResponse parse(String data) {
		OfferResponse response = new OfferResponse();
		try {
			response.json = new JSONObject(data);
		} catch (Exception e) {
			response.json = new JSONObject();
		}
		return response;
	}

	public String getOrid() {
		return json.optString("orid");
	}

	public String getWallUrl() {
		return json.optString("wall_url");
	}

	public String getReportUrl() {
		return json.optString("report_url");
	}

	public String getVideoUrl() {
		return json.optString("video_url");
	}

	public String getImpTracker() {
		return json.optString("imp_tracker");
	}

	public String getUnitName() {
		return json.optString("unit_name", "金币");
	}

	public boolean shouldResetFrequency() {
		return json.optBoolean("reset_freq");
	}

	public int getFreqMax() {
		return json.optInt("freq_max", 20);
	}

	public int getCachedMax() {
		return json.optInt("cached_max");
	}

	public String getModelUrl() {
		return json.optString("model_url");
	}

	public String getModelVersion() {
		return json.optString("model_v");
	}

	@Override
	public String toString() {
		return json.toString();
	}
}

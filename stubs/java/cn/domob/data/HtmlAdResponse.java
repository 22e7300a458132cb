// Stand-in for the Domob SDK's cache answer (video path; an ad service's insides).
package cn.domob.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class HtmlAdResponse {
	private JSONObject json;

	public static HtmlAdResponse parse(String data, Context context) {
		HtmlAdResponse response = new HtmlAdResponse();
		response.json = PointsResponse.object(data);
		return response;
	}

	public String getOrid() {
		return json.optString("orid");
	}

	public JSONArray getResources() {
		return json.optJSONArray("resources");
	}

	public JSONObject getReportData() {
		return json.optJSONObject("report");
	}
}

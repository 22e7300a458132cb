// Stand-in for the Domob SDK's points answer (request type 3): point is the publisher's total points,
// total_point the points consumed so far, as EarnActivity reads them.
package cn.domob.data;

import org.json.JSONObject;

public class PointsResponse {
	protected JSONObject json;

	public static PointsResponse parse(String data) {
		PointsResponse response = new PointsResponse();
		response.json = object(data);
		return response;
	}

	// the answer's JSON; an answer that does not parse reads as empty
	static JSONObject object(String data) {
		try {
			return new JSONObject(data);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	public String getOrid() {
		return json.optString("orid");
	}

	public String getPoint() {
		return json.optString("point");
	}

	public String getTotalPoint() {
		return json.optString("total_point");
	}
}

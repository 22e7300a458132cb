// Stand-in for the Domob SDK's consume answer (request type 5): status 1 done, 2 out of points, 3 order repeated.
package cn.domob.data;

public class ConsumeResponse extends PointsResponse {

	public static ConsumeResponse parse(String data) {
		ConsumeResponse response = new ConsumeResponse();
		response.json = object(data);
		return response;
	}

	public int getStatus() {
		return json.optInt("status");
	}
}

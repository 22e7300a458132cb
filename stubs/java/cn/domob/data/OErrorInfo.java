// Stand-in for the Domob SDK's error report: the ad server's error body {"sid", "error": {"code", "message"}}.
package cn.domob.data;

import org.json.JSONObject;

public class OErrorInfo {
	private String sid = "";
	private ErrorDetail errorInfo = new ErrorDetail();

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setErrorInfo(ErrorDetail detail) {
		errorInfo = detail;
	}

	public static OErrorInfo getInstance(String body) {
		OErrorInfo info = new OErrorInfo();
		ErrorDetail detail = new ErrorDetail();
		try {
			JSONObject json = new JSONObject(body);
			info.setSid(json.optString("sid"));
			JSONObject error = json.getJSONObject("error");
			detail.setCode(error.optString("code"));
			detail.setMessage(error.optString("message"));
		} catch (Exception e) {
			detail.setCode("-1");
			detail.setMessage(body);
		}
		info.setErrorInfo(detail);
		return info;
	}

	@Override
	public String toString() {
		return "[" + errorInfo.getCode() + "] " + errorInfo.getMessage();
	}
}

// Stand-in for the Domob SDK's error detail: a code and a message.
package cn.domob.data;

public class ErrorDetail {
	private String code, message;

	public void setCode(String code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}

package com.bralevo.weixun.bean;

/**
 * 透传消息
 */
public class MessageBean {
	/**
	 * Private fields with no setters or constructor. toString prints all four, null ones as
	 * "null".
	 */
	private String msg;
	private String sendernum;
	private String sendername;
	private String reply;

	public String getMsg() {
		return msg;
	}

	public String getSendernum() {
		return sendernum;
	}

	public String getSendername() {
		return sendername;
	}

	public String getReply() {
		return reply;
	}

	@Override
	public String toString() {
		return "MessageBean [msg=" + msg + ", sendernum=" + sendernum + ", sendername=" + sendername + ", reply="
				+ reply + "]";
	}
}

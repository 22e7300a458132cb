package com.bralevo.weixun.bean;

/**
 * 一条聊天消息
 */
public class MessageItem {
	private int msgType;
	private String sendernum;
	private long time;
	private String message;
	/**
	 * ChatDB stores isComMeg as is_come 1 or 0 and reads it back as true only for 1.
	 */
	private boolean isComMeg;
	private int isNew;
	private String reply;

	public MessageItem(int msgType, String sendernum, long time, String message, boolean isComMeg, int isNew,
			String reply) {
		this.msgType = msgType;
		this.sendernum = sendernum;
		this.time = time;
		this.message = message;
		this.isComMeg = isComMeg;
		this.isNew = isNew;
		this.reply = reply;
	}

	public int getMsgType() {
		return msgType;
	}

	public String getSendernum() {
		return sendernum;
	}

	public long getTime() {
		return time;
	}

	public String getMessage() {
		return message;
	}

	public boolean isComMeg() {
		return isComMeg;
	}

	public int getIsNew() {
		return isNew;
	}

	public String getReply() {
		return reply;
	}
}

package com.bralevo.weixun.bean;

/**
 * 最近会话
 */
public class RecentItem {
	/**
	 * userId is the primary key of the recent table, so saving another item with the same userId
	 * replaces the earlier row.
	 */
	private String userId;
	private String name;
	private String message;
	private int headImg;
	private long time;

	public RecentItem(String userId, String name, String message, int headImg, long time) {
		this.userId = userId;
		this.name = name;
		this.message = message;
		this.headImg = headImg;
		this.time = time;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getMessage() {
		return message;
	}

	public int getHeadImg() {
		return headImg;
	}

	public long getTime() {
		return time;
	}
}

package com.bralevo.weixun.models;

/**
 * 申请代理的返回结果
 */
public class ShenqingResult {
	/**
	 * This is an Integer, so it stays null when no errcode was set.
	 */
	private Integer errcode;
	private String errmsg;

	public Integer getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}
}

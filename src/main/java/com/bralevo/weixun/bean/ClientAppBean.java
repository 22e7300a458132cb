package com.bralevo.weixun.bean;

/**
 * Fields are public, so the getters only mirror them.
 */
public class ClientAppBean {
	public String ico;
	public String tip;
	public String url;

	public String getIco() {
		return ico;
	}

	public String getTip() {
		return tip;
	}

	public String getUrl() {
		return url;
	}
}

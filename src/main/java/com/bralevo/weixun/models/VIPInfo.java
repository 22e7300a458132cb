/*
 * Mutable data holder for VIP display and account values: hotline and its icon, avatar and brand
 * icons, app name, gateway number, points, balance, title and linked shop. All fields are Strings
 * except isvip, so numeric-looking values such as points and balance are kept unparsed. Each
 * getter returns its field unchanged and each setter stores its argument with no checks.
 */
package com.bralevo.weixun.models;

public class VIPInfo {

	private String hotcall_tip;// 开通VIP提示
	private String hotcall;// 热线号码
	private String callimg;// 热线号码icon
	private String header_ico;// 头像
	private String brand_ico;// 品牌头像
	private String appname;// VIP app名字
	private String gateway_phone;// 网关号码
	private String point;// VIP app多少分
	private String balance;// VIP app余额
	/**
	 * Boxed, so it is null until set; comparing it to an int unboxes it and throws
	 * NullPointerException in that case.
	 */
	private Integer isvip;// VIP是否开通
	private String title;// VIP标题
	private String shop;// 关联店铺 Id

	public String getHotcall_tip() {
		return hotcall_tip;
	}

	public void setHotcall_tip(String hotcall_tip) {
		this.hotcall_tip = hotcall_tip;
	}

	public String getHeader_ico() {
		return header_ico;
	}

	public void setHeader_ico(String header_ico) {
		this.header_ico = header_ico;
	}

	public String getBrand_ico() {
		return brand_ico;
	}

	public void setBrand_ico(String brand_ico) {
		this.brand_ico = brand_ico;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getGateway_phone() {
		return gateway_phone;
	}

	public void setGateway_phone(String gateway_phone) {
		this.gateway_phone = gateway_phone;
	}

	public String getAppname() {
		return appname;
	}

	public String getCallimg() {
		return callimg;
	}

	public void setCallimg(String callimg) {
		this.callimg = callimg;
	}

	public String getHotcall() {
		return hotcall;
	}

	public void setHotcall(String hotcall) {
		this.hotcall = hotcall;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public Integer getIsvip() {
		return isvip;
	}

	public void setIsvip(Integer isvip) {
		this.isvip = isvip;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShop() {
		return shop;
	}

	public void setShop(String shop) {
		this.shop = shop;
	}

}

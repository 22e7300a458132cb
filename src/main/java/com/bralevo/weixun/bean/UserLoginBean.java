/*
 * Mirrors the JSON that a login request returns: errcode and errmsg at the top, plus a data
 * object. The data object carries account values such as balance, rates and SIP host and port, an
 * app block of URLs and texts, and lists of client app entries and banners. Every value is kept as
 * a string. The nested types are inner, not static, classes, so each instance belongs to an
 * enclosing UserLoginBean.
 */
package com.bralevo.weixun.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户登录返回bean类
 */
public class UserLoginBean {

	private static final long serialVersionUID = 1L;
	public String errcode;
	public String errmsg;
	public data data;
	public class data
	{
		
		private static final long serialVersionUID = 1L;
		public String point;
		public String balance;
		public String expdate;
		public app app;
		public String service_num;
		/**
		 * Both lists start empty, so a freshly constructed data object has no entries rather than
		 * null lists.
		 */
		public List<clientapp> clientapp = new ArrayList<clientapp>();
		public List<banner> banner = new ArrayList<banner>();
		public String rewardBalance;
		public String authMobile;
		public String rate1;
		public String rate2;
		public String platform;
		public String vip1;
		public String vip1NeedMoney;
		public String vip2;
		public String vip2NeedMoney;
		public String siphost;
		public String sipport;
		public String offerwall_tip;
		public String shownum_mode;
		public String callback_tones;
				
	}
	public class clientapp
	{
		private static final long serialVersionUID = 1L;
		public String ico;
		public String url;
		public String tip;
		
	}
	public class banner
	{
		private static final long serialVersionUID = 1L;
		public String url;
		public String ico;
	}
	public class app
	{
		private static final long serialVersionUID = 1L;
		public String appname;
		public String bulletin;
		public String hotcall;
		public String share_url;
		public String share_pic;
		public String share_content;
		public String moreapplicationurl;
		public String moreapplicationico;
		public String callimg;
		public String hotcall_tip;
		public String client_pay_ico;
		public String client_pay_url;
		public String client_shop_url;
		public String client_shop_tip;
		public String client_find_tip;
		public String sms_msg;
		public String header_ico;
		public String shop_url;
		public String mypurse_url;
		
		
	}
}

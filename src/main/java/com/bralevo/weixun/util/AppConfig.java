/*
 * Holds the app's configuration as static constants: literal keys and ids, values read from string
 * resources through LanceApp.mApplication, and server endpoints built by appending fixed paths to
 * HOME_URL. The resource-backed fields are set when the class is initialized, so the first read of
 * any non-literal field calls getString on LanceApp.mApplication, and that field must already hold
 * the application then. getInstance returns one shared object, but all values are static and can
 * be read without it.
 */
package com.bralevo.weixun.util;

import com.bralevo.weixun.R;
import com.bralevo.weixun.application.LanceApp;

public class AppConfig {
	public static final Boolean APP_COMPLETED_VERSION = true;

	/**
	 * String literals such as this one are compile-time constants, so javac copies their values
	 * into the code that reads them; changing one requires recompiling those readers, and reading
	 * them does not trigger the resource lookups below.
	 */
	public static final String REGKEY = "REGKEY_PLACEHOLDER";

	public static final String APPID = "1000";

	public static final String QUMI_KEY = "QUMI_KEY_PLACEHOLDER";

	public static final String QUMI_ID = "QUMI_ID_PLACEHOLDER";

	public static final String BAIDU_APPS_ID = "BAIDU_APPS_ID_PLACEHOLDER";

	public static final String BAIDU_JIFEI = "BAIDU_APPS_ID_PLACEHOLDER";

	public static final String MIDI_ID = "MIDI_ID_PLACEHOLDER";

	public static final String MIDI_SECRET = "MIDI_SECRET_PLACEHOLDER";

	// Limei 墙广告
	public static final String LIMEI_WALL = "LIMEI_WALL_PLACEHOLDER";

	// 腾讯插屏广告
	public static final String TENCENT_APPID = "TENCENT_APPID_PLACEHOLDER";
	public static final String TENCENT_INTERSTITIAL_POS_ID = "TENCENT_POS_ID_PLACEHOLDER";

	// 广多多积分墙
	public static final String DOMO_ID = "DOMO_ID_PLACEHOLDER";

	/**
	 * These lookups run once, during class initialization; if LanceApp.mApplication is still null
	 * then, initialization fails and the class cannot be used afterwards.
	 */
	public static final String APPKEY = LanceApp.mApplication.getString(R.string.app_key);
	public static final String LOGIN_MANAGER_KEY = LanceApp.mApplication.getString(R.string.main_manager_key);

	public static final String DES_IV = LanceApp.mApplication.getString(R.string.des_id);
	public static final String DES_KEY = LanceApp.mApplication.getString(R.string.des_key);

	public static final String HOME_URL = LanceApp.mApplication.getString(R.string.home_url);

	/**
	 * Each endpoint is plain string concatenation, so the home_url resource must end with a slash;
	 * otherwise "api/openVip" fuses onto the last segment of the base address.
	 */
	public static final String OPEN_VIP = HOME_URL + "api/openVip";
	public static final String CLOSE_VIP = HOME_URL + "api/closeVip";
	public static final String HELP_URL = HOME_URL + "sm/index";
	/**
	 * Endpoints ending in a query key or a trailing path segment, like this one, are only
	 * prefixes: a user value must be appended before the request is sent.
	 */
	public static final String GOLD_SHOP_URL = HOME_URL + "userwap/shop/index?u=";
	public static final String FREE_REG_URL = HOME_URL + "wap/reg/uid/";
	public static final String SHOP_MANAGER_URL = HOME_URL + "sync/agentmanage/";
	public static final String CHECK_VERSION = HOME_URL + "api/ClientVersion";

	public static final String SEARCH_LIST_URL = HOME_URL + "sync/cdr/username/";
	public static final String BAIDU_PUSHTOKEN_URL = HOME_URL + "api/BindPushToken";
	public static final String GET_PASSWORD_URL = HOME_URL + "api/findpwdbyagent";

	public static final String PUSH_MESSAGE_URL = HOME_URL + "api/pushmsg";
	public static final String MATCH_CALL_URL = HOME_URL + "api/MatchCall";
	public static final String UPLOAD_EXCEPTION_URL = HOME_URL + "api/UploadExceptionver1";
	public static final String UPLOAD_IMAGE_URL = HOME_URL + "api/UploadAgentImgver1";
	public static final String BUSINESS_URL = HOME_URL + "api/applyagent"; // 申请代理
	public static final String CALLBACK_URL = HOME_URL + "api/callback";
	public static final String SKY_RECHAR_URL = HOME_URL + "api/moneyPay"; // 话费充值
	public static final String PAYMENT_URL = HOME_URL + "api/payment"; // 提现支付
	public static final String INTERFACE_DIY1_URL = HOME_URL + "interface/diy1/acctname/";
	public static final String MATCH_FRIENDS_URL = HOME_URL + "api/matchfriends";
	public static final String PAY_URL = HOME_URL + "pay/client/u/"; // 支付接口
	public static final String LOTTERY = HOME_URL + "api/lotteryByfree"; // 摇奖
	public static final String LOAD_LOTTERY_URL = HOME_URL + "api/loadlottery"; // 获取已中的奖品
	public static final String INITLOGIN_URL = HOME_URL + "api/userloginVer1"; // 初始化，获取代理信息接口
	public static final String ADD_POINT_URL = HOME_URL + "api/UploadOfferwallver1"; // 添加积分接口

	public static final String MANAGER_LOGIN_URL = HOME_URL + "api/agentlogin";
	public static final String FEED_BACK_URL = HOME_URL + "api/feedback";

	// 号码显示接口
	public static final String CHANGE_MODE_NUMBER = HOME_URL + "api/changeShowNumMode";
	private static final Object INSTANCE_LOCK = new Object();
	private static AppConfig instance;

	/**
	 * Double-checked lazy creation guarded by INSTANCE_LOCK, so concurrent first calls build only
	 * one instance. All of the class's useful members are static; the instance carries no state of
	 * its own.
	 */
	public static AppConfig getInstance() {
		if (instance == null) {
			synchronized (INSTANCE_LOCK) {
				if (instance == null) {
					instance = new AppConfig();
				}
			}
		}
		return instance;
	}

}

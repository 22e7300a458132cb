package com.bralevo.weixun;

/**
 * Holder for the SCREEN_TYPE values carried by BaseScreen.
 */
public class SCREEN {
	public static enum SCREEN_TYPE {
		LOGIN_T, DIALER_T, OFFICE_PAY_T
	}
}

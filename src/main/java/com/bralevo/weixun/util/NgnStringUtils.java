package com.bralevo.weixun.util;

public class NgnStringUtils {

	/**
	 * Whitespace-only strings count as not empty.
	 */
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static String emptyValue() {
		return "";
	}
}

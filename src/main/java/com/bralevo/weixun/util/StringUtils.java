package com.bralevo.weixun.util;

public class StringUtils {

	// 去掉号码中的国家码和空白
	public static String replace(String tel) {
		// "+86 138-0000-0000" gives "13800000000". Only the +86 prefix is removed, and tel must
		// not be null.
		tel = tel.replace(" ", "").replace("-", "");
		if (tel.startsWith("+86"))
			tel = tel.substring(3);
		return tel;
	}
}

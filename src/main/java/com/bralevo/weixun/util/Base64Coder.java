package com.bralevo.weixun.util;

import android.util.Base64;

public class Base64Coder {

	// Base64 编码，按行分隔
	public static byte[] encodeLines(byte[] in) {
		// DEFAULT breaks lines every 76 characters and ends with a newline.
		return Base64.encode(in, Base64.DEFAULT);
	}
}

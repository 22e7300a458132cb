package com.bralevo.weixun.util;

import com.google.gson.Gson;

public class GsonTools {

	public static <T> T fromJson(String json, Class<T> cls) {
		// A null or empty json gives null. Malformed json throws JsonSyntaxException.
		return new Gson().fromJson(json, cls);
	}
}

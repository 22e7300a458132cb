package com.bralevo.weixun.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送与聊天的设置
 */
public class SharePreferenceUtil {
	private SharedPreferences sp;

	public SharePreferenceUtil(Context context, String file) {
		sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/**
	 * Sound is on until it is set otherwise.
	 */
	public boolean getMsgSound() {
		return sp.getBoolean("isVoice", true);
	}

	public String getNick() {
		return sp.getString("nick", "");
	}

	public void setAppId(String appid) {
		// commit writes synchronously and blocks the calling thread.
		sp.edit().putString("appid", appid).commit();
	}

	public void setChannelId(String channelId) {
		sp.edit().putString("channelId", channelId).commit();
	}

	public void setUserId(String userId) {
		sp.edit().putString("userId", userId).commit();
	}
}

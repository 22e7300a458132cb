// Stand-in for the Baidu push SDK's PushManager (the push service is not here). Like the service, startWork
// answers the app with the bind broadcast (method_bind, error 0, response_params appid/channel_id/user_id);
// the ids are derived from the api key and the package. setTags keeps the tags it was given.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {
	public static final List<String> tags = new ArrayList<String>();

	public static void startWork(Context context, int loginType, String apiKey) {
		String appid = String.valueOf(Math.abs(String.valueOf(apiKey).hashCode()));
		String seed = context.getPackageName() + "/" + apiKey;
		String userId = String.valueOf(UUID.nameUUIDFromBytes(seed.getBytes()).getMostSignificantBits() & Long.MAX_VALUE);
		String channelId = String.valueOf(UUID.nameUUIDFromBytes(("channel" + seed).getBytes()).getLeastSignificantBits() & Long.MAX_VALUE);
		String content = "{\"request_id\":\"" + System.currentTimeMillis() + "\",\"response_params\":{\"appid\":\""
				+ appid + "\",\"channel_id\":\"" + channelId + "\",\"user_id\":\"" + userId + "\"}}";
		Intent intent = new Intent("com.baidu.android.pushservice.action.RECEIVE");
		intent.setPackage(context.getPackageName());
		intent.putExtra("method", "method_bind");
		intent.putExtra("error_msg", 0);
		intent.putExtra("content", content.getBytes());
		context.sendBroadcast(intent);
	}

	public static void setTags(Context context, List<String> list) {
		tags.clear();
		tags.addAll(list);
	}
}

/*
 * Sends the saved user's push SDK channel and user ids to the given URL. doInBackground posts a
 * signed request built from the stored number, the userId and channelId read from shared
 * preferences, fixed os and password values, and a timestamp in seconds. The reply is not parsed;
 * onPostExecute only logs the two stored ids.
 */
package com.bralevo.weixun.https;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bralevo.weixun.autocallback.HttpHelper;
import com.bralevo.weixun.autocallback.MD5Util;
import com.bralevo.weixun.models.HttpTool;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AsyncPushToken extends AsyncTask<String, String, String> {
	private Context context;
	private SharedPreferences mPref;
	String url = "";
	private String userId="";
	private String channelId="";

	public AsyncPushToken(String url, Context context, String userId,
			String channelId) {
		this.context = context;
		this.url = url;
		this.userId = userId;
		this.channelId = channelId;
		mPref = PreferenceManager.getDefaultSharedPreferences(context);

	}

	@Override
	protected String doInBackground(String... params) {
		// Stays "error" if building or sending the request throws; in either case the outcome
		// shows up only in the logs.
		String result = "error";
		try {
			String timeline = new StringBuilder()
					.append(new Date().getTime() / 1000).toString();// 时间戳

			Map<String, String> mapParams = new HashMap<String, String>();
			mapParams.put("appid", "1000");
			mapParams.put("username", mPref.getString("number", ""));
			mapParams.put("password", "1");
			mapParams.put("sdk_channelid", mPref.getString("channelId", ""));
			mapParams.put("sdk_userid", mPref.getString("userId", ""));
			mapParams.put("os", "3");
			mapParams.put("timeline", timeline);

			// The sign is computed over every other parameter and only then added.
			String value = MD5Util.MD5(HttpTool.calculateSign(mapParams))
					.toLowerCase();// 转小写
			mapParams.put("sign", value);

			result = HttpHelper.httpPost(url, mapParams);
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.e("UserID", mPref.getString("userId", ""));
		Log.e("Channled", mPref.getString("channelId", ""));
		super.onPostExecute(result);
	}

}

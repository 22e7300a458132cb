/*
 * Fetches the app's basic settings for the saved user and stores them in default shared
 * preferences. doInBackground posts a signed request with the stored number and a timestamp in
 * seconds. onPostExecute runs on the UI thread and parses the reply. On errcode 0 it writes the
 * hot-call tip, the shop URL, the SIP host and port, the brand text and, when it has changed, the
 * brand image URL, all in one commit; any other errcode shows the server's errmsg.
 */
package com.bralevo.weixun.https;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.bralevo.weixun.autocallback.HttpHelper;
import com.bralevo.weixun.autocallback.MD5Util;
import com.bralevo.weixun.models.HttpTool;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化应用基本信息
 *
 */
public class AsyncInitApione extends AsyncTask<String, String, String> {
	private Context context;
	private SharedPreferences mPref;
	private String hot_call_tip;
	private String shop_url;
	String url = "";

	/**
	 * Package-private, so only classes in this package can create it.
	 */
	AsyncInitApione(String url, Context context) {
		this.context = context;
		this.url = url;
		mPref = PreferenceManager.getDefaultSharedPreferences(context);

	}

	@Override
	protected String doInBackground(String... params) {
		// "error" marks a failed request, which onPostExecute then ignores without any message.
		String result = "error";
		try {
			String timeline = new StringBuilder()
					.append(new Date().getTime() / 1000).toString();// 时间戳

			Map<String, String> mapParams = new HashMap<String, String>();
			mapParams.put("appid", "1000");
			mapParams.put("username", mPref.getString("number", ""));
			mapParams.put("timeline", timeline);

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
		if (!"error".equals(result) && result != null) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// data is read before errcode; a reply without "data" reads as empty, so its error
				// message is still shown.
				JSONObject data = new JSONObject(jsonObject.optString("data", "{}"));
				int errcode = jsonObject.getInt("errcode");
				if (errcode == 0) {
					long timestamp = new Date().getTime();
					SharedPreferences.Editor editor = mPref.edit();
					// Each value is read with getString, so a missing key throws before commit and
					// none of these settings are saved.
					hot_call_tip = data.getString("hotcall_tip");
					shop_url = data.getString("shop_url");
					String siphost = data.getString("siphost");
					String sipport = data.getString("sipport");
					String brandImage = data.getString("brand_ico");
					String brandText = data.getString("brand_tip");
					// Brand_url is rewritten only when it differs from the stored value; either
					// way a toast reports which case occurred.
					if (!mPref.getString("Brand_url", "").equals(brandImage)) {
						editor.putString("Brand_url", brandImage);
						Toast.makeText(context, "不一样", Toast.LENGTH_LONG).show();

					} else {
						Toast.makeText(context, "一样", Toast.LENGTH_LONG).show();
					}

					editor.putString("hot_call_tip", hot_call_tip);
					editor.putString("shop_url", shop_url);
					editor.putString("siphost", siphost);
					editor.putString("sipport", sipport);
					editor.putString("Brand_text", brandText);

					// commit writes all queued values together and waits until they are saved.
					editor.commit();

				} else {

					Toast.makeText(context, jsonObject.getString("errmsg"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.onPostExecute(result);
	}

}

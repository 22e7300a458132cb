/*
 * Sends a text message from the saved user to another user through the server. The constructor
 * keeps the recipient and the text. doInBackground posts them, signed, with the stored number and
 * a timestamp in seconds. onPostExecute toasts success on errcode 0 and the server's errmsg
 * otherwise.
 */
package com.bralevo.weixun.https;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.bralevo.weixun.autocallback.HttpHelper;
import com.bralevo.weixun.models.HttpTool;
import com.bralevo.weixun.util.AppConfig;
import com.bralevo.weixun.autocallback.MD5Util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AsyncSendMessage extends AsyncTask<String, String, String> {

	private Context context;
	private String receive_name;
	private String msg = "";
	private SharedPreferences preferences;

	public AsyncSendMessage(Context context, String receive_name, String msg) {
		super();
		this.context = context;
		this.receive_name = receive_name;
		this.msg = msg;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);

	}

	@Override
	protected String doInBackground(String... params) {
		// Stays null if building or posting the request throws.
		String result = null;
		try {
			String timeline = new StringBuilder()
					.append(new Date().getTime() / 1000).toString();// 时间戳
			Map<String, String> mapParams = new HashMap<String, String>();
			mapParams.put("appid", "1000");
			mapParams.put("username", preferences.getString("number", ""));
			mapParams.put("password", "1");
			mapParams.put("receive_username", receive_name);
			mapParams.put("msg", msg);
			mapParams.put("timeline", timeline);

			// Computed before "sign" is put, so the signature covers only the other six
			// parameters.
			String value = MD5Util.MD5(HttpTool.calculateSign(mapParams))
					.toLowerCase();
			mapParams.put("sign", value);

			result = HttpHelper.httpPost(AppConfig.PUSH_MESSAGE_URL, mapParams);
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// Every failure, including a null result, shows that the message was not sent.
		try {
			JSONObject jsonObject = new JSONObject(result);
			// getInt throws if errcode is absent, which also lands in the catch.
			int errcode = jsonObject.getInt("errcode");
			if (errcode == 0) {
				Toast.makeText(context, "发送成功", Toast.LENGTH_LONG).show();

			} else {

				Toast.makeText(context, jsonObject.getString("errmsg"),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Toast.makeText(context, "发送失败，请检查网络", Toast.LENGTH_LONG).show();
		}
		super.onPostExecute(result);
	}
}

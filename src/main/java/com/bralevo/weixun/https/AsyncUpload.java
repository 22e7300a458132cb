/*
 * Sends the phone numbers stored under matchphone to a matching service and stores the pairing the
 * server returns. doInBackground posts them, signed, with the stored number. onPostExecute splits
 * the returned data string into local and remote numbers and saves them as comma-separated lists
 * under local_call and remort_call.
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
import com.bralevo.weixun.util.AppConfig;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AsyncUpload extends AsyncTask<String, String, String> {
	private Context context;
	private SharedPreferences mPref;
	String url = "";
	private String num;

	public AsyncUpload(String url, Context context, String num) {
		this.context = context;
		this.url = url;
		this.num = num;
		mPref = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	protected String doInBackground(String... params) {
		// Null on failure; onPostExecute then stores nothing.
		String result = null;

		try {
			String timeline = new StringBuilder().append(new Date().getTime() / 1000)
					.toString();// 时间戳
			Map<String, String> mapParams = new HashMap<String, String>();
			mapParams.put("appid", "1000");
			mapParams.put("username", mPref.getString("number", ""));
			mapParams.put("password", "1");
			mapParams.put("format", "string");
			// The whole stored string goes into one parameter, exactly as it is kept in
			// preferences.
			mapParams.put("calls", mPref.getString("matchphone", ""));
			mapParams.put("timeline", timeline);

			String value = MD5Util.MD5(HttpTool.calculateSign(mapParams)).toLowerCase();
			mapParams.put("sign", value);

			result = HttpHelper.httpPost(AppConfig.MATCH_CALL_URL, mapParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.e("cd", String.valueOf(result));
		JSONObject json;

		try {
			json = new JSONObject(result);
			String pairList = json.getString("data");
			
			// data holds comma-separated local=remote pairs: "a=b,c=d" gives local_call "a,c," and
			// remort_call "b,d,", each with a trailing comma.
			String[] pairs = pairList.split(",");
			StringBuilder localBuilder = new StringBuilder();
			StringBuilder remoteBuilder = new StringBuilder();

			for (String pair : pairs) {
				// Empty pieces, such as the one after a trailing comma, are skipped. A piece
				// without '=' throws at phones[1], and then nothing is saved.
				if (!pair.equals(null) && !pair.equals("")) {
					String[] phones = pair.split("=");
					localBuilder.append(phones[0]).append(",");
					remoteBuilder.append(phones[1]).append(",");
				}
			}
			String localPhones = localBuilder.toString();
			String remotePhones = remoteBuilder.toString();
			

			Log.e("cd", localPhones);
			// Written only after every pair has been parsed, in one commit.
			SharedPreferences.Editor editor = mPref.edit();
			editor.putString("local_call",localPhones);
			editor.putString("remort_call",remotePhones);
			editor.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPostExecute(result);

	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);

	}

}

/*
 * Checks with the server whether a newer app version exists and caches the answer in default
 * shared preferences. doInBackground posts a signed request that carries the stored number, the
 * platform and the local version code. onPostExecute reads data.version, data.msg and data.url and
 * saves them as update_msg, update_server_ver and update_url. Nothing is shown to the user here.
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
import com.bralevo.weixun.util.TestVersion;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 判断升级的
 *
 */
public class AsyncUpdateSoftWare extends AsyncTask<String, String, String> {
	private Context context;
	private SharedPreferences mPref;
	String url = "";
	int local_ver;// 本地版本号
	int server_ver;

	private String update_url = "";

	public AsyncUpdateSoftWare(String url, Context context) {
		this.context = context;
		this.url = url;
		mPref = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	protected String doInBackground(String... params) {
		// Left as "error" when the request throws; that text is not JSON, so onPostExecute stores
		// nothing.
		String result = "error";
		try {
			String timeline = new StringBuilder()
					.append(new Date().getTime() / 1000).toString();

			Map<String, String> mapParams = new HashMap<String, String>();
			mapParams.put("appid", "1000");
			mapParams.put("username", mPref.getString("number", ""));
			mapParams.put("os", "android");

			mapParams.put("version",
					String.valueOf(TestVersion.getVerCode(context)));
			mapParams.put("timeline", timeline);

			String value = MD5Util.MD5(HttpTool.calculateSign(mapParams))
					.toLowerCase();
			mapParams.put("sign", value);

			result = HttpHelper.httpPost(AppConfig.CHECK_VERSION, mapParams);
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.e("返回數據", result);
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject data = jsonObject.getJSONObject("data");
			String version = data.getString("version");
			String msg = data.getString("msg");
			update_url = data.getString("url");

			// 用于判断版本号，修改标志
			local_ver = TestVersion.getVerCode(context);
			// Parsed before any write, so a non-numeric version skips all three saves.
			server_ver = Integer.parseInt(version);

			// Each value gets its own edit and commit. All values are read first, so a missing key
			// leaves every stored value unchanged.
			mPref.edit().putString("update_msg", msg).commit();
			mPref.edit().putString("update_server_ver", version).commit();
			mPref.edit().putString("update_url", update_url).commit();

			Log.e("版本号", version);
			Log.e("更新信息", msg);
			Log.e("更新地址", update_url);

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPostExecute(result);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}
}

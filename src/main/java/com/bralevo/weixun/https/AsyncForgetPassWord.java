/*
 * Asks the server to recover the password for one phone number, with a cancelable progress dialog
 * shown from construction until the reply is handled. The constructor shows the dialog, and
 * doInBackground sends a signed POST with the number and a timestamp in seconds. onPostExecute
 * then parses the reply, closes the dialog and toasts one of three things: a notice that the
 * password will be given by voice call, the server's errmsg, or a network failure.
 */
package com.bralevo.weixun.https;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.bralevo.weixun.autocallback.HttpHelper;
import com.bralevo.weixun.autocallback.MD5Util;
import com.bralevo.weixun.models.HttpTool;
import com.bralevo.weixun.util.AppConfig;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AsyncForgetPassWord extends AsyncTask<String, String, String> {
	private Context context;
	private String name;//用户号码
	private SharedPreferences preferences;
	private ProgressDialog dialog;
	
	public AsyncForgetPassWord(Context context, String name) {
		super();
		this.context = context;
		this.name = name;
		this.preferences= PreferenceManager.getDefaultSharedPreferences(context);
		dialog = new ProgressDialog(context);
		dialog.setTitle(null);
		dialog.setMessage("正在向服务器发送请求找回密码...");
		dialog.setCancelable(true);
		dialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			// Milliseconds divided by 1000 give whole seconds, e.g. 12345678 ms becomes "12345".
			String timeline = new StringBuilder()
					.append(new Date().getTime() / 1000).toString();// 时间戳

			Map<String, String> mapParams = new HashMap<String, String>();
			mapParams.put("appid", "1000");
			mapParams.put("username", name);
			mapParams.put("timeline", timeline);

			// The sign is computed over the other three parameters and only then added, so it
			// never covers itself.
			String value = MD5Util.MD5(HttpTool.calculateSign(mapParams))
					.toLowerCase();
			mapParams.put("sign", value);

			result = HttpHelper.httpPost(AppConfig.GET_PASSWORD_URL, mapParams);
		} catch (Exception e) {
		}
		// Stays null if anything above throws.
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			// A null or non-JSON result throws here and falls to the catch, which closes the dialog
			// and says the request failed.
			JSONObject jsonObject = new JSONObject(result);
			int errcode = jsonObject.getInt("errcode");
			
			if (errcode == 0) {
				Toast.makeText(context, "请保持手机畅通，系统将语音回复您当前的密码。", Toast.LENGTH_LONG).show();
				dialog.dismiss();
			} else {

				Toast.makeText(context, jsonObject.getString("errmsg"), Toast.LENGTH_LONG).show();
				dialog.dismiss();
			}
		}catch (Exception e) {
			dialog.dismiss();
			Toast.makeText(context, "找回密码失败，请检查网络", Toast.LENGTH_LONG).show();
		}

	}
}

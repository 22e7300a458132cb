package com.bralevo.weixun;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.bralevo.weixun.inter.AsyncDoback;
import com.bralevo.weixun.inter.HttpAsyncTask;
import com.bralevo.weixun.models.HttpTool;
import com.bralevo.weixun.util.AppConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 回拨：请服务器先呼叫本机，再接通被叫 callee
 */
public class CallBackUI extends Activity implements AsyncDoback {
	private TextView mTvStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_callback);
		SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(this);
		String callee = mPref.getString("callee", "");
		((TextView) findViewById(R.id.textViewCallee)).setText(callee);
		mTvStatus = findViewById(R.id.textViewStatus);
		// The flag is cleared before the request, so recreating this activity, for example on
		// rotation, does not send a second callback request.
		if (mPref.getBoolean("CALLBACK", false)) {
			mPref.edit().putBoolean("CALLBACK", false).commit();
			mTvStatus.setText("请求回拨中...");
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", mPref.getString("number", ""));
			params.put("password", mPref.getString("password", ""));
			params.put("callnum", callee);
			new HttpAsyncTask(this, AppConfig.CALLBACK_URL).execute(HttpTool.signed(params));
		}
	}

	@Override
	public void gethttpstring(String jsonstring) {
		// A null or unparsable reply, or one without errmsg, shows the network error tip instead.
		try {
			mTvStatus.setText(new JSONObject(jsonstring).getString("errmsg"));
		} catch (Exception e) {
			mTvStatus.setText(R.string.net_error_tip);
		}
	}
}

package com.bralevo.weixun;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bralevo.weixun.inter.AsyncDoback;
import com.bralevo.weixun.inter.HttpAsyncTask;
import com.bralevo.weixun.models.HttpTool;
import com.bralevo.weixun.util.AppConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 开通或关闭 VIP
 */
public class VipActivity extends Activity implements AsyncDoback, View.OnClickListener {
	private SharedPreferences mPref;
	private TextView mTvVip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_layout);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		mTvVip = findViewById(R.id.textView_vip);
		((TextView) findViewById(R.id.textView_money)).setText(getString(R.string.open_vip_tip)
				+ mPref.getString("vip1NeedMoney", ""));
		findViewById(R.id.bt_open_vip).setOnClickListener(this);
		findViewById(R.id.bt_close_vip).setOnClickListener(this);
		showVip();
	}

	private void showVip() {
		// Only vip_id "1" shows as VIP. A missing or any other value shows the plain-user text.
		mTvVip.setText("1".equals(mPref.getString("vip_id", "")) ? "VIP" : "普通用户");
	}

	@Override
	public void onClick(View v) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", mPref.getString("number", ""));
		params.put("password", mPref.getString("password", ""));
		// Both buttons share this handler. Any view id other than bt_open_vip goes to CLOSE_VIP.
		new HttpAsyncTask(this, v.getId() == R.id.bt_open_vip ? AppConfig.OPEN_VIP : AppConfig.CLOSE_VIP)
				.execute(HttpTool.signed(params));
	}

	@Override
	public void gethttpstring(String jsonstring) {
		try {
			JSONObject json = new JSONObject(jsonstring);
			// Preferences and the label change only on errcode 0. If data or one of its fields is
			// missing, nothing is saved and the network error tip shows instead of errmsg.
			if (json.getInt("errcode") == 0) {
				JSONObject data = json.getJSONObject("data");
				mPref.edit().putString("vip_id", data.getString("vip_id")).putString("vip", data.getString("vip"))
						.putString("balance", data.getString("balance")).commit();
				showVip();
			}
			Toast.makeText(this, json.getString("errmsg"), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_LONG).show();
		}
	}
}

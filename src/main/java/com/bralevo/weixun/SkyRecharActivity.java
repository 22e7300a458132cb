package com.bralevo.weixun;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bralevo.weixun.inter.AsyncDoback;
import com.bralevo.weixun.inter.HttpAsyncTask;
import com.bralevo.weixun.models.HttpTool;
import com.bralevo.weixun.util.AppConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 代理商给用户充话费
 */
public class SkyRecharActivity extends Activity implements AsyncDoback, View.OnClickListener {
	private EditText mEtNumber, mEtMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skyrechar_layout);
		mEtNumber = findViewById(R.id.etnumber);
		mEtMoney = findViewById(R.id.etmoney);
		findViewById(R.id.etpay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both fields are required after trimming, so whitespace-only input counts as empty.
		if (mEtNumber.getText().toString().trim().length() == 0 || mEtMoney.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "请输入号码和金额", Toast.LENGTH_SHORT).show();
			return;
		}
		SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(this);
		Map<String, String> params = new HashMap<String, String>();
		// Signed with the manager account from preferences, not the user's number and password.
		params.put("username", mPref.getString("managername", ""));
		params.put("password", mPref.getString("managerpassword", ""));
		params.put("phone", mEtNumber.getText().toString().trim());
		// The amount is sent as typed. No numeric check happens here.
		params.put("money", mEtMoney.getText().toString().trim());
		new HttpAsyncTask(this, AppConfig.SKY_RECHAR_URL).execute(HttpTool.signed(params));
	}

	@Override
	public void gethttpstring(String jsonstring) {
		try {
			// Success and failure are not told apart here; errmsg is shown either way.
			Toast.makeText(this, new JSONObject(jsonstring).getString("errmsg"), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_LONG).show();
		}
	}
}

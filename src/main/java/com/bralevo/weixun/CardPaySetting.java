/*
 * Screen for recharging an account with a card number and card password. The phone field is
 * prefilled from the "number" preference. The pay button checks for a network and non-empty card
 * fields, builds a signed parameter map and runs HttpAsyncTask against PAYMENT_URL. The response
 * arrives in gethttpstring through AsyncDoback, which parses errcode and errmsg and shows the
 * message.
 */
package com.bralevo.weixun;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.bralevo.weixun.autocallback.HttpHelper;
import com.bralevo.weixun.autocallback.MD5Util;
import com.bralevo.weixun.inter.AsyncDoback;
import com.bralevo.weixun.inter.HttpAsyncTask;
import com.bralevo.weixun.util.AppConfig;
import com.bralevo.weixun.util.NetworkInfoManager;
import com.bralevo.weixun.util.T;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CardPaySetting extends BaseScreen implements AsyncDoback {
	public static final String TAG = "MainActivity";
	private EditText password;
	private EditText phoneNumber;
	private EditText cardNumber;
	SharedPreferences pref;
	ImageButton cz_backfinsh;
	public CardPaySetting(){
		super(SCREEN.SCREEN_TYPE.OFFICE_PAY_T, TAG);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paycard_activity);
		pref = PreferenceManager.getDefaultSharedPreferences(CardPaySetting.this);
		cz_backfinsh=findViewById(R.id.cz_backfinsh);
		cz_backfinsh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		phoneNumber = findViewById(R.id.editPhoneNumber);
		cardNumber = findViewById(R.id.editTextCardNumber);
		password = findViewById(R.id.editTextPassword);
		phoneNumber.setText(pref.getString("number",""));
		Button payButton = findViewById(R.id.buttonPay);
		payButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (NetworkInfoManager
						.getAvailableNetWorkInfo(CardPaySetting.this)) {
					// Only the card number and password are checked here; the phone field may be
					// empty when the request is sent.
					if(!"".equals(cardNumber.getText().toString()) && !"".equals(password.getText().toString())){
						new HttpAsyncTask(CardPaySetting.this, AppConfig.PAYMENT_URL)
								.execute(buildPaymentParams());
					}else{
						Toast.makeText(getApplicationContext(), "请填手机号、写卡号、卡密",
								Toast.LENGTH_LONG).show();
					}
				} else {
					T.showShort(CardPaySetting.this, "请检车网络");
				}
			}
			private Map<String, String> buildPaymentParams() {
				try {
					// Seconds since the epoch as a string, e.g. 1700000000123 ms becomes
					// "1700000000".
					String time = (new Date().getTime()/1000) + "";
					Map<String, String> map = new HashMap<String, String>();
					map.put("appid", "YOUR_APP_ID");
					map.put("username", phoneNumber.getText().toString());
					map.put("cardname", cardNumber.getText().toString());
					map.put("cardpass", password.getText().toString());
					map.put("timeline", time);
					// The signature is computed over the map before "sign" is added, so it never
					// covers itself; it is then MD5-hashed and lowercased.
					String sign = HttpHelper.calculateSign(map);
					sign = MD5Util.MD5(sign);
					sign = sign.toLowerCase();
					map.put("sign", sign);
					return map;
				} catch (Exception e) {
					return null;
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void gethttpstring(String string) {
		try{
			JSONObject jsonObject = new JSONObject(string);
			int code = jsonObject.getInt("errcode");
			String msg = jsonObject.getString("errmsg");
			// Both success (errcode 0) and failure show the server's errmsg text.
			if(code==0){
				T.showShort(this, msg);
			}else{
				T.showShort(this, msg);
			}
		}catch (Exception e){
			T.showShort(this, "充值失败，请检查网络");
		}


	}
}

package com.bralevo.weixun.message;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bralevo.weixun.R;
import com.bralevo.weixun.autocallback.HttpHelper;
import com.bralevo.weixun.autocallback.MD5Util;
import com.bralevo.weixun.base.BaseActivity;
import com.bralevo.weixun.models.HttpTool;
import com.bralevo.weixun.util.AppConfig;
import com.bralevo.weixun.util.NetworkInfoManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Screen that sends one message to the recipient given in the "msgname" extra.
 */
public class SendMessage extends BaseActivity implements View.OnClickListener {
	private String name;
	private EditText et_sendmsg;
	private TextView send_title;
	private SharedPreferences preferences;
	private Button et_send;
	private ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_message_layout);
		name = getIntent().getStringExtra("msgname");
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		findViews();
	}

	private void findViews() {
		send_title = findViewById(R.id.send_title);
		et_sendmsg = findViewById(R.id.et_sendmsg);
		et_send = findViewById(R.id.et_send);
		et_send.setOnClickListener(this);
		send_title.setText("收件人：" + name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_send:
			// The connectivity check runs before the dialog opens. When offline, only a toast is
			// shown.
			if (NetworkInfoManager.checkNetWorkStatus(getApplicationContext())) {
				dialog = new ProgressDialog(this);
				dialog.setMessage("发送信息中");
				dialog.show();
				new AsyncSendMessage(this).execute("");
			} else {
				Toast.makeText(getApplicationContext(), "请先检查网络在重试发送", Toast.LENGTH_LONG)
						.show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Posts the text with name as receive_username.
	 */
	public class AsyncSendMessage extends AsyncTask<String, String, String> {
		private Context context;

		public AsyncSendMessage(Context context) {
			this.context = context;
		}

		protected String doInBackground(String... args) {

			String result = null;
			try {
				// Unix time in seconds, e.g. 1700000000123 ms becomes "1700000000".
				String timeline = (new Date().getTime()) / 1000 + "";

				Map<String, String> params = new HashMap<String, String>();
				params.put("appid", "1000");
				params.put("username", preferences.getString("number", ""));
				params.put("password", "1");

				params.put("receive_username", name);
				params.put("msg", et_sendmsg.getText().toString());
				params.put("timeline", timeline);
				// The sign covers every other field, so "sign" is added after all of them.
				String sign = MD5Util.MD5(
						HttpTool.calculateSign(params)).toLowerCase();

				params.put("sign", sign);
				result = HttpHelper.httpPost(AppConfig.PUSH_MESSAGE_URL, params);

			} catch (Exception e) {
			}
			// Null when the request throws, which sends onPostExecute into its catch branch.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				int errcode = jsonObject.getInt("errcode");
				// On errcode 0 the screen closes. Otherwise the server's errmsg is shown and the
				// typed text stays.
				if (errcode == 0) {
					Toast.makeText(getApplicationContext(), "成功", Toast.LENGTH_LONG).show();
					dialog.dismiss();
					// context is the SendMessage activity passed in onClick.
					Activity activity = (Activity) context;
					activity.finish();
				} else {
					dialog.dismiss();
					Toast.makeText(getApplicationContext(), jsonObject.getString("errmsg"), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), "发送失败，请检查网络", Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
	}
}

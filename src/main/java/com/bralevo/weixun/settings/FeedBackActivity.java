package com.bralevo.weixun.settings;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bralevo.weixun.R;
import com.bralevo.weixun.inter.AsyncDoback;
import com.bralevo.weixun.inter.HttpAsyncTask;
import com.bralevo.weixun.models.HttpTool;
import com.bralevo.weixun.util.AppConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends Activity implements AsyncDoback, View.OnClickListener {
	private EditText mEtMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back_view);
		mEtMsg = findViewById(R.id.et_feedmsg);
		findViewById(R.id.feed_back_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String msg = mEtMsg.getText().toString().trim();
		// Blank or whitespace-only text is refused before any request is sent.
		if (msg.length() == 0) {
			Toast.makeText(this, R.string.feedmsg, Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		// The username is empty if no "number" was ever saved.
		params.put("username", PreferenceManager.getDefaultSharedPreferences(this).getString("number", ""));
		params.put("msg", msg);
		// The reply comes back through gethttpstring.
		new HttpAsyncTask(this, AppConfig.FEED_BACK_URL).execute(HttpTool.signed(params));
	}

	/**
	 * Shows the server's errmsg whether it reports success or failure. A reply that is not JSON,
	 * or has no errmsg, shows the network error tip.
	 */
	@Override
	public void gethttpstring(String jsonstring) {
		try {
			Toast.makeText(this, new JSONObject(jsonstring).getString("errmsg"), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_LONG).show();
		}
	}
}

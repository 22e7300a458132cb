package com.bralevo.weixun.message;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralevo.weixun.R;
import com.bralevo.weixun.autocallback.HttpHelper;
import com.bralevo.weixun.autocallback.MD5Util;
import com.bralevo.weixun.base.BaseActivity;
import com.bralevo.weixun.models.HttpTool;
import com.bralevo.weixun.service.SmsReceiver;
import com.bralevo.weixun.util.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The handler is an anonymous inner class on the main looper, so this lint warning is suppressed.
 */
@SuppressLint("HandlerLeak")
public class ChatActivity11 extends BaseActivity implements View.OnClickListener, SmsReceiver.SmsRefresh {
	private Button m_BackBtn, m_SendBtn, m_DialBtn;
	private EditText m_MsgEditText;
	private TextView m_PersonName;
	private ListView m_ChatLogList;
	private ChatLogAdapter m_ChatLogAdapter;
	private SharedPreferences preferences;
	private ProgressDialog dialog = null;
	SmsCursor.Person_Sms m_chat_person;// 通话人
	String receiver;
	String msg_phone;
	SmsCursor.SMSs newSms;
	SmsReceiver smsReceiver;
	SmsReceiver.SmsRefresh smsRefresh;
	SmsContent content;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				try {

					// Appends the stored "receive_msg" text only while "panduan" holds "2".
					// Repeated observer callbacks then add nothing more.
					if ("2".equals(preferences.getString("panduan", ""))) {
						SmsCursor.SMSs newSms = new SmsCursor.SMSs();
						newSms.SMSContent = preferences.getString(
								"receive_msg", "");
						newSms.SMSDate = System.currentTimeMillis();
						// SMSType 1 gets the receive layout in getView and 2 the send layout.
						newSms.SMSType = 1;
						m_chat_person.person_smss.add(newSms);
						m_ChatLogAdapter.notifyDataSetChanged();
						m_ChatLogList.setSelection(m_ChatLogList.getCount() - 1); // 设置选中项
						preferences.edit().putString("panduan", "1").commit();// 已显示，不再重复添加
					}
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ADJUST_PAN keeps the layout size and pans the window so the focused input stays above
		// the keyboard.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		setContentView(R.layout.chat_activtity);

		content = new SmsContent(mHandler, m_chat_person);
		// With true, changes to child URIs such as single messages are also reported. This
		// observer is unregistered in onDestroy.
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, content);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		smsReceiver = new SmsReceiver();
		msg_phone = getIntent().getStringExtra("msg_phone");
		IntentFilter smsFilter = new IntentFilter();
		smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// The receiver registered here is released in onDestroy.
		registerReceiver(smsReceiver, smsFilter);
		smsReceiver.setSmsRefresh(this);
		m_chat_person = (SmsCursor.Person_Sms) getIntent().getSerializableExtra(
				"chatperson");
		// Reverses the list in place before it backs the adapter. New messages are then appended
		// at its end.
		Collections.reverse(m_chat_person.person_smss);

		// 通话人的电话号码
		receiver = m_chat_person.Number;

		// Normalizes the number sent as receive_username, e.g. "+8613812345678" becomes
		// "13812345678".
		if (m_chat_person.Number.startsWith("+86")) {
			receiver = m_chat_person.Number.substring(3);
		} else if (m_chat_person.Number.contains("(")) {
			// Drops the first five characters and the last one, so Number must have at least six
			// characters here.
			receiver = m_chat_person.Number.substring(5,
					m_chat_person.Number.length() - 1);
		}

		m_PersonName = findViewById(R.id.text_chat_name);
		m_PersonName.setText(m_chat_person.Name); // 显示通话人姓名

		m_SendBtn = findViewById(R.id.btn_chat_send);
		m_SendBtn.setOnClickListener(this);

		m_BackBtn = findViewById(R.id.btn_chat_back);
		m_BackBtn.setOnClickListener(this);

		m_DialBtn = findViewById(R.id.btn_chat_dial);
		m_DialBtn.setOnClickListener(this); // 拨打电话功能

		m_MsgEditText = findViewById(R.id.et_chat_msg);

		m_ChatLogList = findViewById(R.id.chat_list);
		m_ChatLogAdapter = new ChatLogAdapter(this, null);
		m_ChatLogList.setAdapter(m_ChatLogAdapter);
		// Starts scrolled to the last row.
		m_ChatLogList.setSelection(m_ChatLogAdapter.getCount() - 1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases both registrations made in onCreate.
		unregisterReceiver(smsReceiver);
		getContentResolver().unregisterContentObserver(content);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_chat_send) {
			// A new dialog is made for each send, and AsyncSendMessage dismisses it in every
			// branch of onPostExecute.
			dialog = new ProgressDialog(this);
			dialog.setMessage("发送信息中");
			dialog.show();
			new AsyncSendMessage(this).execute("");
		} else if (v.getId() == R.id.btn_chat_back) {
			finish();
		} else if (v.getId() == R.id.btn_chat_dial) {
			// ACTION_CALL dials at once and needs the CALL_PHONE permission. It uses the raw
			// Number, not the normalized receiver.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://"
					+ m_chat_person.Number));
			startActivity(intent); // 点击拨打按钮打电话
		}
	}

	/**
	 * Rows come straight from m_chat_person.person_smss, so callers add to that list and then call
	 * notifyDataSetChanged.
	 */
	private class ChatLogAdapter extends BaseAdapter {
		private ArrayList<SmsCursor.Person_Sms> persons_sms;
		private Context context;

		public ChatLogAdapter(Context context,
				ArrayList<SmsCursor.Person_Sms> persons_sms) {
			this.persons_sms = persons_sms;
			this.context = context;
		}

		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
			m_ChatLogAdapter.notifyDataSetChanged();
		}

		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			m_ChatLogAdapter.notifyDataSetChanged();
		}

		@Override
		public void notifyDataSetInvalidated() {
			super.notifyDataSetInvalidated();

		}

		public int getCount() {
			if (m_chat_person.person_smss.size() > 0
					&& m_chat_person.person_smss != null) {
				return m_chat_person.person_smss.size();
			}
			return 0;
		}

		public void updateListView(ArrayList<SmsCursor.Person_Sms> persons_sms) {
			this.persons_sms = persons_sms;
			notifyDataSetChanged();
		}

		@Override
		public void notifyDataSetChanged() {
			// 提醒界面显示更新，会自动更新ListView
			super.notifyDataSetChanged();

		}

		@Override
		public Object getItem(int position) {
			return m_chat_person.person_smss.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a fresh row on every call and picks the layout by SMSType: 1 received, 2 sent.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			Date sendtime;
			SmsCursor.SMSs personsms = m_chat_person.person_smss.get(position);
			if (personsms.SMSType == 1) {
				convertView = LayoutInflater.from(ChatActivity11.this).inflate(
						R.layout.chat_list_item_receive, null);
			} else if (personsms.SMSType == 2) {
				convertView = LayoutInflater.from(ChatActivity11.this).inflate(
						R.layout.chat_list_item_send, null);

			}
			TextView tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			TextView tvContent = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);

			sendtime = new Date(m_chat_person.person_smss.get(position).SMSDate);
			// Shows only the day as yyyy/MM/dd, without the time of day.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
			String time = dateFormat.format(sendtime);
			tvSendTime.setText(time);
			tvContent.setText(m_chat_person.person_smss.get(position).SMSContent);

			return convertView;

		}
	}

	/**
	 * Turns every SMS provider change into an empty message what=0. onChange runs on the handler's
	 * thread because the handler is passed to super.
	 */
	public class SmsContent extends ContentObserver {
		private Handler mHandler;
		SmsCursor.Person_Sms m_chat_person;

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);

			mHandler.sendEmptyMessage(0);
		}

		public SmsContent(Handler handler, SmsCursor.Person_Sms m_chat_person) {
			super(handler);
			mHandler = handler;
			this.m_chat_person = m_chat_person;

		}
	}

	/**
	 * Called by SmsReceiver when a message arrives. It appends the message and scrolls to it.
	 */
	@Override
	public void toRefresh(SmsCursor.SMSs newSms) {
		m_chat_person.person_smss.add(newSms);

		m_ChatLogAdapter.notifyDataSetChanged();

		m_ChatLogList.setSelection(m_ChatLogList.getCount() - 1); // 设置选中项
	}

	/**
	 * doInBackground runs off the main thread, and onPostExecute runs on it, so UI work stays in
	 * onPostExecute.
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

				params.put("receive_username", receiver);
				params.put("msg", m_MsgEditText.getText().toString());
				params.put("timeline", timeline);
				// The sign covers every other field, so "sign" must be added last. It is the
				// lower-cased MD5 of HttpTool.calculateSign's output.
				String sign = MD5Util.MD5(
						HttpTool.calculateSign(params)).toLowerCase();

				params.put("sign", sign);

				Log.e("号码", receiver);

				result = HttpHelper.httpPost(AppConfig.PUSH_MESSAGE_URL, params);

			} catch (Exception e) {
			}
			// Null when the request throws, so onPostExecute then takes its catch branch.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// errcode 0 means success. Any other value shows errmsg and clears the input.
				int errcode = jsonObject.getInt("errcode");
				String errmsg = jsonObject.getString("errmsg");

				if (errcode == 0) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							m_MsgEditText.getWindowToken(), 0);
					// The text is read before the field is cleared because it becomes the new sent
					// row.
					String sentText = m_MsgEditText.getText().toString();
					m_MsgEditText.setText("");
					Toast.makeText(getApplicationContext(), "消息发送成功", Toast.LENGTH_LONG).show();
					dialog.dismiss();
					SmsCursor.SMSs newSms = new SmsCursor.SMSs();
					// "panduan" is reset to "1" before addSms, so a provider change here makes the
					// handler add no received row.
					preferences.edit().putString("panduan", "1").commit();
					newSms.SMSContent = sentText;

					newSms.SMSDate = System.currentTimeMillis();

					newSms.SMSType = 2;
					m_chat_person.person_smss.add(newSms);

					m_ChatLogAdapter.notifyDataSetChanged();
					m_MsgEditText.setText("");
					m_ChatLogList
							.setSelection(m_ChatLogList.getCount() - 1); // 设置选中项
					// Stores the sent message under the raw Number with type 2.
					PhoneUtils.addSms(m_chat_person.Number,
							newSms.SMSContent, newSms.SMSDate, newSms.SMSType);

				} else {
					dialog.dismiss();

					m_MsgEditText.setText("");
					Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_LONG).show();

				}

			} catch (Exception e) {
				// Reached on a null result, a non-JSON body, or a body without errcode or errmsg.
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), "消息发送失败，请检查网络", Toast.LENGTH_LONG).show();
			}

			super.onPostExecute(result);
		}
	}
}

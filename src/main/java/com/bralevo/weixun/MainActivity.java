package com.bralevo.weixun;

import android.app.ActivityManager;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.android.internal.telephony.ITelephony;
import com.bralevo.weixun.application.LanceApp;
import com.bralevo.weixun.autoanswer.AutoAnswerNotifier;
import com.bralevo.weixun.https.AsyncPushToken;
import com.bralevo.weixun.https.DownloadFileAsync;
import com.bralevo.weixun.util.AppConfig;
import com.bralevo.weixun.util.NetworkInfoManager;
import com.bralevo.weixun.util.SdCardUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class MainActivity extends TabActivity {

	private SharedPreferences mPreferences;
	private String userId;
	private String channelId;

	private static final String TAB_CALL = "通话";
	private static final String TAB_CALL_LOG = "通话记录";
	private static final String TAB_CONTACTS = "联系人";
	private static final String TAB_SETTINGS = "嘉盟科技";
	private static final String TAB_PURSE = "信息";
	public static RadioGroup rg;
	public static TabHost tabs = null;

	TelephonyManager telManager;

	/** Reference to the auto-answer notifier */
	private AutoAnswerNotifier mNotifier;

	String brandText;
	String brandUrl;
	String imei = "";
	String toneUrl = "";

	private String url = "";

	public static final String ACTION_END_CALL = "com.gzseed.phoneshow.ACTION_END_CALL";

	@Override
	protected void onPause() {

		super.onPause();
		Log.e("Main_onPause", "Main_onPause");
	}

	@Override
	protected void onStop() {

		super.onStop();
		Log.e("Main_onStop", "Main_onStop");
		
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getPackageName();
		String mainClassName = getPackageName() + ".MainActivity";
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (tasksInfo.size() > 0){
			ComponentName topComponent = tasksInfo.get(0).topActivity;
			if (packageName.equals(topComponent.getPackageName())) {
				if (topComponent.getClassName().equals(mainClassName)) {
					return;
				}
			}else if (checkNetwork){
				NetworkInfoManager.toggleMobileData(getApplicationContext(),false);
			}
		}

	}

	@Override
	protected void onStart() {

		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();
		toneUrl = mPreferences.getString("callback_tones", "");
		SdCardUtil.checkAndCreateDirectory("/NTS_DownLoads");

		File toneFile = new File(Environment.getExternalStorageDirectory()
				+ "/NTS_DownLoads/"
				+ toneUrl.substring(toneUrl.lastIndexOf("/") + 1, toneUrl.length()));
		if (!toneFile.exists()) {
			new DownloadFileAsync(this, toneUrl).execute(toneUrl);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LanceApp app = ((LanceApp) getApplication());
		app.addActivity(this);
		setContentView(R.layout.activity_main);
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		imei = getDeviceImei();
		new AsyncPushToken(AppConfig.BAIDU_PUSHTOKEN_URL,
				getApplicationContext(), mPreferences.getString("userId", ""),
				mPreferences.getString("channelId", "")).execute("");

		getApplicationContext().getSharedPreferences(
				"test", Context.MODE_PRIVATE);
		url = mPreferences.getString("mypurse_url", "");

		rg = findViewById(R.id.radioGroup1);
		initTabWidget();

		mNotifier = new AutoAnswerNotifier(this);
		mNotifier.updateNotification();
		autoAnswerCount = 0;
		calling = 1;

		registerReceiver(mEndCallReceiver, new IntentFilter(ACTION_END_CALL));
		telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telListener = new TelListener();
		telManager.listen(telListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	// 得到移动设备的IMEI号
	private String getDeviceImei() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	private void initTabWidget() {
		tabs = this.getTabHost();

		TabHost.TabSpec callSpec = tabs.newTabSpec(TAB_CALL).setIndicator(
				TAB_CALL);
		callSpec.setContent(new Intent(this, CallActivity.class));
		tabs.addTab(callSpec);

		TabHost.TabSpec callLogSpec = tabs.newTabSpec(TAB_CALL_LOG).setIndicator(
				TAB_CALL_LOG);
		callLogSpec.setContent(new Intent(this, CallogTab.class));
		tabs.addTab(callLogSpec);

		TabHost.TabSpec purseSpec = tabs.newTabSpec(TAB_PURSE).setIndicator(
				TAB_PURSE);
		Intent purseIntent = new Intent(this, Brand.class);
		purseIntent.putExtra("url_name", "我的钱袋");
		purseIntent.putExtra("url_key", url);
		purseSpec.setContent(purseIntent);
		tabs.addTab(purseSpec);

		TabHost.TabSpec contactsSpec = tabs.newTabSpec(TAB_CONTACTS).setIndicator(
				TAB_CONTACTS);
		contactsSpec.setContent(new Intent(this, ContactsTab.class));
		tabs.addTab(contactsSpec);

		TabHost.TabSpec settingsSpec = tabs.newTabSpec(TAB_SETTINGS).setIndicator(
				TAB_SETTINGS);
		settingsSpec.setContent(new Intent(this, SettingsTab.class));
		tabs.addTab(settingsSpec);

		tabs.setCurrentTabByTag(TAB_PURSE);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.RadioButton1:
					tabs.setCurrentTabByTag(TAB_CALL);
					break;

				case R.id.RadioButton2:
					tabs.setCurrentTabByTag(TAB_CALL_LOG);
					break;

				case R.id.RadioButton5:
					tabs.setCurrentTabByTag(TAB_PURSE);
					break;

				case R.id.RadioButton3:
					tabs.setCurrentTabByTag(TAB_CONTACTS);
					break;

				case R.id.RadioButton4:
					tabs.setCurrentTabByTag(TAB_SETTINGS);
					break;

				}

			}

		});

	}

	private BroadcastReceiver mEndCallReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction().equals(ACTION_END_CALL)) {
			}
		}
	};

	private TelListener telListener = null;
	private int autoAnswerCount = 0;
	private int calling = 0;

	private class TelListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			Log.v("Phone State", "state:" + state);

			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				Log.v("Phone State", "incoming number:" + incomingNumber
						+ " ended");
				if (calling == 1 && autoAnswerCount > 0) {
					calling = 0;
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.v("Phone State", "incoming number:" + incomingNumber
						+ "picked up");
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				Log.v("Phone State", "incoming number:" + incomingNumber
						+ " received");
				try {
					if (autoAnswerCount == 0) {
						answerPhoneAidl();
					}
					autoAnswerCount++;

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

		}

		private void answerPhoneAidl() {
			try {
				ITelephony telephony;
				telephony = getITelephony(telManager);
				telephony.getClass().getMethod("answerRingingCall").invoke(telephony);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("反射不行，改别的方法");
				answerRingingCall(MainActivity.this);
			}
		}

		public ITelephony getITelephony(TelephonyManager telephonyManager) throws Exception {
			Method getITelephonyMethod = null;

			getITelephonyMethod = telephonyManager.getClass().getDeclaredMethod(
					"getITelephony");
			getITelephonyMethod.setAccessible(true);
			return (ITelephony) getITelephonyMethod
					.invoke(telephonyManager);
		}

		private void answerRingingCall(Context context) {
			try {
				Intent plugIn = new Intent(
						"android.intent.action.HEADSET_PLUG");
				plugIn.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
				plugIn.putExtra("state", 1);
				plugIn.putExtra("microphone", 1);
				plugIn.putExtra("name", "Headset");
				MainActivity.this.sendOrderedBroadcast(plugIn,
						"android.permission.CALL_PRIVILEGED");
				Intent buttonDown = new Intent(
						"android.intent.action.MEDIA_BUTTON");
				KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_HEADSETHOOK);
				buttonDown.putExtra("android.intent.extra.KEY_EVENT",
						downEvent);
				MainActivity.this.sendOrderedBroadcast(buttonDown,
						"android.permission.CALL_PRIVILEGED");
				Intent buttonUp = new Intent(
						"android.intent.action.MEDIA_BUTTON");
				KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP,
						KeyEvent.KEYCODE_HEADSETHOOK);
				buttonUp.putExtra("android.intent.extra.KEY_EVENT",
						upEvent);
				MainActivity.this.sendOrderedBroadcast(buttonUp,
						"android.permission.CALL_PRIVILEGED");
				Intent plugOut = new Intent(
						"android.intent.action.HEADSET_PLUG");
				plugOut.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
				plugOut.putExtra("state", 0);
				plugOut.putExtra("microphone", 1);
				plugOut.putExtra("name", "Headset");
				MainActivity.this.sendOrderedBroadcast(plugOut,
						"android.permission.CALL_PRIVILEGED");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mEndCallReceiver);
		try {
			if (telListener != null) {
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				telephonyManager.listen(telListener,
						PhoneStateListener.LISTEN_NONE);
				telListener = null;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	boolean checkNetwork = false;

}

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
	private String U_id;
	private String C_id;

	private static final String TAB_MENU1 = "通话";
	private static final String TAB_MENU2 = "通话记录";
	private static final String TAB_MENU3 = "联系人";
	private static final String TAB_MENU4 = "嘉盟科技";
	private static final String TAB_MENU5 = "信息";
	public static RadioGroup rg;
	public static TabHost tabs = null;

	TelephonyManager telManager;

	/** Reference to the auto-answer notifier */
	private AutoAnswerNotifier mNotifier;

	String Brand_Text;
	String Brand_URL;
	String imei = "";
	String mp3 = "";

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
		String bingMapClassName = getPackageName() + ".MainActivity";
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (tasksInfo.size() > 0){
			ComponentName topConponent = tasksInfo.get(0).topActivity;
			if (packageName.equals(topConponent.getPackageName())) {
				if (topConponent.getClassName().equals(bingMapClassName)) {
					return;
				}
			}else if (checknetwork){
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
		mp3 = mPreferences.getString("callback_tones", "");
		SdCardUtil.checkAndCreateDirectory("/NTS_DownLoads");

		File f = new File(Environment.getExternalStorageDirectory()
				+ "/NTS_DownLoads/"
				+ mp3.substring(mp3.lastIndexOf("/") + 1, mp3.length()));
		if (!f.exists()) {
			new DownloadFileAsync(this, mp3).execute(mp3);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LanceApp appState = ((LanceApp) getApplication());
		appState.addActivity(this);
		setContentView(R.layout.activity_main);
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		imei = getDeviceImei();
		new AsyncPushToken(AppConfig.BAIDU_PUSHTOKEN_URL,
				getApplicationContext(), mPreferences.getString("userId", ""),
				mPreferences.getString("channelId", "")).execute("");

		getApplicationContext().getSharedPreferences(
				"test", Context.MODE_PRIVATE);
		url = mPreferences.getString("mypurse_url", "");

		rg = (RadioGroup) findViewById(R.id.radioGroup1);
		initTabWidget();

		mNotifier = new AutoAnswerNotifier(this);
		mNotifier.updateNotification();
		iAutoCnt = 0;
		iCalling = 1;

		registerReceiver(mEndCallReceiver, new IntentFilter(ACTION_END_CALL));
		telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		iTelListener = new TelListener();
		telManager.listen(iTelListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	// 得到移动设备的IMEI号
	private String getDeviceImei() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		return imei;
	}

	private void initTabWidget() {
		tabs = this.getTabHost();

		TabHost.TabSpec spec1 = tabs.newTabSpec(TAB_MENU1).setIndicator(
				TAB_MENU1);
		spec1.setContent(new Intent(this, CallActivity.class));
		tabs.addTab(spec1);

		TabHost.TabSpec spec2 = tabs.newTabSpec(TAB_MENU2).setIndicator(
				TAB_MENU2);
		spec2.setContent(new Intent(this, CallogTab.class));
		tabs.addTab(spec2);

		TabHost.TabSpec spec5 = tabs.newTabSpec(TAB_MENU5).setIndicator(
				TAB_MENU5);
		Intent mIntent = new Intent(this, Brand.class);
		mIntent.putExtra("url_name", "我的钱袋");
		mIntent.putExtra("url_key", url);
		spec5.setContent(mIntent);
		tabs.addTab(spec5);

		TabHost.TabSpec spec3 = tabs.newTabSpec(TAB_MENU3).setIndicator(
				TAB_MENU3);
		spec3.setContent(new Intent(this, ContactsTab.class));
		tabs.addTab(spec3);

		TabHost.TabSpec spec4 = tabs.newTabSpec(TAB_MENU4).setIndicator(
				TAB_MENU4);
		spec4.setContent(new Intent(this, SettingsTab.class));
		tabs.addTab(spec4);

		tabs.setCurrentTabByTag(TAB_MENU5);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.RadioButton1:
					tabs.setCurrentTabByTag(TAB_MENU1);
					break;

				case R.id.RadioButton2:
					tabs.setCurrentTabByTag(TAB_MENU2);
					break;

				case R.id.RadioButton5:
					tabs.setCurrentTabByTag(TAB_MENU5);
					break;

				case R.id.RadioButton3:
					tabs.setCurrentTabByTag(TAB_MENU3);
					break;

				case R.id.RadioButton4:
					tabs.setCurrentTabByTag(TAB_MENU4);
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

	private TelListener iTelListener = null;
	private int iAutoCnt = 0;
	private int iCalling = 0;

	private class TelListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			Log.v("Phone State", "state:" + state);

			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				Log.v("Phone State", "incoming number:" + incomingNumber
						+ " ended");
				if (iCalling == 1 && iAutoCnt > 0) {
					iCalling = 0;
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
					if (iAutoCnt == 0) {
						answerPhoneAidl();
					}
					iAutoCnt++;

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

		}

		private void answerPhoneAidl() {
			try {
				ITelephony itelephony;
				itelephony = getITelephony(telManager);
				itelephony.getClass().getMethod("answerRingingCall").invoke(itelephony);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("反射不行，改别的方法");
				answerRingingCall(MainActivity.this);
			}
		}

		public ITelephony getITelephony(TelephonyManager tm) throws Exception {
			Method getITelephonyMethod = null;

			getITelephonyMethod = tm.getClass().getDeclaredMethod(
					"getITelephony");
			getITelephonyMethod.setAccessible(true);
			return (ITelephony) getITelephonyMethod
					.invoke(tm);
		}

		private void answerRingingCall(Context paramContext) {
			try {
				Intent localIntent1 = new Intent(
						"android.intent.action.HEADSET_PLUG");
				localIntent1.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
				localIntent1.putExtra("state", 1);
				localIntent1.putExtra("microphone", 1);
				localIntent1.putExtra("name", "Headset");
				MainActivity.this.sendOrderedBroadcast(localIntent1,
						"android.permission.CALL_PRIVILEGED");
				Intent localIntent2 = new Intent(
						"android.intent.action.MEDIA_BUTTON");
				KeyEvent localKeyEvent1 = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_HEADSETHOOK);
				localIntent2.putExtra("android.intent.extra.KEY_EVENT",
						localKeyEvent1);
				MainActivity.this.sendOrderedBroadcast(localIntent2,
						"android.permission.CALL_PRIVILEGED");
				Intent localIntent3 = new Intent(
						"android.intent.action.MEDIA_BUTTON");
				KeyEvent localKeyEvent2 = new KeyEvent(KeyEvent.ACTION_UP,
						KeyEvent.KEYCODE_HEADSETHOOK);
				localIntent3.putExtra("android.intent.extra.KEY_EVENT",
						localKeyEvent2);
				MainActivity.this.sendOrderedBroadcast(localIntent3,
						"android.permission.CALL_PRIVILEGED");
				Intent localIntent4 = new Intent(
						"android.intent.action.HEADSET_PLUG");
				localIntent4.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
				localIntent4.putExtra("state", 0);
				localIntent4.putExtra("microphone", 1);
				localIntent4.putExtra("name", "Headset");
				MainActivity.this.sendOrderedBroadcast(localIntent4,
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
			if (iTelListener != null) {
				TelephonyManager telephonymanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				telephonymanager.listen(iTelListener,
						PhoneStateListener.LISTEN_NONE);
				iTelListener = null;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	boolean checknetwork = false;

}

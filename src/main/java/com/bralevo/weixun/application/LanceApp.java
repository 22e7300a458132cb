package com.bralevo.weixun.application;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.bralevo.weixun.R;
import com.bralevo.weixun.db.ChatDB;
import com.bralevo.weixun.util.SharePreferenceUtil;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用程序：保存自身实例、Activity 栈与共用的服务
 */
public class LanceApp extends Application {
	public static LanceApp mApplication;
	public Vibrator mVibrator;
	/**
	 * Activities stay listed until finishAll. Nothing here removes one that finishes on its own.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	private Gson mGson;
	private SharePreferenceUtil mSpUtil;
	private MediaPlayer mMediaPlayer;
	private ChatDB mChatDB;

	// 宿主可能在 onCreate 之前就创建清单里的广播接收者，它们在构造时取实例
	public LanceApp() {
		mApplication = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
	}

	public static LanceApp getInstance() {
		return mApplication;
	}

	// 得到设备的IMEI号
	public String getLocalImeiAddress() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Needs the READ_PHONE_STATE permission and may return null on devices without telephony.
		return tm.getDeviceId();
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 退出时关闭所有Activity
	public void finishAll() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Cleared after finishing, so a later finishAll does not finish them again.
		activityList.clear();
	}

	/**
	 * The lazy getters are synchronized, so concurrent first calls still create only one instance.
	 */
	public synchronized Gson getGson() {
		if (mGson == null)
			mGson = new Gson();
		return mGson;
	}

	public synchronized SharePreferenceUtil getSpUtil() {
		if (mSpUtil == null)
			mSpUtil = new SharePreferenceUtil(this, "push_msg");
		return mSpUtil;
	}

	public synchronized MediaPlayer getMediaPlayer() {
		if (mMediaPlayer == null)
			mMediaPlayer = MediaPlayer.create(this, R.raw.office);
		return mMediaPlayer;
	}

	public NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public synchronized ChatDB getMessageDB() {
		if (mChatDB == null)
			mChatDB = new ChatDB(this);
		return mChatDB;
	}

	public ChatDB getRecentDB() {
		// Messages and recent chats share one ChatDB.
		return getMessageDB();
	}
}

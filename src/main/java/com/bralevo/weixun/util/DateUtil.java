package com.bralevo.weixun.util;

import android.content.Context;

import com.bralevo.weixun.R;
import com.bralevo.weixun.application.LanceApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	public static String getTodayDate() {
		return getDay(System.currentTimeMillis());
	}

	public static String getDay(long time) {
		// Uses the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	// 通话记录时间：今天、昨天显示时分，其他显示日期
	public static String getTime(String date) throws Exception {
		// The input must match this pattern exactly, or parse throws.
		Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
		Calendar today = Calendar.getInstance();
		Calendar day = Calendar.getInstance();
		day.setTime(d);
		String hm = new SimpleDateFormat("HH:mm").format(d);
		// Only compared within the same year, so Dec 31 viewed on Jan 1 falls through to the plain
		// date.
		int days = today.get(Calendar.DAY_OF_YEAR) - day.get(Calendar.DAY_OF_YEAR);
		if (today.get(Calendar.YEAR) == day.get(Calendar.YEAR) && days == 0)
			return LanceApp.getInstance().getString(R.string.day_today) + " " + hm;
		if (today.get(Calendar.YEAR) == day.get(Calendar.YEAR) && days == 1)
			return LanceApp.getInstance().getString(R.string.day_yesterday) + " " + hm;
		return new SimpleDateFormat("MM-dd HH:mm").format(d);
	}

	// 网络状态，可用时以 "OK" 开头
	public static String checkNetworkInfo(Context context) {
		// Callers test the "OK" prefix.
		return NetUtil.isNetConnected(context) ? "OK" : "NO";
	}
}

package com.bralevo.weixun.message;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

/**
 * Only logs each SMS change. onChange runs on the given handler's thread.
 */
public class SmssContentObserver extends ContentObserver {

	public SmssContentObserver(Handler handler) {
		super(handler);
		
	}

	@Override
	public void onChange(boolean selfChange) {
		Log.e("信息变化变化变化", "信息变化");
		super.onChange(selfChange);
		System.out.println("信息变化变化变化");
		}
	  
}

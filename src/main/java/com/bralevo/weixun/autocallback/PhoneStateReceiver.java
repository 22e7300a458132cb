/*
 * Reacts to each broadcast by reading the current call state from TelephonyManager rather than
 * from the intent. While ringing it prints the incoming_number extra and schedules a task one
 * second later. When idle it calls Utils.sendEndCallBroadCast, and off-hook and other states do
 * nothing.
 */
package com.bralevo.weixun.autocallback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;

public class PhoneStateReceiver extends BroadcastReceiver {
	
	/**
	 * Static, so the ringing and idle branches are serialized across all receiver instances.
	 */
	private static final Object monitor = new Object();

	private TelephonyManager telephonyManager = null;
	@Override
	public void onReceive(final Context context, Intent intent) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		switch (telephonyManager.getCallState()) {
		case TelephonyManager.CALL_STATE_RINGING:
			final String number = intent.getStringExtra("incoming_number");
			System.out.println("number:" + number);
			
			synchronized (monitor) {
			// Binds to the looper of the thread that runs onReceive.
			Handler handler = new Handler();
			// delayed task currently does nothing
			handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						}
				}, 1000);
			}
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			synchronized (monitor) {
				Utils.sendEndCallBroadCast(context);
        	}
			
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			break;
		default:

			break;
		}
	}

}

package com.bralevo.weixun.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.bralevo.weixun.message.SmsCursor;

/**
 * 收到短信时交给打开的会话
 */
public class SmsReceiver extends BroadcastReceiver {

	public interface SmsRefresh {
		void toRefresh(SmsCursor.SMSs newSms);
	}

	private SmsRefresh smsRefresh;

	public void setSmsRefresh(SmsRefresh smsRefresh) {
		this.smsRefresh = smsRefresh;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		// With no listener the message is dropped; nothing is stored here.
		if (messages == null || messages.length == 0 || smsRefresh == null)
			return;
		// A long SMS arrives in several parts, and joining them in order rebuilds the text.
		StringBuilder body = new StringBuilder();
		for (SmsMessage message : messages) {
			body.append(message.getMessageBody());
		}
		SmsCursor.SMSs newSms = new SmsCursor.SMSs();
		newSms.SMSContent = body.toString();
		// The time of the first part stands for the whole message.
		newSms.SMSDate = messages[0].getTimestampMillis();
		// 1 means received, the same value addSms uses.
		newSms.SMSType = 1;
		smsRefresh.toRefresh(newSms);
	}
}

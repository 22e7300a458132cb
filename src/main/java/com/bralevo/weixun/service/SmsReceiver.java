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

	public interface SmsRefrsh {
		void toRefrsh(SmsCursor.SMSs new_sm);
	}

	private SmsRefrsh smsRefrsh;

	public void setSmsRefrsh(SmsRefrsh smsRefrsh) {
		this.smsRefrsh = smsRefrsh;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null || messages.length == 0 || smsRefrsh == null)
			return;
		StringBuilder body = new StringBuilder();
		for (SmsMessage message : messages) {
			body.append(message.getMessageBody());
		}
		SmsCursor.SMSs new_sm = new SmsCursor.SMSs();
		new_sm.SMSContent = body.toString();
		new_sm.SMSDate = messages[0].getTimestampMillis();
		new_sm.SMSType = 1;
		smsRefrsh.toRefrsh(new_sm);
	}
}

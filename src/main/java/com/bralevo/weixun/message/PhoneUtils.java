package com.bralevo.weixun.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.bralevo.weixun.application.LanceApp;

public class PhoneUtils {

	// 根据号码查联系人姓名，查不到时返回号码
	public static String getContactNameFromPhoneNum(Context context, String number) {
		// Uri.encode keeps characters such as '+' or '#' in the number from breaking the lookup
		// path.
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
			if (cursor != null && cursor.moveToFirst())
				return cursor.getString(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// No match, no cursor or a failed query all fall back to the number, so callers always get
		// something to show.
		return number;
	}

	// 写入系统短信库，type 1 收到，2 发出
	public static void addSms(String number, String body, long date, int type) {
		ContentValues values = new ContentValues();
		values.put("address", number);
		values.put("body", body);
		values.put("date", date);
		// Saved as already read, so the row does not show as unread in the system inbox.
		values.put("read", 1);
		values.put("type", type);
		LanceApp.getInstance().getContentResolver().insert(Uri.parse("content://sms/"), values);
	}
}

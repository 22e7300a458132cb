package com.bralevo.weixun;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bralevo.weixun.adapter.CustomContactAdapter;
import com.bralevo.weixun.https.AsyncUpload;
import com.bralevo.weixun.models.ContactItem;
import com.bralevo.weixun.util.AppConfig;
import com.bralevo.weixun.widgets.ContactItemInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 联系人：按拼音排序，服务器认识的号码标红，点击回拨
 */
public class ContactsTab extends Activity implements AdapterView.OnItemClickListener {
	private List<ContactItemInterface> contacts = new ArrayList<ContactItemInterface>();
	private CustomContactAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_tab_contacts2);
		loadContacts();
		adapter = new CustomContactAdapter(this, R.layout.example_contact_item, contacts);
		ListView listView = findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		StringBuilder numbers = new StringBuilder();
		for (ContactItemInterface item : contacts) {
			numbers.append(((ContactItem) item).getNumber()).append(",");
		}
		// commit() writes synchronously, so the list is stored before the upload task below
		// starts. The string ends with a comma, e.g. "111,222,".
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString("matchphone", numbers.toString())
				.commit();
		new AsyncUpload(AppConfig.MATCH_CALL_URL, this, "") {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Only redraws the rows. The contact list itself is not changed here.
				adapter.notifyDataSetChanged();
			}
		}.execute("");
	}

	private void loadContacts() {
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER,
						ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
						ContactsContract.CommonDataKinds.Phone.TYPE }, null, null, null);
		// A null cursor leaves the list empty.
		while (cursor != null && cursor.moveToNext()) {
			ContactItem item = new ContactItem();
			item.setId(cursor.getInt(0));
			item.setNickName(cursor.getString(1));
			// Spaces and dashes are removed, e.g. "138 0013-8000" becomes "13800138000".
			item.setNumber(cursor.getString(2).replace(" ", "").replace("-", ""));
			item.setAvatar(cursor.getInt(3));
			item.setType(cursor.getInt(4));
			contacts.add(item);
		}
		if (cursor != null)
			cursor.close();
		// The query returns one row per phone number, so a contact with several numbers appears
		// once per number, ordered by getItemForIndex.
		Collections.sort(contacts, new Comparator<ContactItemInterface>() {
			@Override
			public int compare(ContactItemInterface a, ContactItemInterface b) {
				return a.getItemForIndex().compareTo(b.getItemForIndex());
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes contacts directly, which holds while the adapter shows this same list
		// in this order.
		ContactItem item = (ContactItem) contacts.get(position);
		SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(this);
		// CallBackUI reads callee and CALLBACK, sends the request and clears the flag. An outgoing
		// entry with duration 1 is also written to the system call log.
		mPref.edit().putString("callee", item.getNumber()).putBoolean("CALLBACK", true).commit();
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.CACHED_NAME, item.getNickName());
		values.put(CallLog.Calls.NUMBER, item.getNumber());
		values.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
		values.put(CallLog.Calls.DATE, System.currentTimeMillis());
		values.put(CallLog.Calls.DURATION, 1);
		getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
		startActivity(new Intent(this, CallBackUI.class));
	}
}

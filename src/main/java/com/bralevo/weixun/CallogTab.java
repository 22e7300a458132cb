/*
 * Shows up to 80 of the newest system call-log entries in a list and lets the user call one of
 * them back. loadCallLog queries the call log newest first, turns each row whose number is longer
 * than four characters into a map of name, number, formatted date and type label, and installs a
 * fresh RecordAdapter that reads the shared listItems field. It runs in onCreate and again on
 * every onResume. Tapping a row reads the name and number back from that row's holder. It then
 * either shows a notice dialog or saves the callee in default preferences, writes an outgoing
 * call-log entry and opens CallBackUI.
 */
package com.bralevo.weixun;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.weixun.util.DateUtil;
import com.bralevo.weixun.util.T;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallogTab extends Activity {
	/**
	 * Static reference assigned in onCreate; getInstance returns null until the first onCreate has
	 * run.
	 */
	public static CallogTab instance;

	private static final int SELECT_CONTENT = 1;

	private static final String TAG = CallogTab.class.getCanonicalName();
	/**
	 * Each map holds the keys date, name, type and number; RecordAdapter reads this field
	 * directly, so assigning a new list changes what the adapter counts and draws.
	 */
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

	private RecordAdapter adapter;
	private ListView mListView;
	private LayoutInflater inflater;
	/**
	 * These labels are stored under "type" and compared again in getView to pick the row icon.
	 */
	private static String incoming = "来电";
	private static String outgoing = "去电";
	private static String missed = "未接来电";
	private long exitTime = 0;
	private SharedPreferences preferences;
	public static CallogTab getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_tab_history);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// instance must be set before the inflater is built from it and before showNotice() builds
		// a dialog on it.
		instance = this;
		inflater = LayoutInflater.from(instance);
		// loadCallLog() assigns mListView, so the click listener can only be attached after this call.
		loadCallLog();
		mListView.setOnItemClickListener(mOnItemListViewClickListener);
		LinearLayout trash = findViewById(R.id.imageButton_trash);
		trash.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The selection "1=1" matches every row, so the whole call log is deleted; the
					// empty list then makes getCount return 0 once the adapter is notified.
					getContentResolver().delete(CallLog.Calls.CONTENT_URI, "1=1", null);
					listItems = new ArrayList<Map<String, Object>>();
					adapter.notifyDataSetChanged();
					T.showLong(getApplicationContext(), "删除通话记录");
				}
			});
	}

	public void loadCallLog() {
		listItems.clear();
		Cursor cursor = getContentResolver().query(
				CallLog.Calls.CONTENT_URI,
				new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
						CallLog.Calls.TYPE, CallLog.Calls.DATE }, null, null,
				"date DESC");

		// .CONTENT_URI 保存所有通话记录
		int rowLimit = cursor.getCount();
		// The cap applies to rows read, not rows shown: rowCount rises before the length check, so
		// if 80 rows are read and 5 have numbers of four characters or fewer, the list holds 75.
		if(rowLimit>80){
			rowLimit=80;
		}
		int rowCount = 0;
		while (cursor.moveToNext()&&rowCount<rowLimit) {
			rowCount++;
			Map<String, Object> listItem = new HashMap<String, Object>();
			String cachedName = cursor.getString(cursor
					.getColumnIndex(CallLog.Calls.CACHED_NAME));
			String number = cursor.getString(cursor
					.getColumnIndex(CallLog.Calls.NUMBER));
			String callType = cursor.getString(cursor
					.getColumnIndex(CallLog.Calls.TYPE));
			String dateMillis = cursor.getString(cursor
					.getColumnIndex(CallLog.Calls.DATE));
			// This pattern is the string that getView passes to DateUtil.getTime; if that call
			// throws, the row shows this string unchanged.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The DATE column holds epoch milliseconds, read here as a string and parsed back to a
			// long.
			Date callDate = new Date(Long.parseLong(dateMillis));
			String date = dateFormat.format(callDate);
			// Rows whose number has four characters or fewer are left out entirely, with no map
			// added.
			if(number.length()>4){
				listItem.put("date", date);
				// A row with no cached contact name gets a fixed placeholder label instead.
				if (cachedName == null) {
					cachedName = "未知";
					Log.e("temp_name", cachedName + "");
				}
				listItem.put("name", cachedName);
	
				// TYPE values 1, 2 and 3 are the incoming, outgoing and missed types of
				// CallLog.Calls; any other value leaves "type" unset, and getView then falls
				// through to the missed icon.
				if (callType.equals("1")) {
					listItem.put("type", incoming);
				} else if (callType.equals("2")) {
					listItem.put("type", outgoing);
				} else if (callType.equals("3")) {
					listItem.put("type", missed);
				} else {
					Log.e("Test", "erro");
				}
				listItem.put("number", number);
				
				listItems.add(listItem);
			}
		}

		cursor.close();
		// A new adapter on every load also discards the previous adapter's rowViews cache, so rows
		// are inflated again.
		adapter = new RecordAdapter(this);
		mListView = findViewById(R.id.screen_tab_history_listView);
		mListView.setAdapter(adapter);
	}

	private void showNotice(){
		// Single-button notice: the cancel button is hidden and OK only dismisses the dialog.
		final Dialog dialog = new Dialog(instance, R.style.SimpleDialog);
		View layout = inflater.inflate(R.layout.dialog_show_delete_chat, null);
		dialog.setContentView(layout);
		((TextView) layout.findViewById(R.id.dialog_view_title)).setText("温馨提示");
		((TextView) layout.findViewById(R.id.text)).setText("打固话，请加区号；打短号，请用本机打");

		Button btn_ok = layout.findViewById(R.id.dialog_button_ok);
		((Button) layout.findViewById(R.id.dialog_button_cancel)).setVisibility(View.GONE);

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
		dialog.show();
	}
	@Override
	protected void onResume() {
		// loadCallLog() installs a new adapter each time, so entries inserted by a click show up when the
		// user returns.
		loadCallLog();
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back launches the home screen and returns true, so this activity is not finished; other
		// keys go to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			home.addCategory(Intent.CATEGORY_HOME);
			this.startActivity(home);

		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;

	}

	class RecordAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		/**
		 * Caches one inflated view per list position for the adapter's lifetime; the convertView
		 * passed in is ignored, so each position is inflated at most once, while its texts and
		 * icons are rebound on every call.
		 */
		HashMap<Integer,View> rowViews=new HashMap<Integer, View>();

		public RecordAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (rowViews.get(position)==null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.layout_item_adapter02, null);
				holder.type = convertView.findViewById(R.id.imageView1);

				holder.arrow = convertView.findViewById(R.id.callog_image);
				holder.call_line = convertView.findViewById(R.id.layout_xian);
				holder.name = convertView.findViewById(R.id.nickname);
				holder.number = convertView.findViewById(R.id.phone);
				holder.date = convertView.findViewById(R.id.time);
				rowViews.put(position, convertView);
				convertView.setTag(holder);
			} else {
				convertView = rowViews.get(position);
				holder = (ViewHolder) convertView.getTag();
			}
			// Everything below runs for both new and cached rows, so a cached view always shows
			// the current listItems entry at this position.
			holder.arrow.setImageResource(R.drawable.callog_jiantou);
			holder.call_line.setImageResource(R.drawable.call_line);
			String type = (String) listItems.get(position).get("type");
			if (incoming.equals(type)) {
				holder.type.setImageResource(R.drawable.call_coming);
			} else if (outgoing.equals(type)) {
				holder.type.setImageResource(R.drawable.call_ougoing);
			} else {
				holder.type.setImageResource(R.drawable.call_missing);
			}

			holder.name.setText((String) listItems.get(position).get("name"));
			holder.number.setText((String) listItems.get(position)
					.get("number"));
			// If DateUtil.getTime throws on the formatted date, the raw formatted string is shown
			// instead.
			try {
				holder.date.setText(DateUtil.getTime(
						(String) listItems.get(position).get("date")));
			} catch (Exception e) {
				e.printStackTrace();
				holder.date.setText((String) listItems.get(position).get(
						"date"));
			}
			return convertView;
		}

		/**
		 * Stored as the row view's tag, so the click listener can read the shown number and name
		 * back without going through listItems.
		 */
		class ViewHolder {
			public TextView name;
			public TextView number;
			public TextView date;
			public TextView duration;
			public ImageView type;
			public ImageView arrow;
			public ImageView call_line;

		}
	}

	/** 通话记录列表的点击监听 */
	private final AdapterView.OnItemClickListener mOnItemListViewClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			RecordAdapter.ViewHolder holder = (RecordAdapter.ViewHolder) view.getTag();
			String number = holder.number.getText().toString();
			String name=holder.name.getText().toString();
			// A number shorter than 11 characters goes ahead only when a non-empty set_code
			// preference exists; otherwise the notice is shown and nothing is saved or inserted.
			if (number.length() < 11 && (number.length() != 7 || number.length() != 8)) {
				if(preferences.getString("set_code", "").equals("")){
					showNotice();
					return;
				}
			}
			SharedPreferences mPref = PreferenceManager
					.getDefaultSharedPreferences(CallogTab.this);
			// The values are saved with commit, so they are written before CallBackUI is started.
			mPref.edit().putString("callee", number).commit();
			mPref.edit().putBoolean("CALLBACK", true).commit();
			Intent intent = new Intent(CallogTab.this, CallBackUI.class);
			// 保存打出的电话记录

			ContentValues values = new ContentValues();
			// The inserted entry is outgoing, dated now, with a duration of 1; it reaches the list
			// at the next onResume.
			values.put(CallLog.Calls.CACHED_NAME, name);
			values.put(CallLog.Calls.NUMBER, number);
			values.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
			values.put(CallLog.Calls.DATE, System.currentTimeMillis());
			values.put(CallLog.Calls.DURATION, 1);
			instance.getContentResolver().insert(
					CallLog.Calls.CONTENT_URI, values);
			startActivity(intent);
		}
	};
}

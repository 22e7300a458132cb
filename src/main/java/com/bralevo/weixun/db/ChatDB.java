package com.bralevo.weixun.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bralevo.weixun.bean.MessageItem;
import com.bralevo.weixun.bean.RecentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息与最近会话的本地存储
 */
public class ChatDB extends SQLiteOpenHelper {

	public ChatDB(Context context) {
		// Version 1. onUpgrade does nothing, so raising the version leaves the old tables as they
		// are.
		super(context, "lance_chat.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, type INTEGER,"
				+ " time INTEGER, msg TEXT, is_come INTEGER, is_new INTEGER, reply TEXT)");
		db.execSQL("CREATE TABLE recent (user_id TEXT PRIMARY KEY, name TEXT, msg TEXT, head INTEGER, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void saveMsg(String id, MessageItem item) {
		// id becomes user_id, and item.getSendernum() is not stored.
		getWritableDatabase().execSQL(
				"INSERT INTO message (user_id, type, time, msg, is_come, is_new, reply) VALUES (?,?,?,?,?,?,?)",
				new Object[] { id, item.getMsgType(), item.getTime(), item.getMessage(), item.isComMeg() ? 1 : 0,
						item.getIsNew(), item.getReply() });
	}

	public void saveRecent(RecentItem item) {
		// INSERT OR REPLACE keeps one row per user_id, with the latest save winning.
		getWritableDatabase().execSQL("INSERT OR REPLACE INTO recent (user_id, name, msg, head, time) VALUES (?,?,?,?,?)",
				new Object[] { item.getUserId(), item.getName(), item.getMessage(), item.getHeadImg(), item.getTime() });
	}

	// 所有消息，最新的在前
	public List<MessageItem> getMsgList() {
		List<MessageItem> list = new ArrayList<MessageItem>();
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT type, user_id, time, msg, is_come, is_new, reply FROM message ORDER BY time DESC, _id DESC", null);
		while (cursor.moveToNext()) {
			// is_come reads back as true only for 1.
			list.add(new MessageItem(cursor.getInt(0), cursor.getString(1), cursor.getLong(2), cursor.getString(3), cursor.getInt(4) == 1,
					cursor.getInt(5), cursor.getString(6)));
		}
		cursor.close();
		return list;
	}

	// 最近会话，最新的在前
	public List<RecentItem> getRecentList() {
		List<RecentItem> list = new ArrayList<RecentItem>();
		Cursor cursor = getReadableDatabase().rawQuery("SELECT user_id, name, msg, head, time FROM recent ORDER BY time DESC",
				null);
		while (cursor.moveToNext()) {
			list.add(new RecentItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getLong(4)));
		}
		cursor.close();
		return list;
	}
}

package com.bralevo.weixun;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** A device's content provider (call log, contacts): one table per path, columns as rows bring them. */
public class FakeProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// A null path gives an in-memory database, so every provider instance starts empty.
		db = SQLiteDatabase.create(null);
		return true;
	}

	private String table(Uri uri) {
		return "t_" + (uri.getPathSegments().isEmpty() ? "root" : uri.getPathSegments().get(0));
	}

	private boolean exists(String table) {
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE name = ?", new String[] { table });
		boolean found = c.moveToFirst();
		c.close();
		return found;
	}

	private void columns(String table, Iterable<String> names) {
		// Tables and columns are made on demand, so every key an insert or projection brings
		// exists first. Columns get no type.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
		for (String name : names) {
			Cursor c = db.rawQuery("SELECT name FROM pragma_table_info(?) WHERE name = ?", new String[] { table, name });
			if (!c.moveToFirst())
				db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + name);
			c.close();
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		columns(table(uri), values.keySet());
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// A phone_lookup query is answered from the data table: the rows whose data1 equals the
		// number in the last path segment.
		if (table(uri).equals("t_phone_lookup")) {
			args = new String[] { uri.getLastPathSegment() };
			uri = Uri.parse("content://" + uri.getAuthority() + "/data");
			selection = "data1 = ?";
		}
		if (projection != null)
			columns(table(uri), java.util.Arrays.asList(projection));
		return db.query(table(uri), projection, selection, args, null, null, sortOrder);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		// Deleting from a table nothing was ever inserted into returns 0 instead of failing.
		return exists(table(uri)) ? db.delete(table(uri), selection, args) : 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}

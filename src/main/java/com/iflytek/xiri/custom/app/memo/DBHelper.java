package com.iflytek.xiri.custom.app.memo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Memo store. Columns in order: 0 id, 1 title, 2 date (yyyy-MM-dd), 3 time (HH:mm:ss),
 * 4 state (1 = reminder on), 5 tag (1 = to do).
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "memo.db";
	private static final String TABLE = "memo";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, date TEXT, time TEXT, state INTEGER, tag INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor select(int state) {
		return getReadableDatabase().query(TABLE, null, "state = ?", new String[] { String.valueOf(state) },
				null, null, "date, time");
	}

	public boolean isExistMome(String title, String date, String time) {
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "_id" }, "title = ? AND date = ? AND time = ?",
				new String[] { title, date, time }, null, null, null);
		boolean exists = c.getCount() > 0;
		c.close();
		return exists;
	}

	public long insert(String title, String date, String time, int state, int tag) {
		ContentValues v = new ContentValues();
		v.put("title", title);
		v.put("date", date);
		v.put("time", time);
		v.put("state", state);
		v.put("tag", tag);
		return getWritableDatabase().insert(TABLE, null, v);
	}

	public void update(int id, String title, String date, String time, int state, int tag) {
		ContentValues v = new ContentValues();
		v.put("title", title);
		v.put("date", date);
		v.put("time", time);
		v.put("state", state);
		v.put("tag", tag);
		getWritableDatabase().update(TABLE, v, "_id = ?", new String[] { String.valueOf(id) });
	}

	void update(int id, String column, int value) {
		ContentValues v = new ContentValues();
		v.put(column, value);
		getWritableDatabase().update(TABLE, v, "_id = ?", new String[] { String.valueOf(id) });
	}

	public void delete(int id) {
		getWritableDatabase().delete(TABLE, "_id = ?", new String[] { String.valueOf(id) });
	}

	int getMaxId() {
		Cursor c = getReadableDatabase().rawQuery("SELECT MAX(_id) FROM " + TABLE, null);
		int id = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return id;
	}

	public void closeDB() {
		close();
	}
}

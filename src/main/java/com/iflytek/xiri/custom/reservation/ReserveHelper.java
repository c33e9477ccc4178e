package com.iflytek.xiri.custom.reservation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Keeps the reservations in a small database. RESERVED_LIST holds the reservations whose reminder
 * is due and not yet shown.
 */
public class ReserveHelper extends SQLiteOpenHelper {
	public static Queue<Reserve> RESERVED_LIST = new ConcurrentLinkedQueue<Reserve>();

	private static final String TABLE = "reserve";

	private ReserveHelper(Context context) {
		super(context.getApplicationContext(), "reserve.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE reserve (id INTEGER PRIMARY KEY AUTOINCREMENT, channel TEXT, program TEXT,"
				+ " logo TEXT, showtime INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static String[] key(Reserve r) {
		return new String[] { r.getChannel(), r.getProgram(), String.valueOf(r.getShowtime().getTime()) };
	}

	public static synchronized void insert(Context context, Reserve reserve) {
		if (isReserved(context, reserve)) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("channel", reserve.getChannel());
		values.put("program", reserve.getProgram());
		values.put("logo", reserve.getLogo());
		values.put("showtime", reserve.getShowtime().getTime());
		ReserveHelper helper = new ReserveHelper(context);
		reserve.setId((int) helper.getWritableDatabase().insert(TABLE, null, values));
		helper.close();
	}

	public static synchronized boolean isReserved(Context context, Reserve reserve) {
		ReserveHelper helper = new ReserveHelper(context);
		Cursor c = helper.getReadableDatabase().query(TABLE, new String[] { "id" },
				"channel = ? AND program = ? AND showtime = ?", key(reserve), null, null, null);
		boolean found = c.moveToFirst();
		c.close();
		helper.close();
		return found;
	}

	public static synchronized boolean removeRederve(Context context, Reserve reserve) {
		ReserveHelper helper = new ReserveHelper(context);
		int n = helper.getWritableDatabase().delete(TABLE, "channel = ? AND program = ? AND showtime = ?", key(reserve));
		helper.close();
		return n > 0;
	}

	public static synchronized boolean removeRederveById(Context context, int id) {
		ReserveHelper helper = new ReserveHelper(context);
		int n = helper.getWritableDatabase().delete(TABLE, "id = ?", new String[] { String.valueOf(id) });
		helper.close();
		return n > 0;
	}

	public static boolean cancelRederveById(Context context, int id) {
		return removeRederveById(context, id);
	}

	private static List<Reserve> query(Context context, String where, String[] args) {
		List<Reserve> list = new ArrayList<Reserve>();
		ReserveHelper helper = new ReserveHelper(context);
		Cursor c = helper.getReadableDatabase().query(TABLE,
				new String[] { "id", "channel", "program", "logo", "showtime" }, where, args, null, null, "showtime");
		while (c.moveToNext()) {
			Reserve r = new Reserve();
			r.setId(c.getInt(0));
			r.setChannel(c.getString(1));
			r.setProgram(c.getString(2));
			r.setLogo(c.getString(3));
			r.setShowtime(new Date(c.getLong(4)));
			list.add(r);
		}
		c.close();
		helper.close();
		return list;
	}

	public static synchronized List<Reserve> getAllReserve(Context context) {
		return query(context, null, null);
	}

	/** The reservations whose reminder falls in the same minute as date. */
	public static synchronized Queue<Reserve> getReserveByDate(Context context, Date date) {
		long minute = date.getTime() / 60000L * 60000L;
		return new LinkedList<Reserve>(query(context, "showtime >= ? AND showtime < ?",
				new String[] { String.valueOf(minute), String.valueOf(minute + 60000L) }));
	}
}

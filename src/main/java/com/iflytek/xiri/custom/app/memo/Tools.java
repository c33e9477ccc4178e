package com.iflytek.xiri.custom.app.memo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Memo alarms and shared state. A memo map holds ItemID (int), ItemTitle (String) and
 * ItemDate (Date; a String "yyyy-MM-dd HH:mm" in list rows).
 */
public class Tools {
	private static final String TAG = "MemoTools";
	public static final String ACTION_ALARM = "com.iflytek.Memo.ALARM";

	/** Date being edited on the add screen. */
	public static Date mDate = new Date();
	/** Title being saved on the add screen. */
	public static String mMessage = "";
	/** Alarms waiting while another popup is on screen. */
	public static ArrayList<Intent> intentList = new ArrayList<Intent>();
	public static MediaPlayer mMediaPlayer = null;

	/** True while the date is still ahead of now, so a memo for it can be kept. */
	public static boolean isExpired(Context context, Date date) {
		return date != null && date.getTime() > System.currentTimeMillis();
	}

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static int getMaxId(Context context) {
		DBHelper dbHelper = new DBHelper(context);
		int id = dbHelper.getMaxId();
		dbHelper.closeDB();
		return id;
	}

	public static void setState(Context context, int id, int state) {
		DBHelper dbHelper = new DBHelper(context);
		dbHelper.update(id, "state", state);
		dbHelper.closeDB();
	}

	/** Marks the memo as no longer to do. */
	public static void setTag(Context context, int id) {
		DBHelper dbHelper = new DBHelper(context);
		dbHelper.update(id, "tag", 0);
		dbHelper.closeDB();
	}

	private static PendingIntent alarmIntent(Context context, HashMap<String, Object> map) {
		int id = Integer.parseInt(map.get("ItemID").toString());
		Intent intent = new Intent(ACTION_ALARM);
		intent.setClass(context, MemoAlarmReceiver.class);
		intent.putExtra("id", id);
		intent.putExtra("message", (String) map.get("ItemTitle"));
		intent.putExtra("date", (Date) map.get("ItemDate"));
		return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static void addAlarm(Context context, HashMap<String, Object> map) {
		Date date = (Date) map.get("ItemDate");
		if (date == null)
			return;
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, date.getTime(), alarmIntent(context, map));
		Log.d(TAG, "addAlarm " + map.get("ItemID") + " at " + date);
	}

	public static void cancelAlarm(Context context, HashMap<String, Object> map) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(alarmIntent(context, map));
	}

	/** Opens the add screen in edit mode with the row's id, state, message and date. */
	public static void showItemInfo(Context context, HashMap<String, Object> map) {
		Intent intent = new Intent("com.iflytek.Memo.ADD");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("id", Integer.parseInt(map.get("ItemID").toString()));
		intent.putExtra("state", true);
		intent.putExtra("message", map.get("ItemTitle").toString());
		intent.putExtra("date", map.get("ItemDate").toString());
		context.startActivity(intent);
	}

	/** 1 when the alarm should also vibrate. */
	public static int readSharedInfo(Context context) {
		return context.getSharedPreferences("memo", Context.MODE_PRIVATE).getInt("vibrate", 0);
	}

	public static void playMusic(Context context, Vibrator vibrator) {
		if (readSharedInfo(context) == 1 && vibrator != null)
			vibrator.vibrate(new long[] { 500, 1000 }, 0);
		try {
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			mMediaPlayer.setLooping(true);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (Exception e) {
			Log.w(TAG, "playMusic " + e);
		}
	}
}

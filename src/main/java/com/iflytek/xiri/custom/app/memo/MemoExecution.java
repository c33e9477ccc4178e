/*
 * Drives the memo voice feature: execute_create shows a memo card through XiriCore, inMemoAddSucc
 * checks and stores a new memo, add_alarm hands its time to Tools.addAlarm, and showAlarm puts an
 * alert window over other apps. Static fields hold the one alert on screen; while mShowedIntent is
 * set, further alarms wait in Tools.intentList. Dismissing an alert by snooze click or back key
 * deletes the memo, cancels its alarm, removes the window, shows the next queued intent and posts
 * to ListTabActivity.handler so an open list reloads.
 */
package com.iflytek.xiri.custom.app.memo;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.xiri.XiriCore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import tv.yuyin.R;

public class MemoExecution {
	private static String TAG = "MemoExecution";
	private static Intent mShowedIntent = null;

	private static View view = null;
	private static WindowManager wm;
	private static WindowManager.LayoutParams wmParams;
	private static Vibrator vibrator;

	public static void execute_create(final Context context,String time,String date,String content){

		//初始化模块
		View view = LayoutInflater.from(context).inflate(R.layout.memo, null);
		Button mMemoListBtn = (Button) view.findViewById(R.id.mMemoListBtn);
		mMemoListBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XiriCore.getInstance(context).exit();
				Intent activity = new Intent("com.iflytek.Memo.TASK_LIST");
				activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(activity);
			}
		});
		TextView timeView = (TextView) view.findViewById(R.id.mTime);
		// Drops the seconds, so "08:30:00" is shown as "08:30"; time must contain a colon or
		// split(":")[1] throws.
		String mtime = time.split(":")[0] + ":" + time.split(":")[1];
		timeView.setText(mtime);
		TextView dateView = (TextView) view.findViewById(R.id.mDate);
		dateView.setText(date);

		TextView weekView = (TextView) view.findViewById(R.id.mweek);
		// Parses the same date and time to find the weekday; a parse failure is swallowed and
		// leaves momeDate null.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date momeDate = null;
		try {
			momeDate = formatter.parse(date + " " + time);
		}catch (Exception e){

		}
		weekView.setText(getWeekOfDate(momeDate));

		TextView titleView = (TextView) view.findViewById(R.id.mTitle);
		titleView.setText(content);
		int X = 300;
		int Y = 200;
		// Shows the card at the fixed position 300, 200.
		XiriCore.getInstance(context).showAppView(X, Y ,view);
	}

	/**
	 * Returns false and speaks a message when Tools.isExpired reports false or the same content,
	 * date and time already exist; otherwise inserts the memo with both flags set to 1, posts an
	 * empty message so ListTabActivity reloads, and returns true.
	 */
	public static boolean inMemoAddSucc(Context mContext, String date, String time, String content) {
		DBHelper dbHelper = new DBHelper(mContext);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date momeDate = formatter.parse(date + " " + time);
			//备忘时间不能早于当前时间
			if (!Tools.isExpired(mContext, momeDate)) {
				long now = new Date().getTime();
				formatter = new SimpleDateFormat("d日   HH:mm");
				XiriCore.getInstance(mContext).feedBack("您设置的备忘已过期！现在的时间是：" + formatter.format(now), 3);
				return false;
			}
			//是否已经存在
			if (dbHelper.isExistMome(content, date, time)) {
				XiriCore.getInstance(mContext).feedBack("已经存在该提醒。。。", 3);
				dbHelper.close();
				return false;
			}
			dbHelper.insert(content, date, time, 1, 1);

			Message msg = new Message();
			ListTabActivity.handler.sendMessage(msg);
			XiriCore.getInstance(mContext).feedBack("正在添加提醒....", 3);
			dbHelper.close();
		}catch (Exception e){
			return true;
		}

		return true;
	}
	public static void add_alarm(Context context,String time,String date,String content){
		// Builds the map Tools.addAlarm takes: ItemID from Tools.getMaxId, ItemTitle, and ItemDate
		// cut to minutes, so "08:30:45" becomes "08:30"; if parsing fails, ItemDate is left out.
		int memoID = Tools.getMaxId(context);
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("ItemID", memoID);
		map2.put("ItemTitle", content);
		try{
			map2.put("ItemDate", new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.parse(date + " " + time.split(":")[0] + ":" + time.split(":")[1]));
		}catch (Exception e){

		}
		Tools.addAlarm(context, map2); 
	}

	/**
	 * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
	 * weekDays directly; Wednesday is 4, giving index 3.
	 */
	public static String getWeekOfDate(Date date) {
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0) {
			w = 0;
		}

		return weekDays[w];
	}

	public static void showAlarm(final Context mContext, Intent intent) {
		if(null != intent){
			// Only one alert is shown at a time; later intents are appended to the queue.
			if(mShowedIntent != null)
			{
				Tools.intentList.add(intent);
			}
			else{
				wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);

				view = View.inflate(mContext, R.layout.alarm_alert, null);

				Log.d(TAG, "showAlarm2 : intent " + Uri.decode(intent.toURI()));
				SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

				TextView timeDisplay = (TextView) view.findViewById(R.id.timeDisplay);
				// The date extra must be a Date; only its hour and minute are shown.
				timeDisplay.setText(formatter.format((Date) intent.getExtras().get("date")));

				Log.d(TAG, "showAlarm3");
				TextView alertTitle = (TextView) view.findViewById(R.id.alertTitle);
				alertTitle.setText(intent.getExtras().getString("message"));
				ImageView snooze = (ImageView)view.findViewById(R.id.snooze);
				// Gives snooze initial focus so a key press on it triggers onClick.
				snooze.requestFocus();
				snooze.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mShowedIntent != null) {
							int id = mShowedIntent.getExtras().getInt("id");
							Tools.setTag(mContext, id); // 设置对应ID为已删除
							if (Tools.readSharedInfo(mContext) == 1 && vibrator != null) vibrator.cancel(); // 停止震动
							DBHelper dbHelper = new DBHelper(mContext);
							try {
								Log.v("onKeyDown", "delect -------------> id:" + id);
								dbHelper.delete(id); // 删除数据库中的备忘记录
							} catch (Exception e) {

							}
							dbHelper.closeDB();
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("ItemID", id);
							map.put("ItemTitle", mShowedIntent.getExtras().getString("message"));
							map.put("ItemDate", (Date) mShowedIntent.getExtras().get("date"));
							Tools.cancelAlarm(mContext, map);
							// Cleared, and the view removed, before the next showAlarm call, so
							// the queued intent is displayed instead of queued again.
							mShowedIntent = null;
							wm.removeView(view);

							// The next intent is shown first and then removed from index 0; the
							// player is stopped only when nothing waits, so the sound carries on
							// into the next alert.
							if (Tools.intentList.size() > 0) {
								showAlarm(mContext, Tools.intentList.get(0));
								Tools.intentList.remove(0);
							} else if (Tools.mMediaPlayer != null) {
								Tools.mMediaPlayer.stop();
							}

							Message msg = new Message();
							ListTabActivity.handler.sendMessage(msg);
						}
					}
				});
				((UIView)view).setListener(new UIView.IUIView() {
					@Override
					public boolean onKeyDown(KeyEvent event) {
						Log.d(TAG, "onKeyDown " + event.getKeyCode());
						boolean bProcessed = false;
						// 判断按下按钮为返回，按返回退出备忘
						if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
							bProcessed = true;
							if(mShowedIntent != null)
							{
								int id = mShowedIntent.getExtras().getInt("id");
								Tools.setTag(mContext, id);		//设置对应ID为已删除
								if(Tools.readSharedInfo(mContext)==1 && vibrator != null)
									vibrator.cancel();	//停止震动
								DBHelper dbHelper = new DBHelper(mContext);
								try{
									Log.v("onKeyDown",
											"delect -------------> id:" + id);
									dbHelper.delete(id);	//删除数据库中的备忘记录
								}
								catch(Exception e) {

								}
								dbHelper.closeDB();
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("ItemID", id);
								map.put("ItemTitle", mShowedIntent.getExtras().getString("message"));
								map.put("ItemDate", (Date) mShowedIntent.getExtras().get("date"));
								Tools.cancelAlarm(mContext, map);
								mShowedIntent = null;
								wm.removeView(view);

								if (Tools.intentList.size() > 0) {
									showAlarm(mContext, Tools.intentList.get(0));
									Tools.intentList.remove(0);
								}
								else if(Tools.mMediaPlayer != null)
								{
									Tools.mMediaPlayer.stop();
								}

								Message msg = new Message();
								ListTabActivity.handler.sendMessage(msg);
							}
						}
						return bProcessed;
					}

					@Override
					public boolean onKeyUp(KeyEvent event) {
						return false;
					}

					@Override
					public void onFocusChanged(boolean hasWindowFocus) {

					}
				});

				wmParams = new WindowManager.LayoutParams();

			    // Window type and flags can be set by the LayoutType and LayoutFlags extras,
			    // defaulting to TYPE_PHONE and FLAG_FULLSCREEN.
			    wmParams.type = intent.getIntExtra("LayoutType", WindowManager.LayoutParams.TYPE_PHONE);  

			    wmParams.format = 1;  

				wmParams.flags = intent.getIntExtra("LayoutFlags", WindowManager.LayoutParams.FLAG_FULLSCREEN);

		        wmParams.gravity = Gravity.BOTTOM | Gravity.LEFT; // 显示在左下角
		        wmParams.x = wmParams.y = 0;
		        wmParams.width = 452; // 设置备忘位置及大小
		        wmParams.height = 163;

				// Set before addView so an alarm arriving while this one is shown is queued.
				mShowedIntent = intent;
				wm.addView(view, wmParams);
				
				// The shared player is created on first use and reused across alerts.
				if(Tools.mMediaPlayer == null) 
					Tools.mMediaPlayer = new MediaPlayer();
				//提示音
				Tools.playMusic(mContext, vibrator);
			}
		}
	}
}

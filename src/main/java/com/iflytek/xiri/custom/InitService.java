package com.iflytek.xiri.custom;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.iflytek.xiri.AppChangeRegistry;
import com.iflytek.xiri.Constants;
import com.iflytek.xiri.custom.reservation.Reserve;
import com.iflytek.xiri.custom.reservation.ReserveHelper;
import com.iflytek.xiri.custom.xiriview.EditionTipView;

import java.util.Date;
import java.util.Queue;

import tv.yuyin.R;

public class InitService extends Custom {

	private static final String TAG = InitService.class.getSimpleName();

	int count = 0;
	/**
	 * 预约
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
				// 每分钟接收广播
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Queue<Reserve> lists = ReserveHelper
									.getReserveByDate(context, new Date());
							Log.d(TAG, "Intent.ACTION_TIME_TICK "
									+ lists.size() + " date is " + new Date());
							if (!lists.isEmpty()) {
								Intent addIntent = new Intent();
								addIntent.setAction("com.iflytek.xiri.reservation.add");
								for (Reserve r : lists) {
									ReserveHelper.RESERVED_LIST.offer(r);
								}
								context.sendBroadcast(addIntent);
							}
						} catch (Exception e) {

						}
					}
				}).start();

			}
		}
	};

	@Override
	protected void onInit(final Context context) {
		Log.d(TAG, "====>onInit");
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		registerReceiver(receiver, filter);

		if ("express".equals(Constants.getChannel(context)) || "lingxi-express".equals(Constants.getChannel(context))) {
			EditionTipView editionTipView = new EditionTipView(context);
			editionTipView.showEditionTipViewAfterMinuteDismiss();
		}
		AppChangeRegistry.registerAppChangeReceiver(context);
		Log.d(TAG, "<====onInit");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Notification localNotification = new Notification(R.drawable.icon, "", System.currentTimeMillis());
		PendingIntent localPendingIntent = PendingIntent.getActivity(this, 0, new Intent(), 268435456);
		localNotification.flags = Notification.FLAG_ONGOING_EVENT;
		localNotification = new Notification.Builder(this).setSmallIcon(R.drawable.icon).setWhen(localNotification.when)
				.setContentTitle("").setContentText("").setContentIntent(localPendingIntent).setOngoing(true).build();
		startForeground(11111, localNotification);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}

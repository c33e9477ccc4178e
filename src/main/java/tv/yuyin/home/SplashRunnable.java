/*
 * Runs on a background thread from onCreate: it inflates the home layout, schedules
 * ShowContentRunnable so the splash lasts at least two seconds from startTime, and posts
 * initRunnable immediately.
 */
package tv.yuyin.home;

import android.view.LayoutInflater;

import tv.yuyin.R;

final class SplashRunnable
  implements Runnable
{
	final HomeActivity activity;
	final long startTime;

	SplashRunnable(HomeActivity activity, long startTime)
	{
		this.activity = activity;
		this.startTime = startTime;
	}

	@Override
	public final void run()
	{
		activity.contentView = LayoutInflater.from(this.activity).inflate(R.layout.activity_home, null);
		// Remaining splash time clamped to 0..2000 ms: started 500 ms ago gives 1500, 2500 ms ago
		// gives 0.
		long time = 2000L - (System.currentTimeMillis() - this.startTime);
		if (time <= 0L)
			time = 0L;
		if (time >= 2000L)
			time = 2000L;
		activity.handler.postDelayed(new ShowContentRunnable(this), time);
		// Posted without delay, so content setup usually runs before the layout becomes visible.
		activity.handler.post(activity.initRunnable);
	}
}

/*
 * Background polling loop used below API 21. It reads the top task's activity into the manager's
 * shared topActivity field and, whenever one is known, hands a clone to the manager's handler and
 * waits one second. The loop never exits, and an interrupt is only logged.
 */
package tv.yuyin.net;

import android.app.ActivityManager;
import android.os.Message;

final class PollTopActivityTask
  implements Runnable
{
	final TopActivityManager manager;

	PollTopActivityTask(TopActivityManager manager)
	{
		this.manager = manager;
	}

	@Override
	public final void run()
	{
		while (true)
		{
			if ((this.manager.activityManager.getRunningTasks(1) != null) && (this.manager.activityManager.getRunningTasks(1).size() > 0)) {
				manager.topActivity = ((ActivityManager.RunningTaskInfo)this.manager.activityManager.getRunningTasks(1).get(0)).topActivity;
			}
			if (this.manager.topActivity != null)
			{
				Message message = this.manager.handler.obtainMessage(1048577);
				// The clone gives the handler its own ComponentName, unaffected by later writes to
				// topActivity from this thread.
				message.obj = manager.topActivity.clone();
				this.manager.handler.sendMessage(message);
				try
				{
					Thread.sleep(1000L);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}

/*
 * Runs on a background thread started by InitContentRunnable, calling load() on each page in list
 * order and logging the total elapsed milliseconds.
 */
package tv.yuyin.home;

import android.util.Log;

import java.util.List;

import tv.yuyin.home.pages.BasePage;

final class InitPagesRunnable
  implements Runnable
{
	final InitContentRunnable initContent;
	final List pages;

	InitPagesRunnable(InitContentRunnable initContent, List pages)
	{
		this.initContent = initContent;
		this.pages = pages;
	}

	@Override
	public final void run()
	{
		Log.d(HomeActivity.TAG, "start init cost");
		long time = System.currentTimeMillis();
		// A load that throws ends the loop, leaving later pages unloaded.
		for (int i = 0; i < this.pages.size(); i++)
			((BasePage)this.pages.get(i)).load();
		Log.d(HomeActivity.TAG, "init cost time " + (System.currentTimeMillis() - time));
	}
}

/*
 * Posted with a delay by SplashRunnable, this swaps the preload layout for the inflated home
 * layout on the main thread and gives focus to the hot tab indicator.
 */
package tv.yuyin.home;

import tv.yuyin.R;

final class ShowContentRunnable
  implements Runnable
{
	final SplashRunnable splash;

	ShowContentRunnable(SplashRunnable splash)
	{
		this.splash = splash;
	}

	@Override
	public final void run()
	{
		splash.activity.setContentView(splash.activity.contentView);
		splash.activity.contentView.findViewById(R.id.home_indicator_hot).requestFocus();
	}
}

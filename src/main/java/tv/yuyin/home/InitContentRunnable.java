/*
 * Builds the home content on the main thread: the six pages, their pager adapter, the pager with a
 * swapped scroller, the indicator bar and tab click listeners, and the exit dialog, then loads
 * page data on a background thread. It is posted through the activity's handler once contentView
 * exists, either from onCreate or from SplashRunnable.
 */
package tv.yuyin.home;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.animation.LinearInterpolator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import tv.yuyin.R;
import tv.yuyin.home.pages.CartoonPage;
import tv.yuyin.home.pages.FilmPage;
import tv.yuyin.home.pages.HotPage;
import tv.yuyin.home.pages.IndicatorBar;
import tv.yuyin.home.pages.OtherPage;
import tv.yuyin.home.pages.SeriesPage;
import tv.yuyin.home.pages.VarietyPage;

final class InitContentRunnable
  implements Runnable
{
	final HomeActivity activity;

	InitContentRunnable(HomeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		Log.d(HomeActivity.TAG, "content View Init start");
		this.activity.hotPage = new HotPage(this.activity);
		this.activity.seriesPage = new SeriesPage(this.activity);
		this.activity.varietyPage = new VarietyPage(this.activity);
		this.activity.moviePage = new FilmPage(this.activity);
		this.activity.cartoonPage = new CartoonPage(this.activity);
		this.activity.otherPage = new OtherPage(this.activity);
		// Posting fetchRunnable here queues the page-data request behind this run, so it fires
		// only after the pager and pages below are set up.
		this.activity.handler.post(this.activity.fetchRunnable);
		List pageList = new ArrayList();
		pageList.add(this.activity.hotPage);
		pageList.add(this.activity.seriesPage);
		pageList.add(this.activity.varietyPage);
		pageList.add(this.activity.moviePage);
		pageList.add(this.activity.cartoonPage);
		pageList.add(this.activity.otherPage);
		this.activity.pagerAdapter = new PageAdapter(this.activity, pageList);
		this.activity.viewPager = ((ViewPager)this.activity.contentView.findViewById(R.id.home_contener));
		// swap the pager's private scroller ("mScroller") for one with a custom duration
		try
		{
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			this.activity.pageScroller = new FastScroller(this.activity, this.activity, new LinearInterpolator());
			this.activity.pageScroller.setFastDuration();
			scrollerField.set(this.activity.viewPager, this.activity.pageScroller);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		this.activity.viewPager.setAdapter(this.activity.pagerAdapter);
		((IndicatorBar)this.activity.contentView.findViewById(R.id.home_content_indicator)).bindViewPager(this.activity.viewPager, this.activity.pageChangeListener);
		// Five indicators get tabClickListener, and TabClickListener acts on four of them.
		this.activity.contentView.findViewById(R.id.home_indicator_hot).setOnClickListener(this.activity.tabClickListener);
		this.activity.contentView.findViewById(R.id.home_indicator_series).setOnClickListener(this.activity.tabClickListener);
		this.activity.contentView.findViewById(R.id.home_indicator_variety).setOnClickListener(this.activity.tabClickListener);
		this.activity.contentView.findViewById(R.id.home_indicator_movie).setOnClickListener(this.activity.tabClickListener);
		this.activity.contentView.findViewById(R.id.home_indicator_cartoon).setOnClickListener(this.activity.tabClickListener);
		// exitDialog is assigned after the adapter is attached, so dispatchKeyEvent, which waits
		// for both viewPager and exitDialog, begins routing keys only when pages are reachable.
		this.activity.exitDialog = new ExitDialog(this.activity, (byte)0);
		// load() runs off the main thread over the same list object the adapter holds.
		new Thread(new InitPagesRunnable(this, pageList)).start();
		Log.d(HomeActivity.TAG, "content View Init over");
	}
}

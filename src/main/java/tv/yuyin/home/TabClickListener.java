/*
 * Maps clicks on the series, variety, movie and cartoon indicators to a SearchActivity category
 * launch with a fixed tab and channel label; any other view id, including the hot indicator, does
 * nothing.
 */
package tv.yuyin.home;

import android.view.View;

import tv.yuyin.R;

final class TabClickListener
  implements View.OnClickListener
{
	final HomeActivity activity;

	TabClickListener(HomeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View paramView)
	{
		switch (paramView.getId())
		{
		default:
			return;
		case R.id.home_indicator_series:
			HomeActivity.startSearchCategory(this.activity, "电视剧", "全部电视剧");
			return;
		case R.id.home_indicator_variety:
			HomeActivity.startSearchCategory(this.activity, "综艺", "全部综艺");
			return;
		case R.id.home_indicator_movie:
			HomeActivity.startSearchCategory(this.activity, "电影", "全部电影");
			return;
		// The cartoon case has no statement and falls out of the switch to the call below, the
		// only path that reaches it.
		case R.id.home_indicator_cartoon:
		}
		HomeActivity.startSearchCategory(this.activity, "动漫", "全部动漫");
	}
}

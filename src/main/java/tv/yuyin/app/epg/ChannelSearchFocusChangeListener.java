/*
 * Toggles a ChannelSearchOsdItem's focused look. Gaining focus starts the title and subtitle
 * marquees and clears the background of contentLayout's first child. Losing focus stops the
 * marquees and paints that child with the half_white colour resource.
 */
package tv.yuyin.app.epg;

import android.view.View;

import tv.yuyin.R;

final class ChannelSearchFocusChangeListener
  implements View.OnFocusChangeListener
{
  final ChannelSearchOsdItem item;

  ChannelSearchFocusChangeListener(ChannelSearchOsdItem item)
  {
    this.item = item;
  }

  @Override
  public final void onFocusChange(View v, boolean hasFocus)
  {
    if (hasFocus)
    {
      System.out.println("mTitleTextView " + this.item.titleView.getText().toString() + " " + this.item.titleView.getText().length());
      this.item.titleView.startMarquee();
      this.item.subtitleView.startMarquee();
      this.item.contentLayout.getChildAt(0).setBackgroundDrawable(null);
    }
    else
    {
      this.item.titleView.stopMarquee();
      this.item.subtitleView.stopMarquee();
      this.item.contentLayout.getChildAt(0).setBackgroundColor(this.item.getResources().getColor(R.color.half_white));
    }
  }
}

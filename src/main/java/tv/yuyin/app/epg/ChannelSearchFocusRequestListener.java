/*
 * Passes focus on to the item's contentLayout whenever the listened view gains focus; losing focus
 * is ignored.
 */
package tv.yuyin.app.epg;

import android.view.View;

final class ChannelSearchFocusRequestListener
  implements View.OnFocusChangeListener
{
  final ChannelSearchOsdItem item;

  ChannelSearchFocusRequestListener(ChannelSearchOsdItem item)
  {
    this.item = item;
  }

  @Override
  public final void onFocusChange(View v, boolean hasFocus)
  {
    if (hasFocus)
      this.item.contentLayout.requestFocus();
  }
}

/*
 * Receiver registered by TipClickListener when adding the content view fails; on the
 * ACTION_SHOW_CONTENT broadcast it adds the content view and sets viewAdded, so that
 * removeContentView can later remove it.
 */
package tv.yuyin.tip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.yuyin.util.Logger;

final class ViewReceiver extends BroadcastReceiver
{
  final TipManager tip;

  ViewReceiver(TipManager Tip)
  {
    this.tip = Tip;
  }

  public final void onReceive(Context context, Intent intent)
  {
    Logger.debug(this.tip.tag, "receiver transActivity start intent:" + intent.toURI());
    this.tip.windowManager.addView(this.tip.contentView, this.tip.layoutParams);
    this.tip.viewAdded = true;
  }
}

/*
 * Receiver that TipManager registers when adding the tip window fails; on the broadcast it builds
 * the TipView if needed and adds it to the window once.
 */
package tv.yuyin.tip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.yuyin.util.Logger;

final class ActivityReceiver extends BroadcastReceiver
{
  final TipManager tip;

  ActivityReceiver(TipManager tipManager)
  {
    this.tip = tipManager;
  }

  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    Logger.debug(this.tip.tag, "receiver transActivity start intent:" + paramIntent.toURI());
    if (this.tip.tipView == null) {
      this.tip.tipView = new TipView(this.tip, this.tip.context);
    }
    // The shown flag keeps the same view from being added twice, which WindowManager would reject.
    if (!this.tip.shown) {
      this.tip.windowManager.addView(this.tip.tipView, this.tip.layoutParams);
      this.tip.shown = true;
    }
  }
}

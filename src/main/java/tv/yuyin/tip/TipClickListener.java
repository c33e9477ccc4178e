/*
 * Click handler for the tip view. It resets XiriCore, takes down the tip window and its receiver,
 * and then shows the content view. If adding that view fails, it launches ViewHelper and waits for
 * ViewReceiver. It then stores the next tip time and, when tip info is present, starts the
 * download.
 */
package tv.yuyin.tip;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.iflytek.xiri.XiriCore;

import java.util.Date;

import tv.yuyin.view.ViewHelper;

final class TipClickListener
  implements View.OnClickListener
{
  final TipView tipView;
  final TipManager tip;

  TipClickListener(TipView tipView, TipManager tipInfo)
  {
    this.tipView = tipView;
    this.tip = tipInfo;
  }

  public final void onClick(View v)
  {
    XiriCore.getInstance(tipView.context).reset();
    TipManager localTipItem = this.tipView.manager;
    // removeView on a view that is not attached would throw, so it runs only while shown.
    if (localTipItem.shown) {
      localTipItem.windowManager.removeView(localTipItem.tipView);
      localTipItem.shown = false;
    }
    // The receiver may already be gone; the resulting IllegalArgumentException is ignored.
    if (localTipItem.viewReceiverRegistered)
      try {
        localTipItem.context.unregisterReceiver(localTipItem.activityReceiver);
      } catch (IllegalArgumentException localIllegalArgumentException) {
      }
    TipContentView localTipContentView;
    // The first click creates and adds the content view; later clicks only refresh the one already
    // added.
    if (!localTipItem.viewAdded)
    {
      localTipContentView = localTipItem.contentView;
      if (localTipContentView == null)
        localTipItem.contentView = new TipContentView(localTipItem, localTipItem.context);
      try
      {
        localTipItem.windowManager.addView(localTipItem.contentView, localTipItem.layoutParams);
        localTipItem.viewAdded = true;
        // fallbackActive false tells removeContentView that there is no ViewReceiver to
        // unregister.
        localTipItem.fallbackActive = false;
      } catch (RuntimeException localIllegalStateException) {
        // window could not be added here; the helper activity signals when it can be
        localTipItem.fallbackActive = true;
        // ViewReceiver adds the content view once ViewHelper broadcasts ACTION_SHOW_CONTENT.
        localTipItem.viewReceiver = new ViewReceiver(localTipItem);
        IntentFilter localIntentFilter = new IntentFilter(ViewHelper.ACTION_SHOW_CONTENT);
        localTipItem.context.registerReceiver(localTipItem.viewReceiver, localIntentFilter);
        Intent localIntent = new Intent(localTipItem.context, ViewHelper.class);
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.putExtra("whostart", ViewHelper.ACTION_SHOW_CONTENT);
        localTipItem.context.startActivity(localIntent);
        localTipItem.viewAdded = false;
      }
    }
    else
    {
      localTipItem.contentView.refresh();
    }
    long nextTipTime;
    if (localTipItem.tip != null) {
      // The next tip time is the current time plus the tip's interval, or 172800000 ms (48 hours)
      // without tip info; e.g. a click at T sets T+172800000.
      nextTipTime = new Date().getTime() + localTipItem.tip.tipInterval;
    }
    else {
      nextTipTime = new Date().getTime() + 172800000L;
    }
    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(tipView.context);
    // commit writes synchronously; TipManager.getNextTipTime reads this key back.
    sharedPrefs.edit().putLong("next_tip_time", nextTipTime).commit();
    // The progress view is set before startDownload, so the download starts with it already in
    // place.
    TipSender.getInstance(this.tipView.context).setProgressView(localTipItem.contentView);
    if (localTipItem.tip != null) {
      localTipItem.tip.fileName = "Xiri_download.apk";
      TipSender.getInstance(this.tipView.context).startDownload(localTipItem.tip);
    }
  }
}

/*
 * Manages an overlay tip window and its content view for an update prompt. process stores the
 * TipInfo and either shows the tip at once, or uses the stored next_tip_time to mark it waiting or
 * deferred; handleStatus later shows it for certain status codes. Adding a view to WindowManager
 * can fail, and then a receiver is registered and ViewHelper is launched so the view is added when
 * the broadcast arrives. Package-private fields are shared with TipClickListener and both
 * receivers, which flip shown and viewAdded.
 */
package tv.yuyin.tip;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.util.Logger;
import tv.yuyin.view.ViewHelper;

public final class TipManager extends TipBase
{
  /**
   * Starts at 0 and becomes statusWaiting only when the next tip time has been reached.
   */
  int status;
  boolean viewAdded;
  TipView tipView;
  TipContentView contentView;
  WindowManager windowManager;
  WindowManager.LayoutParams layoutParams;
  ViewReceiver viewReceiver;
  ActivityReceiver activityReceiver;
  boolean viewReceiverRegistered;
  boolean fallbackActive;
  boolean shown;
  TipInfo tip;
  /**
   * 172800000 ms is 48 hours, the same fallback interval that TipClickListener uses.
   */
  private final long tipIntervalMs = 172800000L;
  private final int statusWaiting = 65537;
  private final int statusDone = 65538;
  private final String nextTipTimeKey = "next_tip_time";
  String tag = "UpdateWayChoose";

  private final String downloadFileName = "Xiri_download.apk";
  /**
   * Set true when the stored time is still in the future and reported by isDeferred; nothing in
   * this class sets it back to false.
   */
  boolean deferred = false;
  String filesPath;
  Context context;

  public TipManager(Context Context)
  {
    this.context = Context;
    this.filesPath = Context.getFilesDir().getPath();
    this.windowManager = ((WindowManager)Context.getSystemService(Context.WINDOW_SERVICE));
    this.layoutParams = new WindowManager.LayoutParams();
    WindowManager.LayoutParams localLayoutParams1 = this.layoutParams;
    // 1024 is FLAG_FULLSCREEN, type 2002 is TYPE_PHONE and gravity 17 is CENTER, so the overlay
    // sits centred above other apps.
    localLayoutParams1.flags |= 1024;
    this.layoutParams.type = 2002;
    this.layoutParams.format = 1;
    this.layoutParams.gravity = 17;
    this.layoutParams.y = 0;
    this.layoutParams.x = 0;
    this.layoutParams.alpha = 1.0F;
  }

  /**
   * Shows the tip at once for status 2, or for status 1 with tip.f set, but only while status is
   * statusWaiting; otherwise it falls back to the time check, e.g. status 3 with a past next time
   * shows the tip. process must run first so tip is non-null, and the method always returns true.
   */
  public final boolean handleStatus(Context context, int paramInt)
  {
    Logger.debug(this.tag, "process status:" + paramInt);
    if (((((paramInt == 1) && (this.tip.f)) || (paramInt == 2))) && (this.status == statusWaiting)) {
      Logger.debug(this.tag, "mCurStatus:" + this.status);
      showTip(tip);
    }
    else {
      long nextTipTime = getNextTipTime(context);
      long nowTime = System.currentTimeMillis();
      Logger.debug(this.tag, "nextTipTime:" + nextTipTime + ",curTime:" + nowTime);
      if (nowTime >= nextTipTime) {
        this.status = statusWaiting;
        showTip(this.tip);
      } else {
        this.deferred = true;
      }
    }
    return true;
  }

  /**
   * When isShowNow is false, forced tips call onForced before the time check, and the tip is only
   * marked waiting, not shown.
   */
  public final void process(Context context, TipInfo tip, TipCallback callback, boolean isShowNow)
  {
    Logger.debug(this.tag, "process");
    this.tip = tip;
    if (isShowNow)
      showTip(tip);
    else {
      if (tip.f) {
        callback.onForced();
      }
      long nextTipTime = getNextTipTime(context);
      long nowTime = System.currentTimeMillis();
      Logger.debug(this.tag, "nextTipTime:" + nextTipTime + ",nowTime:" + nowTime);
      if (nowTime >= nextTipTime) {
        status = statusWaiting;
      } else {
        this.deferred = true;
      }
    }
  }

  /**
   * The default 0 means no stored time, so any current time counts as due on first use.
   */
  private static long getNextTipTime(Context context) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    long nextTipTime = sharedPreferences.getLong("next_tip_time", 0L);
    return nextTipTime;
  }

  /**
   * Updates the tip in place if it is already shown; otherwise it creates and adds the view, and
   * on failure registers ActivityReceiver and starts ViewHelper so the view is added later.
   */
  private void showTip(TipInfo tipInfo)
  {
    XiriCore.getInstance(this.context).reset();
    if (this.shown) {
      if (this.tipView != null) {
        this.tipView.update(tipInfo);
      }
    }
    else {
      try {
        this.tipView = new TipView(this, this.context);
        this.windowManager.addView(this.tipView, this.layoutParams);
        this.shown = true;
      } catch (Exception localException) {
        // window could not be added here; the helper activity signals when it can be
        this.viewReceiverRegistered = true;
        this.activityReceiver = new ActivityReceiver(this);
        IntentFilter localIntentFilter = new IntentFilter(ViewHelper.ACTION_SHOW_TIP);
        this.context.registerReceiver(this.activityReceiver, localIntentFilter);
        Intent localIntent = new Intent(this.context, ViewHelper.class);
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(localIntent);
      }
    }
    this.tipView.show();
  }

  /**
   * Does nothing unless the content view is attached; ViewReceiver is unregistered only when the
   * fallback path registered it, and an IllegalArgumentException from that is ignored.
   */
  void removeContentView()
  {
    if (this.viewAdded) {
      this.windowManager.removeView(this.contentView);
      this.viewAdded = false;
      if (this.fallbackActive) {
        try {
          this.context.unregisterReceiver(this.viewReceiver);
        } catch (IllegalArgumentException localIllegalArgumentException) {
        }
      }
    }
  }

  @Override
  public final boolean isDeferred()
  {
    return this.deferred;
  }
}

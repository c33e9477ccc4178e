/*
 * Runs the first-use UUID prompt. showUuidPrompt adds a progress overlay, asks the UuidManager for
 * a UUID with a 2-second retry delay and schedules PromptCheckTask for 4 seconds later. That task
 * and the two dialog listeners share this object's flags, views, counter and main-looper handler,
 * and they swap the progress view and retry dialog in and out of the window manager.
 */
package com.iflytek.xiri;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;

import tv.yuyin.util.Logger;

public final class UuidPromptManager
{
  /**
   * isShown tracks the progress view and isDialogShown the retry dialog; callers test them before
   * adding or removing either view.
   */
  boolean isShown = false;
  boolean isDialogShown = false;
  Context context;
  UuidManager uuidProvider;
  WindowManager windowManager;
  WindowManager.LayoutParams layoutParams;
  InitProgressView promptView;
  InitDialogView dialogView;
  Runnable checkRunnable = new PromptCheckTask(this);
  Handler handler = new Handler(Looper.getMainLooper());
  int checkCount = 0;
  
  public UuidPromptManager(Context context)
  {
    this.context = context;
    this.uuidProvider = new UuidManager(this, this.context);
  }
  
  public final String getUuid()
  {
    Logger.log("XiriUUID", "uuid = " + this.uuidProvider.getUuid());
    return this.uuidProvider.getUuid();
  }
  
  public final void showUuidPrompt()
  {
    Logger.log("XiriUUID", "showUUIDInit");
    // The window manager and layout parameters are built once and reused for both views.
    if (this.windowManager == null)
    {
      this.windowManager = ((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE));
      this.layoutParams = new WindowManager.LayoutParams();
      this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
      this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
      this.layoutParams.format = PixelFormat.RGBA_8888;
      this.layoutParams.gravity = Gravity.CENTER;
      this.layoutParams.x = 0;
      this.layoutParams.y = 0;
      this.layoutParams.alpha = 1.0F;
    }
    // A call made while either view is shown does nothing, so repeated calls neither restart the
    // request nor start a second check loop.
    if ((!this.isShown) && (!this.isDialogShown) && (this.windowManager != null))
    {
      if (this.promptView == null) {
        this.promptView = new InitProgressView(this, this.context);
      }
      this.windowManager.addView(this.promptView, this.layoutParams);
      this.isShown = true;
      this.checkCount = 0;
      this.uuidProvider.setRetryDelay(2000L);
      this.uuidProvider.requestUuid();
      this.handler.postDelayed(this.checkRunnable, 4000L);
    }
  }
}

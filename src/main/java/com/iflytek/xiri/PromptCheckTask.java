/*
 * Check task on the manager's main-looper handler. It removes the progress view once the provider
 * has a UUID, and otherwise reposts itself every 2 seconds. From the fifth check onward it
 * switches to the retry dialog and a 60-second provider retry delay.
 */
package com.iflytek.xiri;

final class PromptCheckTask
  implements Runnable
{
  final UuidPromptManager manager;
  
  PromptCheckTask(UuidPromptManager uuidPromptManager)
  {
    this.manager = uuidPromptManager;
  }
  
  @Override
  public final void run()
  {
    // showUuidPrompt and the OK button reset checkCount to 0. With the first run 4 s after
    // showUuidPrompt and 2 s between runs, the fifth check comes about 12 s in.
    this.manager.checkCount += 1;
    if (this.manager.uuidProvider.getUuid() != null)
    {
      if (this.manager.isShown == true)
      {
        this.manager.windowManager.removeView(this.manager.promptView);
        this.manager.isShown = false;
      }
    }
    else if (this.manager.checkCount >= 5)
    {
      // after several failed checks, replace the progress view with the retry dialog
      if (this.manager.dialogView == null) {
        this.manager.dialogView = new InitDialogView(this.manager, this.manager.context);
      }
      if (this.manager.isShown == true)
      {
        this.manager.windowManager.removeView(this.manager.promptView);
        this.manager.isShown = false;
        this.manager.windowManager.addView(this.manager.dialogView, this.manager.layoutParams);
        this.manager.isDialogShown = true;
      }
      this.manager.uuidProvider.setRetryDelay(60000L);
      this.manager.handler.postDelayed(this.manager.checkRunnable, 2000L);
    }
    else
    {
      this.manager.handler.postDelayed(this.manager.checkRunnable, 2000L);
    }
  }
}

/*
 * OK-button handler for the retry dialog: it restarts the check loop at once with checkCount
 * reset, swaps the dialog back for the progress view, then sets a 2-second retry delay and asks
 * the UUID provider again.
 */
package com.iflytek.xiri;

import android.view.View;

final class InitDialogOkListener
  implements View.OnClickListener
{
  final InitDialogView dialog;
  final UuidPromptManager manager;
  
  InitDialogOkListener(InitDialogView dialogView, UuidPromptManager promptManager)
  {
    this.dialog = dialogView;
    this.manager = promptManager;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.dialog.manager.checkCount = 0;
    this.dialog.manager.handler.post(this.dialog.manager.checkRunnable);
    if (this.dialog.manager.isDialogShown == true)
    {
      this.dialog.manager.windowManager.removeView(this.dialog.manager.dialogView);
      this.dialog.manager.isDialogShown = false;
    }
    // The isShown test keeps the progress view from being added twice.
    if (this.dialog.manager.isShown == false)
    {
      this.dialog.manager.windowManager.addView(this.dialog.manager.promptView, this.dialog.manager.layoutParams);
      this.dialog.manager.isShown = true;
    }
    this.dialog.manager.uuidProvider.setRetryDelay(2000L);
    this.dialog.manager.uuidProvider.requestUuid();
  }
}

/*
 * Cancel-button handler for the retry dialog: it stops the pending check task, sets the UUID
 * provider's retry delay to 60 seconds, removes the dialog from the window manager and clears the
 * dialog-shown flag.
 */
package com.iflytek.xiri;

import android.view.View;

final class InitDialogCancelListener
  implements View.OnClickListener
{
  final InitDialogView dialog;
  final UuidPromptManager manager;
  
  InitDialogCancelListener(InitDialogView dialogView, UuidPromptManager promptManager)
  {
    this.dialog = dialogView;
    this.manager = promptManager;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.dialog.manager.handler.removeCallbacks(this.dialog.manager.checkRunnable);
    this.dialog.manager.uuidProvider.setRetryDelay(60000L);
    this.dialog.manager.windowManager.removeView(this.dialog.manager.dialogView);
    this.dialog.manager.isDialogShown = false;
  }
}

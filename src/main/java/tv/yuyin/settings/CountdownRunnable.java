/*
 * One-second tick of the ImeConfirmView countdown: it lowers the shared count, shows it on the
 * cancel button and posts itself again, or sends a synthetic center-key release to that button
 * once the count falls below zero.
 */
package tv.yuyin.settings;

import android.view.KeyEvent;

final class CountdownRunnable implements Runnable {
   final ImeConfirmView owner;

   CountdownRunnable(ImeConfirmView imeConfirmView) {
      super();
      this.owner = imeConfirmView;
   }

   @Override
   public final void run() {
      --this.owner.countdown;
      // Starting from 8, the ticks show 7 down to 0, and the ninth tick, about nine seconds after
      // show, triggers the cancel path.
      if (this.owner.countdown < 0) {
         this.owner.cancelButton.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
      } else {
         this.owner.cancelButton.setText("取消 (" + this.owner.countdown + ")");
         this.owner.handler.postDelayed(this.owner.countdownTask, 1000L);
      }
   }
}

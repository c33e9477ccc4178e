/*
 * Key listener shared by both ImeConfirmView buttons. A release of enter or center on either
 * button closes the overlay window, and on the cancel button it first calls the stored
 * CancelCallback.
 */
package tv.yuyin.settings;

import android.view.KeyEvent;
import android.view.View;

import tv.yuyin.R;
import tv.yuyin.net.Logger;

final class ImeConfirmKeyListener implements View.OnKeyListener {
   final ImeConfirmView owner;

   ImeConfirmKeyListener(ImeConfirmView imeConfirmView) {
      super();
      this.owner = imeConfirmView;
   }

   @Override
   public final boolean onKey(View v, int keyCode, KeyEvent event) {
      switch (v.getId()) {
         case R.id.imeconfirm_btn: {
            // Only a key-up of enter or center acts. Anything else returns false and is handled
            // normally.
            if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && event.getAction() == KeyEvent.ACTION_UP) {
               Logger.debug("IMEConfirmView", "confirm");
            } else {
               return false;
            }
            break;
         }
         // CountdownRunnable sends a synthetic center release to this button when time runs out,
         // so expiry takes this same path.
         case R.id.imecancel_btn: {
            if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && event.getAction() == KeyEvent.ACTION_UP) {
               Logger.debug("IMEConfirmView", "cancel");
               if (this.owner.cancelCallback != null) {
                  this.owner.cancelCallback.onCancel();
               }
            } else {
               return false;
            }
            break;
         }
         default: {
            return false;
         }
      }

      // The showing flag keeps removeView from being called for a view that is not attached.
      if (this.owner.showing) {
         this.owner.windowManager.removeView(this.owner.rootView);
         this.owner.showing = false;
      }

      // Drops the pending countdown post, which would otherwise keep ticking and later run the
      // cancel path again.
      this.owner.handler.removeCallbacksAndMessages(null);
      // Returns false even after acting, so the button's own key handling still runs.
      return false;
   }
}

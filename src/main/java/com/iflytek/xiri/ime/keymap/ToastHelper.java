/*
 * Shows short messages through one shared Toast, created on the first call and then reused with
 * new text, always shown near the screen centre.
 */
package com.iflytek.xiri.ime.keymap;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public final class ToastHelper {
  static Toast toast;

  public static void showToast(CharSequence text, Context context) {
    if (toast == null) {
      // The context passed on later calls is ignored, because the Toast is built only once.
      toast = Toast.makeText(context, "test", Toast.LENGTH_LONG);
    }
    toast.setGravity(Gravity.CENTER, 12, 250);
    toast.setText(text);
    toast.show();
  }
}

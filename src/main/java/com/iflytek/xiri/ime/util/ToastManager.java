/*
 * Shows text through one shared Toast, created on first use with that call's context; later calls
 * replace its text and show it again.
 */
package com.iflytek.xiri.ime.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastManager {
	static Toast toast = null;

	public static void showToast(CharSequence text, Context context) {
		if (toast == null) {
			toast = Toast.makeText(context, "test", Toast.LENGTH_LONG);
		}
		toast.setGravity(Gravity.CENTER, 12, 250);
		toast.setText(text);

		toast.show();

	}
}

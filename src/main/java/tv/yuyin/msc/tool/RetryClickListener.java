/*
 * Positive button of the retry dialog: it dismisses the dialog, then reruns initRecognizer to log
 * in again and rebuild the recognizer and its listener.
 */
package tv.yuyin.msc.tool;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {

	final MscLogActivity activity;

	RetryClickListener(MscLogActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.initRecognizer();
	}
}

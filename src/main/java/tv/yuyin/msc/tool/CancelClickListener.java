/*
 * Negative-button handler for the activity's retry dialog; it only dismisses the dialog and leaves
 * the recognizer as it is.
 */
package tv.yuyin.msc.tool;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

	final MscLogActivity activity;

	CancelClickListener(MscLogActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

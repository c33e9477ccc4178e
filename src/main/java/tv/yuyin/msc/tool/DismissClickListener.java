/*
 * Dialog button listener whose only action is to dismiss the dialog the clicked button belongs to,
 * leaving the activity untouched.
 */
package tv.yuyin.msc.tool;

import android.content.DialogInterface;

final class DismissClickListener implements android.content.DialogInterface.OnClickListener {

	final MscLogActivity activity;

	DismissClickListener(MscLogActivity mscLogActivity) {
		activity = mscLogActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		dialog.dismiss();
	}
}

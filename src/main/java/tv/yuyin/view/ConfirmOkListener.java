/*
 * OK-button click handler for the confirm dialog: runs the dialog's confirm callback first, then
 * dismisses the dialog.
 */
package tv.yuyin.view;

import android.view.View;

final class ConfirmOkListener implements View.OnClickListener {
	final ConfirmLayout layout;
	final ConfirmSceneView dialog;

	ConfirmOkListener(ConfirmLayout layout1, ConfirmSceneView dialog1) {
		layout = layout1;
		dialog = dialog1;
	}

    @Override
    public final void onClick(View view) {
        this.layout.dialog.callback.onConfirm();
        this.layout.dialog.dismiss();
    }
}

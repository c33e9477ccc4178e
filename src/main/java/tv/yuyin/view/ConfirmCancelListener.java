/*
 * Cancel-button click handler for the confirm dialog: it closes the dialog through the layout's
 * dialog reference without invoking the confirm callback.
 */
package tv.yuyin.view;

import android.view.View;

final class ConfirmCancelListener implements View.OnClickListener {
	final ConfirmLayout layout;

	final ConfirmSceneView dialog;

	ConfirmCancelListener(ConfirmLayout layout1, ConfirmSceneView dialog1) {
		layout = layout1;
		dialog = dialog1;
	}

    @Override
    public final void onClick(View view) {
        ConfirmCallback callback = this.layout.dialog.callback;
        this.layout.dialog.dismiss();
    }
}

/*
 * Handles a click on the Beijing server option by showing a confirmation dialog whose callback is
 * an ExitDialogCallback wrapping this listener.
 */
package tv.yuyin.settings;

import android.view.View;

import tv.yuyin.view.ConfirmDialog;

final class BeijingServerClickListener implements View.OnClickListener {
	final SetVoiceAboutUpdateView outerView;

	BeijingServerClickListener(SetVoiceAboutUpdateView outerView) {
		this.outerView = outerView;
	}

	@Override
	public final void onClick(View arg0) {
		ConfirmDialog.getInstance(outerView.context).show("已选择北京服务器，杀掉语点后生效?",
				new ExitDialogCallback(this));
	}
}

/*
 * Handles a click on the default server option by showing a confirmation dialog; confirming runs
 * ExitConfirmListener, which sets the region and exits.
 */
package tv.yuyin.settings;

import android.view.View;

import tv.yuyin.view.ConfirmDialog;

final class DefaultServerClickListener implements View.OnClickListener {
	final SetVoiceAboutUpdateView outerView;

	DefaultServerClickListener(SetVoiceAboutUpdateView outView) {
		this.outerView = outView;
	}

	@Override
	public final void onClick(View arg0) {
		ConfirmDialog.getInstance(outerView.context).show("已选择默认服务器，杀掉语点后生效?",
				new ExitConfirmListener(this));
	}

}

/*
 * Each click ends the whole process with System.exit(0); the stored about view is not used by the
 * click.
 */
package tv.yuyin.settings;

import android.view.View;

/**
 * 
 * 页面监听退出按钮
 *
 */
final class ExitClickListener implements View.OnClickListener {

	final SetVoiceAboutUpdateView aboutView;
	ExitClickListener(SetVoiceAboutUpdateView setvoiceaboutview) {
		aboutView = setvoiceaboutview;
	}

	@Override
	public final void onClick(View v) {
		System.exit(0);
	}
}

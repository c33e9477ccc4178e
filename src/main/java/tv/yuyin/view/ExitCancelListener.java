/*
 * Cancel-button handler for the exit tip: notifies the cancel callback, hides the tip, then resets
 * the voice core using the view's context.
 */
package tv.yuyin.view;

import android.view.View;

import com.iflytek.xiri.XiriCore;

final class ExitCancelListener implements View.OnClickListener {
	final ExitTipView exitView;
	final SceneExitTip controller;

	ExitCancelListener(ExitTipView tipView, SceneExitTip sceneExitTip) {
		exitView = tipView;
		controller = sceneExitTip;
	}

    @Override
    public final void onClick(View view) {
        exitView.controller.callback.onCancel();
        exitView.controller.hide();

        XiriCore.getInstance(exitView.context).reset();
    }
}

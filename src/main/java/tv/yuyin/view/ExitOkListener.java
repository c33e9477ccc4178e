/*
 * OK-button handler for the exit tip: hides the tip before calling the confirm callback, the
 * reverse of the confirm dialog's order.
 */
package tv.yuyin.view;

import android.view.View;

final class ExitOkListener implements View.OnClickListener {
	final ExitTipView exitView;
	final SceneExitTip controller;

	ExitOkListener(ExitTipView tipView, SceneExitTip sceneExitTip) {
		exitView = tipView;
		controller = sceneExitTip;
	}

    @Override
    public final void onClick(View view) {
        exitView.controller.hide();
        exitView.controller.callback.onConfirm();
    }
}

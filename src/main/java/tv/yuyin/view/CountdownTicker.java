/*
 * One countdown step for the exit tip: while visible with counts left it shows the number,
 * decrements, and reposts the controller's runnable after 1500 ms; at zero it hides and confirms.
 */
package tv.yuyin.view;

final class CountdownTicker implements Runnable {
	final SceneExitTip controller;

	CountdownTicker(SceneExitTip exitTip) {
		controller = exitTip;
	}

    @Override
	public final void run() {
		if (!controller.visible || controller.tipView == null) {
			return;
		}

		if (controller.countdown > 0) {
			controller.tipView.setCountdown(controller.countdown);
			controller.countdown--;
			controller.handler.postDelayed(controller.hideRunnable, 1500);
		} else {
			controller.hide();
			controller.callback.onConfirm();
			controller.handler.removeCallbacks(controller.hideRunnable);
		}
	}
}

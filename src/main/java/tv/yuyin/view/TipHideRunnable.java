/*
 * Delayed task that removes the toast's window and clears its visible flag, doing nothing if it is
 * already hidden.
 */
package tv.yuyin.view;

final class TipHideRunnable implements Runnable {
	final TipToast toast;

	TipHideRunnable(TipToast toast1) {
		toast = toast1;
	}

    @Override
    public final void run() {
        if (toast.visible) {
            toast.windowManager.removeView(toast.container);
            toast.visible = false;
        }
    }
}

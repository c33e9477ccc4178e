/*
 * Posted by MultiAppView.showPage after a page change. It focuses the first slot when paging
 * forward and the last slot when paging back, then makes the close button focusable again.
 */
package tv.yuyin.view;

final class FocusRunnable implements Runnable {

	final MultiAppView view;

	FocusRunnable(MultiAppView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.movingForward) {
			view.textViews[0].setFocusable(true);
			view.textViews[0].requestFocus();
		} else {
			view.textViews[view.textViews.length - 1].setFocusable(true);
			view.textViews[view.textViews.length - 1].requestFocus();
		}
		view.chooseButton.setFocusable(true);
	}

}

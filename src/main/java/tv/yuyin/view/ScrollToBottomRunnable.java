/*
 * Scrolls MainView's list to its bottom: the offset is the measured content height minus the
 * visible list height, for example 900 - 400 = 500.
 */
package tv.yuyin.view;

final class ScrollToBottomRunnable implements Runnable {

    final MainView mainView;

    ScrollToBottomRunnable(MainView view) {
        mainView = view;
    }

    @Override
    public void run() {
        int y = mainView.itemLayout.getMeasuredHeight() - mainView.listView.getHeight();
        mainView.listView.scrollTo(0, y);
    }

}

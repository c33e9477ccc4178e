/*
 * Runnable that, when run, resets the XiriCore instance for MainView's context.
 */
package tv.yuyin.view;

import com.iflytek.xiri.XiriCore;

final class StopRunnable implements Runnable {

    final MainView mainView;

    StopRunnable(MainView view) {
        mainView = view;
    }

    @Override
    public void run() {
        XiriCore.getInstance(mainView.context).reset();
    }

}

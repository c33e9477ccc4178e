/*
 * Root layout of MainView's panel that sees every key event first. Any key restarts MainView's
 * 20-second hide timer. While the big video view is active, it gets the first chance at center,
 * enter, back and arrow keys. Releasing Back hides the panel. Pressing Up or Down scrolls the item
 * list after making sure every dialog item view is attached.
 */
package tv.yuyin.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import tv.yuyin.R;
import tv.yuyin.util.Logger;

public final class MainKeyLayout extends RelativeLayout {

    final MainView mainView;

    public MainKeyLayout(MainView view, Context context) {
        super(context, null);
        this.mainView = view;

        // Side effect: MainView's context is set here, so MainView code that reads it depends on
        // this constructor having run.
        view.context = context;
        LayoutInflater.from(context).inflate(R.layout.transparent_layout, this, true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The pending hide is removed before a new one is posted, so only one is ever queued and
        // each key pushes hiding back by 20000 ms.
        mainView.handler.removeCallbacks(mainView.hideRunnable);
        Logger.log("MainView", "dispatchKeyEvent removeCallbacks");
        mainView.handler.postDelayed(mainView.hideRunnable, 20000);
        Logger.log("MainView", "dispatchKeyEvent postDelayed 20000");
        if (mainView.bigVideoView.isActive()) {
            if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (event.getKeyCode() == KeyEvent.KEYCODE_BACK) || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
                    || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)) {
                // If the video view consumes the key, nothing below runs, though the hide timer
                // has already been reset.
                if (mainView.bigVideoView.onKeyEvent(event)) {
                    return true;
                }
            }
        }
        // The panel is hidden when Back is released, not when it is pressed.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Only the release of Back hides the panel; its press falls through to the code below.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                Logger.log("MainView", "send hide");
                mainView.hide();
            }
            return super.dispatchKeyEvent(event);
        }
        Logger.log("MainView", "event.getKeyCode() = " + event.getKeyCode());
        // Only events other than ACTION_UP get here, because releases returned above.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)) {
            // If some items are missing from the layout, all views are rebuilt in item order
            // before scrolling. For example, 5 items with 3 children attached are cleared and
            // re-added as 5.
            if (mainView.itemLayout.getChildCount() < mainView.items.size()) {
                mainView.itemLayout.removeAllViews();
                for (int index = 0; index < mainView.items.size(); index++) {
                    mainView.itemLayout.addView(((DialogItem) mainView.items.get(index)).getView());
                }
                // The scroll height is recomputed for the rebuilt children before the list
                // scrolls.
                mainView.updateScrollHeight();
            }
            mainView.listView.executeKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

}

/*
 * Receives the once-a-second tick (what 0) and updates the owning CompleteView's countdown; every
 * message, tick or not, is then passed on to the base Handler.
 */
package tv.yuyin.app.recommend;

import android.os.Handler;
import android.os.Message;

final class CountdownHandler extends Handler {
    final CompleteView owner;

    CountdownHandler(CompleteView owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Ticks queued before the view was detached can still arrive here; they are
                // dropped.
                if (this.owner.detached) {
                    break;
                }
                CompleteView completeView = this.owner;
                completeView.secondsLeft--;
                // With a start of 5, the sixth tick makes this -1 and fires the confirm click
                // instead of a redraw.
                if (this.owner.secondsLeft < 0) {
                    this.owner.confirmButton.performClick();
                    break;
                }
                this.owner.confirmButton.setText("" + this.owner.secondsLeft + ")");
                break;
        }
        super.handleMessage(msg);
    }
}

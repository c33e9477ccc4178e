/*
 * Handles the confirm button by stopping the countdown, so no further auto-click can follow, then
 * sending messages 4 and then 6, in that order, to the handler given to CompleteView.
 */
package tv.yuyin.app.recommend;

import android.os.Message;
import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final CompleteView owner;

    ConfirmClickListener(CompleteView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        this.owner.timer.cancel();
        Message msg = new Message();
        msg.what = 4;
        this.owner.handler.sendMessage(msg);
        msg = new Message();
        msg.what = 6;
        this.owner.handler.sendMessage(msg);
    }
}

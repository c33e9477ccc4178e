/*
 * For message 65537 from JsonStoreServlet, shows the iOS guider window and broadcasts the
 * destoryqr action, on the looper it is given. Any other message is ignored.
 */
package tv.yuyin.servlet;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import tv.yuyin.settings.QrGuiderWindow;

final class JsonStoreHandler extends Handler {

    private final JsonStoreServlet owner;

    JsonStoreHandler(JsonStoreServlet owner, Looper main) {
        super(main);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(final Message msg) {
        if (msg.what == 65537) {
            QrGuiderWindow.getInstance(owner.context).showIosGuider();
            Intent intent = new Intent();
            intent.setAction("com.iflytek.xiri.destoryqr");
            owner.context.sendBroadcast(intent);
        }
    }
}

/*
 * Receives the channel-list response for LinkinExtend and starts a LinkinParseTask on a new thread
 * with the text. The owner and collecting array are kept for the task; errors and bitmaps are
 * ignored.
 */
package tv.yuyin.app.extend;

import android.graphics.Bitmap;

import org.json.JSONArray;

import tv.yuyin.net.HttpCallback;

final class LinkinChannelCallback implements HttpCallback {

    final LinkinExtend owner;
    final JSONArray channels;

    LinkinChannelCallback(LinkinExtend owner, JSONArray channels) {
        this.owner = owner;
        this.channels = channels;
    }

    @Override
    public final void onTextLoaded(String response) {
        (new Thread(new LinkinParseTask(this, response))).start();
    }

    @Override
    public final void onError() {
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
    }
}

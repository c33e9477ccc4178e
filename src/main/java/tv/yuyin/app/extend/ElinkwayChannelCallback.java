/*
 * Receives the channel-list HTTP response for ElinkwayExtend and starts an ElinkwayParseTask on a
 * new thread with the response text. The owner and the JSONArray that collects channels are kept
 * so the task can reach them; errors and bitmaps are ignored.
 */
package tv.yuyin.app.extend;

import android.graphics.Bitmap;

import org.json.JSONArray;

import tv.yuyin.net.HttpCallback;

final class ElinkwayChannelCallback implements HttpCallback {

    final ElinkwayExtend owner;
    final JSONArray channels;

    ElinkwayChannelCallback(ElinkwayExtend owner, JSONArray channels) {
        this.owner = owner;
        this.channels = channels;
    }

    @Override
    public final void onTextLoaded(String response) {
        (new Thread(new ElinkwayParseTask(this, response))).start();
    }

    @Override
    public final void onError() {
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
    }
}

/*
 * Receives the channel-list HTTP response for MyvstChannelHandler and moves parsing onto a new
 * thread through MyvstChannelParseTask. It passes along the handler and the JSONArray that parsing
 * appends to; bitmap results are ignored and errors are only logged.
 */
package tv.yuyin.home.app;

import android.graphics.Bitmap;

import org.json.JSONArray;

import tv.yuyin.net.HttpCallback;
import tv.yuyin.net.Logger;

final class MyvstChannelCallback implements HttpCallback {

    final MyvstChannelHandler handler;
    final JSONArray channelArray;

    MyvstChannelCallback(MyvstChannelHandler handler, JSONArray channelArray) {
        this.handler = handler;
        this.channelArray = channelArray;
    }

    @Override
    public void onTextLoaded(String content) {
        new Thread(new MyvstChannelParseTask(this, content)).start();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {

    }

    @Override
    public void onError() {
        Logger.error(handler.TAG, "Request tvlist error");
    }

}

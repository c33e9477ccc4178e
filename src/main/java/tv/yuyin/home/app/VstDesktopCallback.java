/*
 * Receives the channel-list HTTP response for VstDesktopHandler and starts a VstDesktopParseTask
 * thread with it. Bitmap loads and errors are ignored, so a failed request logs nothing and
 * uploads nothing.
 */
package tv.yuyin.home.app;

import android.graphics.Bitmap;

import org.json.JSONArray;

import tv.yuyin.net.HttpCallback;

final class VstDesktopCallback implements HttpCallback {

    final VstDesktopHandler handler;
    final JSONArray channelArray;

    VstDesktopCallback(VstDesktopHandler handler, JSONArray channelArray) {
        this.handler = handler;
        this.channelArray = channelArray;
    }

    @Override
    public void onTextLoaded(String content) {
        new Thread(new VstDesktopParseTask(this, content)).start();;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {

    }

    @Override
    public void onError() {

    }

}

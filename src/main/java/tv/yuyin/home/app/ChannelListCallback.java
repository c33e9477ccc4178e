/*
 * Receives the channel list response requested by VstChannelHandler.init and hands the text to a
 * new ChannelListUploadTask thread, along with the handler and the array to fill. Errors and
 * bitmap results are ignored.
 */
package tv.yuyin.home.app;

import android.graphics.Bitmap;

import org.json.JSONArray;

import tv.yuyin.net.HttpCallback;

final class ChannelListCallback implements HttpCallback {
    final VstChannelHandler handler;
    final JSONArray channels;
    
    ChannelListCallback(VstChannelHandler vstchannelhandler, JSONArray jsonarray) {
    	super();
    	handler = vstchannelhandler;
    	channels = jsonarray;
    }

    @Override
    public final void onTextLoaded(String string) {
        new Thread(new ChannelListUploadTask(this, string)).start();
    }

    @Override
    public final void onError() {

    }

	@Override
	public final void onBitmapLoaded(Bitmap bitmap) {			
	}
}

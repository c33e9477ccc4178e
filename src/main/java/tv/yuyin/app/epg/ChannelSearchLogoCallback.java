/*
 * Receives the result of a channel logo download and shows the bitmap in the item's logo view;
 * text results and errors are ignored, so a failed download leaves the view as it was.
 */
package tv.yuyin.app.epg;

import android.graphics.Bitmap;

import tv.yuyin.net.HttpCallback;

final class ChannelSearchLogoCallback implements HttpCallback {
    final ChannelSearchLogoLoader loader;

    ChannelSearchLogoCallback(ChannelSearchLogoLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onTextLoaded(String str) {
    }

    @Override
    public final void onError() {
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        loader.item.logoView.setImageBitmap(bitmap);
    }
}

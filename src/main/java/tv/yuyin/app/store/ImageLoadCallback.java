/*
 * Receives the bitmap downloaded by ItemImageLoadTask and hands it to that task's AppItemView,
 * ignoring text and error results.
 */
package tv.yuyin.app.store;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import tv.yuyin.net.HttpCallback;
import tv.yuyin.net.Logger;

final class ImageLoadCallback implements HttpCallback {
    final ItemImageLoadTask loader;
    ImageLoadCallback(final ItemImageLoadTask loader) {
        this.loader = loader;
    }
    @Override
    public final void onTextLoaded(final String text) {
    }
    @Override
    public final void onBitmapLoaded(final Bitmap bitmap) {
        Logger.debug("AppPageItemView ", "HttpRequest onBitmapOK");
        // Each run of the task creates a new callback and overwrites imageCallback, so only the
        // newest request passes this identity check. An older download that finishes late is
        // logged and discarded rather than replacing the current icon.
        if (this == loader.itemView.imageCallback) {
         Logger.debug("AppPageItemView ", "onBitmapOK ==");
            if (bitmap != null) {
             loader.itemView.setImage(new BitmapDrawable(bitmap));
            }
        } else {
            Logger.debug("AppPageItemView ", "onBitmapOK !=");
        }
    }
    @Override
    public final void onError() {
    }
}

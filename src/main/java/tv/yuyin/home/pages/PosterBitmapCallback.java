/*
 * Handles the result of a PosterItem's cover image request: on success it shows the bitmap and
 * marks the item loaded, and on error it requests the image again a limited number of times.
 */
package tv.yuyin.home.pages;

import android.graphics.Bitmap;

import tv.yuyin.net.HttpCallback;
import tv.yuyin.net.Logger;

final class PosterBitmapCallback implements HttpCallback {
    final PosterItem item;
    final String url;

    PosterBitmapCallback(PosterItem item, String url) {
        this.item = item;
        this.url = url;
    }

    @Override
    public final void onError() {
        // bind resets retryCount to 0, so errors at counts 0, 1 and 2 each send a new request at
        // the normal size, and the fourth error only logs.
        if (this.item.retryCount < 3) {
            Logger.debug(PosterItem.TAG, this.hashCode() + " bmp request error(" + url + "), times -->" + this.item.retryCount);
            this.item.imageLoader.requestBitmap(this.item.normalWidth, this.item.normalHeight);
            this.item.retryCount += 1;
        } else {
            Logger.debug(PosterItem.TAG, this.hashCode() + " bmp request error(" + url + "), times -->" + this.item.retryCount + "end");
        }
    }

    @Override
    public final void onBitmapLoaded(Bitmap bmp) {
        if (this.item.coverImage != null) {
            this.item.coverImage.setImageBitmap(bmp);
            // imageLoaded stops PosterItem.onFocusChanged from swapping placeholder backgrounds
            // over the shown cover.
            this.item.imageLoaded = true;
        }
    }

    @Override
    public final void onTextLoaded(String text) {
    }

}

/*
 * Handles the poster fetch result. A bitmap is put on the tile's poster, and both the task and the
 * tile are marked as loaded. Text and error results do nothing, so the placeholder stays.
 */
package tv.yuyin.home.search;

import android.graphics.Bitmap;

import tv.yuyin.net.HttpCallback;

final class PosterLoadCallback implements HttpCallback {

    final PosterLoadTask loader;

    PosterLoadCallback(PosterLoadTask loader) {
        this.loader = loader;
    }

    @Override
    public final void onTextLoaded(String text) {
    }

    @Override
    public final void onError() {
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        loader.item.poster.setImageBitmap(bitmap);
        loader.loaded = true;
        loader.item.posterLoaded = true;
    }
}

/*
 * Rounds a downloaded poster with AppUtil and shows it in its program-search item's poster view.
 * Text and error replies do nothing, so a failed download leaves the poster view unchanged.
 */
package tv.yuyin.app.epg;

import android.graphics.Bitmap;

import tv.yuyin.util.AppUtil;
import tv.yuyin.util.HttpCallback;

final class ProgramSearchPosterCallback implements HttpCallback {
    final ProgramSearchPosterLoader loader;

    ProgramSearchPosterCallback(ProgramSearchPosterLoader programSearchPosterLoader) {
        this.loader = programSearchPosterLoader;
    }

    @Override
    public void onTextLoaded(String result) {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onBitmapLoaded(Bitmap bmp) {
        this.loader.item.poster = bmp;
        this.loader.item.poster = AppUtil.toRoundedBitmap(this.loader.item.poster);
        this.loader.item.posterView.setImageBitmap(this.loader.item.poster);
    }
}

/*
 * Handles the program icon download: the item keeps only the bitmap returned by
 * DisplayUtil.transformBitmap, and that transformed bitmap is what the icon view shows. Text
 * results and errors are ignored.
 */
package tv.yuyin.app.epg;

import android.graphics.Bitmap;

import tv.yuyin.net.DisplayUtil;
import tv.yuyin.net.HttpCallback;

final class ProgramLiveIconCallback implements HttpCallback {
    final ProgramLiveIconLoader loader;

    ProgramLiveIconCallback(ProgramLiveIconLoader loader) {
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
        loader.item.iconBitmap = bitmap;
        loader.item.iconBitmap = DisplayUtil.transformBitmap(loader.item.iconBitmap);
        loader.item.iconView.setImageBitmap(loader.item.iconBitmap);
    }
}

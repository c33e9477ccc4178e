/*
 * Routes the result of a menu-triggered update check to the UpdateRequester's callback. Loaded
 * text goes to onMenuCheckFinish and a failure goes to onCheckError with the menu flag set;
 * bitmaps are ignored.
 */
package tv.yuyin.update;

import android.graphics.Bitmap;

import tv.yuyin.net.HttpCallback;
import tv.yuyin.net.Logger;

final class MenuNetCallback implements HttpCallback {
    final UpdateRequester owner;

    MenuNetCallback(UpdateRequester updateRequester) {
        owner = updateRequester;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
    }

    @Override
    public final void onError() {
        owner.callback.onCheckError(true);
    }

    @Override
    public final void onTextLoaded(String result) {
        Logger.debug("UpdateInfoRequest", "menu json:" + result);
        owner.callback.onMenuCheckFinish(result);
    }
}

/*
 * Routes the result of a regular, non-menu update check to the UpdateRequester's callback. Loaded
 * text goes to onCheckFinish and a failure goes to onCheckError(false); bitmaps are ignored.
 */
package tv.yuyin.update;

import android.graphics.Bitmap;

import tv.yuyin.net.HttpCallback;
import tv.yuyin.net.Logger;

final class UpdateNetCallback implements HttpCallback {
    final UpdateRequester owner;

    UpdateNetCallback(UpdateRequester updateRequester) {
        owner = updateRequester;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
    }

    @Override
    public final void onError() {
        owner.callback.onCheckError(false);
    }

    @Override
    public final void onTextLoaded(String result) {
        Logger.debug("UpdateInfoRequest", "json:" + result);
        owner.callback.onCheckFinish(result);
    }
}

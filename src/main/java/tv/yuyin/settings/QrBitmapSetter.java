/*
 * Receives a QR bitmap on any thread and posts its display onto the guider view's handler.
 */
package tv.yuyin.settings;

import android.graphics.Bitmap;

final class QrBitmapSetter implements QrBitmapCallback {
    final QrGuiderView view;

    QrBitmapSetter(QrGuiderView guiderView) {
        this.view = guiderView;
    }

    @Override
    public final void onBitmapReady(Bitmap bitmap) {
        this.view.handler.post(new BackgroundUpdater(this, bitmap));
    }
}

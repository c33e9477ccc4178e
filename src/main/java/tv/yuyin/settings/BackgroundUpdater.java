/*
 * Runs on the guider view's handler and sets a delivered QR bitmap as the background of that
 * view's QR image.
 */
package tv.yuyin.settings;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class BackgroundUpdater implements Runnable {
    final QrBitmapSetter owner;
    final Bitmap bitmap;

    BackgroundUpdater(QrBitmapSetter setter, Bitmap b) {
        this.owner = setter;
        this.bitmap = b;
    }

    @Override
    public final void run() {
        this.owner.view.qrImage.setBackgroundDrawable(new BitmapDrawable(this.bitmap));
    }
}

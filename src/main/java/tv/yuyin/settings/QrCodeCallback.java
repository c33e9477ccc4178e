/*
 * Receives a finished bitmap and posts a QrBitmapRunnable to the view's handler, so the image view
 * is not touched on the calling thread.
 */
package tv.yuyin.settings;

import android.graphics.Bitmap;

final class QrCodeCallback implements QrBitmapCallback {
   final MobileRemoteView view;

   QrCodeCallback(final MobileRemoteView mobileRemoteView) {
      this.view = mobileRemoteView;
   }

   @Override
   public final void onBitmapReady(final Bitmap b) {
      view.handler.post(new QrBitmapRunnable(this, b));
   }
}

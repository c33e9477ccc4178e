/*
 * Puts a ready bitmap into MobileRemoteView's qrImage. QrCodeCallback posts this runnable so the
 * call runs on the view handler's thread.
 */
package tv.yuyin.settings;

import android.graphics.Bitmap;

final class QrBitmapRunnable implements Runnable {
   final QrCodeCallback callback;
   final Bitmap bitmap;

   QrBitmapRunnable(QrCodeCallback qrCodeCallback, Bitmap bitmap2) {
      super();
      this.callback = qrCodeCallback;
      this.bitmap = bitmap2;
   }

   @Override
   public final void run() {
      this.callback.view.qrImage.setImageBitmap(bitmap);
   }
}

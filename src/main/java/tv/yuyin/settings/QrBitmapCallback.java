/*
 * Callback through which a generated QR bitmap is delivered.
 */
package tv.yuyin.settings;

import android.graphics.Bitmap;

public abstract interface QrBitmapCallback {
	public abstract void onBitmapReady(Bitmap bitmap);
}

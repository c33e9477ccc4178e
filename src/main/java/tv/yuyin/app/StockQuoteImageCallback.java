/*
 * Puts a loaded chart bitmap into the ImageView with id image inside the given view and logs when
 * the bitmap is null; text and error results are ignored.
 */
package tv.yuyin.app;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import tv.yuyin.R;
import tv.yuyin.util.HttpCallback;
import tv.yuyin.util.Logger;

/* 分时走势图回调 */
final class StockQuoteImageCallback implements HttpCallback {
    final View view;

    StockQuoteImageCallback(View view) {
        this.view = view;
    }

    @Override
    public void onTextLoaded(String text) { }

    @Override
    public void onError() { }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // A null bitmap leaves the current image unchanged and only logs.
        if (null != bitmap) {
            ((ImageView) view.findViewById(R.id.image)).setImageBitmap(bitmap);
        } else {
            Logger.log("Stock", "Image HTTP Null");
        }
    }
}

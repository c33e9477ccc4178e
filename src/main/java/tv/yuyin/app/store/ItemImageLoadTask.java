/*
 * Posted by AppItemView, this starts an HTTP GET for the view's current imageUrl and asks for a
 * 100x100 bitmap.
 */
package tv.yuyin.app.store;

import tv.yuyin.net.HttpRequest;

final class ItemImageLoadTask implements Runnable {
    final AppItemView itemView;
    ItemImageLoadTask(final AppItemView appItemView) {
        this.itemView = appItemView;
    }
    @Override
    public final void run() {
        final HttpRequest request = new HttpRequest();
        // This is set before the request opens, so this request's callback becomes the only one
        // the view will accept.
        this.itemView.imageCallback = new ImageLoadCallback(this);
        request.open("GET", this.itemView.imageUrl, this.itemView.imageCallback);
        request.requestBitmap(100, 100);
    }
}

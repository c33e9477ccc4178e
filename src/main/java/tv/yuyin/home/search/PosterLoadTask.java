/*
 * OndemandItem.bind posts this Runnable. It resets the loaded flags and picks thumburl, falling
 * back to imgurl. It then starts a bitmap GET through the tile's shared HttpRequest, and
 * PosterLoadCallback handles the result.
 */
package tv.yuyin.home.search;

import tv.yuyin.R;
import tv.yuyin.net.HttpRequest;

final class PosterLoadTask implements Runnable {

    final OndemandItem item;
    boolean loaded;

    PosterLoadTask(OndemandItem item) {
        this.item = item;
        loaded = false;
    }

    @Override
    public final void run() {
        item.posterLoaded = false;
        loaded = false;
        if (item.video != null) {
            // An empty or missing thumburl falls back to imgurl.
            String url = "".equals(item.video.optString("thumburl", "")) ? item.video.optString("imgurl", "") : item.video.optString("thumburl", "");
            if (item.imageFetcher == null) {
                item.imageFetcher = new HttpRequest();
            }
            item.imageFetcher.open("GET", url, new PosterLoadCallback(this));
            // Width and height both come from poster_img_width, so the bitmap is requested at a
            // square size.
            item.imageFetcher.requestBitmap((int) item.context.getResources().getDimension(R.dimen.poster_img_width), (int) item.context.getResources().getDimension(R.dimen.poster_img_width));
        } else {
            item.poster.setImageResource(R.drawable.nocover);
        }
    }

    /**
     * Does nothing until a first run has created the fetcher; after that it resets the poster to
     * the placeholder and cancels the fetch.
     */
    public final void cancel() {
        if (item.imageFetcher != null) {
            item.poster.setImageResource(R.drawable.nocover);
            item.imageFetcher.cancel();
        }
    }
}

/*
 * Runnable that starts a GET for the item's imageUrl and hands the bitmap to
 * ChannelSearchLogoCallback, passing -1 for both size arguments.
 */
package tv.yuyin.app.epg;

import tv.yuyin.net.HttpRequest;

final class ChannelSearchLogoLoader implements Runnable {
    final ChannelSearchOsdItem item;

    ChannelSearchLogoLoader(ChannelSearchOsdItem item) {
        this.item = item;
    }

    @Override
    public final void run() {
        HttpRequest request = new HttpRequest();
        request.open("GET", item.imageUrl, new ChannelSearchLogoCallback(this));
        request.requestBitmap(-1, -1);
    }
}

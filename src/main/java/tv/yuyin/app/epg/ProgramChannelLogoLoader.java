/*
 * Runnable that starts a GET for the item's logoUrl and passes the bitmap to
 * ProgramChannelLogoCallback, with -1 for both size arguments.
 */
package tv.yuyin.app.epg;

import tv.yuyin.net.HttpRequest;

final class ProgramChannelLogoLoader implements Runnable {
    final ProgramLiveSearchOsdItem item;

    ProgramChannelLogoLoader(ProgramLiveSearchOsdItem item) {
        this.item = item;
    }

    @Override
    public final void run() {
        HttpRequest request = new HttpRequest();
        request.open("GET", item.logoUrl, new ProgramChannelLogoCallback(this));
        request.requestBitmap(-1, -1);
    }
}

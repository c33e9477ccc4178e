/*
 * Runnable that fetches the item's iconUrl as a bitmap and hands it to ProgramLiveIconCallback. It
 * passes sizes of 240 by 150 dip, converted to pixels for the item's context.
 */
package tv.yuyin.app.epg;

import tv.yuyin.net.DisplayUtil;
import tv.yuyin.net.HttpRequest;

final class ProgramLiveIconLoader implements Runnable {
    final ProgramLiveSearchOsdItem item;

    ProgramLiveIconLoader(ProgramLiveSearchOsdItem item) {
        this.item = item;
    }

    @Override
    public final void run() {
        HttpRequest request = new HttpRequest();
        request.open("GET", item.iconUrl, new ProgramLiveIconCallback(this));
        request.requestBitmap(DisplayUtil.dipToPx(item.context, 240), DisplayUtil.dipToPx(item.context, 150));
    }
}

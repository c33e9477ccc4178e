/*
 * Runs a GET for the live-search item's posterUrl, with ProgramLiveSearchPosterCallback receiving
 * the bitmap. It asks for a size of 240 by 150 dp, converted to pixels for the item's context.
 */
package tv.yuyin.app.epg;

import tv.yuyin.util.AppUtil;
import tv.yuyin.util.HttpRequest;

final class ProgramLiveSearchPosterLoader implements Runnable {
    final ProgramLiveSearchOsdItem item;

    ProgramLiveSearchPosterLoader(ProgramLiveSearchOsdItem programLiveSearchOsdItem) {
        this.item = programLiveSearchOsdItem;
    }

    @Override
    public void run() {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.request("GET", this.item.posterUrl, new ProgramLiveSearchPosterCallback(this));
        httpRequest.setSize(AppUtil.dpToPx(this.item.context, 240), AppUtil.dpToPx(this.item.context, 150));
    }
}

/*
 * Runs a GET for the program-search item's posterUrl, with ProgramSearchPosterCallback receiving
 * the bitmap. It asks for a size of 240 by 150 dp, converted to pixels for the item's context.
 */
package tv.yuyin.app.epg;

import tv.yuyin.util.AppUtil;
import tv.yuyin.util.HttpRequest;

final class ProgramSearchPosterLoader implements Runnable {
    final ProgramSearchOsdItem item;

    ProgramSearchPosterLoader(ProgramSearchOsdItem programSearchOsdItem) {
        this.item = programSearchOsdItem;
    }

    @Override
    public void run() {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.request("GET", this.item.posterUrl, new ProgramSearchPosterCallback(this));
        httpRequest.setSize(AppUtil.dpToPx(this.item.context, 240), AppUtil.dpToPx(this.item.context, 150));
    }
}

/*
 * Fills the channel-search overlay's visible grid with one page of up to nine channels and
 * rebuilds that page's word data. It first clears the owner's command keys, word string and
 * name-to-view map and refreshes the index dots. It then picks one of two item grids by
 * currentPage, binds channel entries starting at pageIndex*9, hides unused slots and moves the
 * highlight to a slot derived from focusIndex. Every value it reads or writes lives on the owner
 * view, so pageIndex, itemCount, channelList and both grids must be set before it runs.
 */
package tv.yuyin.app.epg;

import android.view.View;

import java.util.List;

import tv.yuyin.util.Logger;

final class ChannelSearchPageRefresher implements Runnable {
    final ChannelSearchOsdView view;

    ChannelSearchPageRefresher(ChannelSearchOsdView channelSearchOsdView) {
        this.view = channelSearchOsdView;
    }

    @Override
    public void run() {
        this.view.commandKeys.clear();
        this.view.wordsJson = "";
        this.view.itemViewsByKey.clear();
        this.view.refreshIndexDots();
        // Counts the items on this page as the channels left after the full pages before it,
        // capped at nine; for example, itemCount 20 with pageIndex 2 gives min(9, 20 - 18) = 2.
        int itemCount = Math.min(9, this.view.itemCount - (this.view.pageIndex * 9));
        Logger.info("ChannelSearchOsdView", "setContent " + itemCount);

        List<ChannelSearchOsdItem> items = null;
        // currentPage 0 selects the first grid and 1 the second; any other value falls back to the
        // first grid.
        switch (this.view.currentPage) {
            case 0:
                items = this.view.firstGridItems;
                break;
            case 1:
                items = this.view.secondGridItems;
                break;
            default:
                items = this.view.firstGridItems;
                break;
        }
        for (int i = 0; i < items.size(); i++) {
            if (i >= itemCount) {
                items.get(i).setVisibility(View.INVISIBLE);
            } else {
                items.get(i).setVisibility(View.VISIBLE);
                ChannelSearchOsdItem item = items.get(i);
                // Slot i of the grid always shows entry pageIndex*9 + i of the full channel list.
                item.bindEntry(this.view.channelList.get((this.view.pageIndex * 9) + i));
                // A channel with a null name is keyed by the empty string. Duplicate names
                // overwrite each other's view in itemViewsByKey, but each one still adds its own
                // entry to commandKeys.
                String name = "";
                if (this.view.channelList.get((this.view.pageIndex * 9) + i).channelName != null) {
                    name = this.view.channelList.get((this.view.pageIndex * 9) + i).channelName.toString();
                }
                this.view.itemViewsByKey.put(name, item.getNameView());
                this.view.commandKeys.add(name);
                // wordsJson builds a comma-joined list of quoted names, such as "A","B", and the
                // trailing comma is cut below.
                this.view.wordsJson = this.view.wordsJson + "\"" + name + "\",";
            }
        }
        // An empty page leaves wordsJson as the empty string, so there is no comma to strip.
        if (this.view.wordsJson.length() > 0) {
            this.view.wordsJson = this.view.wordsJson.substring(0, this.view.wordsJson.length() - 1);
        }
        // Focus slots 2, 3, 5, 6 and 8 keep the same slot when this page has it, and otherwise
        // fall back to the last visible item; for example, focusIndex 8 on a page of four
        // highlights slot 3. Slot 0 and every other value highlight slot 0.
        switch (this.view.focusIndex) {
            case 0:
                items.get(0).highlight();
                return;
            case 2:
                if (itemCount > 2) {
                    items.get(2).highlight();
                    return;
                } else {
                    items.get(itemCount - 1).highlight();
                    return;
                }
            case 3:
                if (itemCount > 3) {
                    items.get(3).highlight();
                    return;
                } else {
                    items.get(itemCount - 1).highlight();
                    return;
                }
            case 5:
                if (itemCount > 5) {
                    items.get(5).highlight();
                    return;
                } else {
                    items.get(itemCount - 1).highlight();
                    return;
                }
            case 6:
                if (itemCount > 6) {
                    items.get(6).highlight();
                    return;
                } else {
                    items.get(itemCount - 1).highlight();
                    return;
                }
            case 8:
                if (itemCount > 8) {
                    items.get(8).highlight();
                    return;
                } else {
                    items.get(itemCount - 1).highlight();
                    return;
                }
            default:
                items.get(0).highlight();
                return;
        }
    }
}

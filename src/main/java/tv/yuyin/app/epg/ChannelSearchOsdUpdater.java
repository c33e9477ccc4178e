/*
 * Fills the current page of the channel search OSD. It resets the name map, name list and nameText
 * on the view, then shows up to nine channels from view.channels, starting at pageIndex * 9, in
 * the item list chosen by listMode. It hides the remaining items and then restores focus to the
 * slot given by focusedIndex.
 */
package tv.yuyin.app.epg;

import android.view.View;

import java.util.List;

import tv.yuyin.net.Logger;

final class ChannelSearchOsdUpdater implements Runnable {
    final ChannelSearchOsdView view;

    ChannelSearchOsdUpdater(ChannelSearchOsdView searchOsdView) {
        this.view = searchOsdView;
    }

    @Override
    public final void run() {
        view.nameList.clear();
        view.nameText = "";
        view.itemByName.clear();
        view.clearPage();
        // A page holds at most nine items, and the last page shows the remainder; for example,
        // itemCount 20 on pageIndex 2 gives min(9, 20 - 18) = 2.
        final int visibleCount = Math.min(9, view.itemCount - view.pageIndex * 9);
        Logger.debug("ChannelSearchOsdView", "setContent " + visibleCount);

        final List<ChannelSearchOsdItem> listItems;

        // listMode 1 selects secondaryItems; 0 and any other value select primaryItems.
        switch (view.listMode) {
            case 0:
            default:
                listItems = view.primaryItems;
                break;
            case 1:
                listItems = view.secondaryItems;
                break;
        }

        for (int i = 0; i < listItems.size(); i++) {
            if (i >= visibleCount) {
                listItems.get(i).setVisibility(View.INVISIBLE);
                continue;
            }

            listItems.get(i).setVisibility(View.VISIBLE);
            final ChannelSearchOsdItem item = listItems.get(i);
            final int channelIndex = view.pageIndex * 9 + i;
            item.bind(view.channels.get(channelIndex));

            String channelName = "";
            if (view.channels.get(channelIndex).channelName != null) {
                channelName = view.channels.get(channelIndex).channelName.toString();
            }

            // A repeated channel name replaces the earlier view in itemByName, but it is still
            // added again to nameList and nameText.
            view.itemByName.put(channelName, item.getItemView());
            view.nameList.add(channelName);
            // nameText becomes a comma-separated list of quoted names, such as "A","B", once the
            // trailing comma is cut below.
            view.nameText += ("\"" + channelName + "\",");
        }
        if (view.nameText.length() > 0) {
            view.nameText = view.nameText.substring(0, view.nameText.length() - 1);
        }

        // Slots 2, 3, 5, 6 and 8 fall back to the last visible item when the page is too short;
        // for example, focusedIndex 6 with three visible items focuses item 2. Slot 0 and every
        // other value focus item 0.
        switch (view.focusedIndex) {
            case 0:
                listItems.get(0).requestItemFocus();
                return;
            case 2:
                if (visibleCount > 2) {
                    listItems.get(2).requestItemFocus();
                    return;
                }
                listItems.get(visibleCount - 1).requestItemFocus();
                return;
            case 3:
                if (visibleCount > 3) {
                    listItems.get(3).requestItemFocus();
                    return;
                }
                listItems.get(visibleCount - 1).requestItemFocus();
                return;
            case 5:
                if (visibleCount > 5) {
                    listItems.get(5).requestItemFocus();
                    return;
                }
                listItems.get(visibleCount - 1).requestItemFocus();
                return;
            case 6:
                if (visibleCount > 6) {
                    listItems.get(6).requestItemFocus();
                    return;
                }
                listItems.get(visibleCount - 1).requestItemFocus();
                return;
            case 8:
                if (visibleCount > 8) {
                    listItems.get(8).requestItemFocus();
                    return;
                }
                listItems.get(visibleCount - 1).requestItemFocus();
                return;
            default:
                listItems.get(0).requestItemFocus();
                return;
        }
    }
}

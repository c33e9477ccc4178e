/*
 * Fills the current page of the live program search OSD. It first clears the name and channel
 * texts, maps and name list on the view. It then binds up to six program maps from view.programs,
 * starting at pageIndex * 6, to the item list chosen by listMode, hides unused items and sets
 * focus from focusedIndex.
 */
package tv.yuyin.app.epg;

import android.util.Log;
import android.view.View;

import java.util.List;
import java.util.Map;

final class ProgramLiveSearchUpdater implements Runnable {
    final ProgramLiveSearchOsdView view;

    ProgramLiveSearchUpdater(ProgramLiveSearchOsdView liveSearchOsdView) {
        this.view = liveSearchOsdView;
    }

    @Override
    public final void run() {
        view.nameText = "";
        view.channelText = "";
        view.nameMap.clear();
        view.channelMap.clear();
        view.nameList.clear();
        view.clearPage();
        // A page holds six items; for example, itemCount 14 on pageIndex 2 gives min(6, 14 - 12) =
        // 2 visible items.
        final int visibleCount = Math.min(6, view.itemCount - view.pageIndex * 6);

        final List<ProgramLiveSearchOsdItem> listItems;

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
            final ProgramLiveSearchOsdItem item = listItems.get(i);
            // Each program map must hold "name" and "channelname" entries, whose string forms key
            // nameMap and channelMap to the item's view; a repeated key keeps only the latest
            // view.
            item.bind((Map) view.programs.get(view.pageIndex * 6 + i));

            String programName = ((Map) view.programs.get(view.pageIndex * 6 + i)).get("name").toString();
            view.nameMap.put(programName, item.getItemView());
            view.nameList.add(programName);
            view.nameText += ("\"" + programName + "\",");

            String channelName = ((Map) view.programs.get(view.pageIndex * 6 + i)).get("channelname").toString();
            view.channelMap.put(channelName, item.getItemView());
            // channelText is built through the view's appendChannelText, and its trailing
            // character is cut below, just as for nameText.
            view.appendChannelText("\"" + channelName + "\",");
        }

        if (view.nameText.length() > 0) {
            view.nameText = view.nameText.substring(0, view.nameText.length() - 1);
        }
        if (view.channelText.length() > 0) {
            view.channelText = view.channelText.substring(0, view.channelText.length() - 1);
        }
        Log.v("ProgramLiveSearchOsdView", "mChannelText>>" + view.channelText + ", mText>>" + view.nameText);

        // Slots 2 and 3 fall back to the last visible item when the page has too few; for example,
        // focusedIndex 3 with two visible items focuses item 1. Slot 0 and unlisted values focus
        // item 0.
        switch (view.focusedIndex) {
            case 0:
                listItems.get(0).requestItemFocus();
                break;
            case 2:
                if (visibleCount > 2) {
                    listItems.get(2).requestItemFocus();
                    break;
                }
                listItems.get(visibleCount - 1).requestItemFocus();
                break;
            case 3:
                if (visibleCount > 3) {
                    listItems.get(3).requestItemFocus();
                    break;
                }
                listItems.get(visibleCount - 1).requestItemFocus();
                break;
            case 5:
                if (visibleCount > 6) {
                    listItems.get(5).requestItemFocus();
                    break;
                }
                listItems.get(visibleCount - 1).requestItemFocus();
                break;
            default:
                listItems.get(0).requestItemFocus();
                break;
        }
    }
}

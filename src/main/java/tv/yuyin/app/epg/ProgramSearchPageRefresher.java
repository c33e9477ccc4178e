/*
 * Fills one page of up to six program-search items and rebuilds the name-to-view map, the name
 * list and a comma-joined quoted string of names. It refreshes the indicator, picks page1Items or
 * page2Items by currentPageIndex, and binds entries from programList starting at pageIndex*6. It
 * then hides unused slots and highlights a slot chosen from focusIndex. All state lives on the
 * owner view.
 */
package tv.yuyin.app.epg;

import android.view.View;

import java.util.List;
import java.util.Map;

final class ProgramSearchPageRefresher implements Runnable {
    final ProgramSearchOsdView view;

    ProgramSearchPageRefresher(ProgramSearchOsdView programSearchOsdView) {
        this.view = programSearchOsdView;
    }

    @Override
    public void run() {
        this.view.itemViewsByName.clear();
        this.view.fuzzyWords = "";
        this.view.itemNames.clear();
        this.view.updateIndicator();
        // For example, spareCount 8 with pageIndex 1 gives min(6, 8 - 6) = 2 items.
        int itemCount = Math.min(6, this.view.spareCount - (this.view.pageIndex * 6));
        List<ProgramSearchOsdItem> items = null;
        switch (this.view.currentPageIndex) {
            case 0:
                items = this.view.page1Items;
                break;
            case 1:
                items = this.view.page2Items;
                break;
            default:
                items = this.view.page1Items;
                break;
        }
        for (int i = 0; i < items.size(); i++) {
            if (i >= itemCount) {
                items.get(i).setVisibility(View.INVISIBLE);
            } else {
                items.get(i).setVisibility(View.VISIBLE);
                ProgramSearchOsdItem item = items.get(i);
                item.bindData(this.view.programList.get((this.view.pageIndex * 6) + i));

                // Prefers an entry's "title" over its "name" when the map holds one. Duplicate
                // names overwrite earlier map entries but are listed again.
                String name;
                if (this.view.programList.get((this.view.pageIndex * 6) + i).get("title") != null) {
                    name = this.view.programList.get((this.view.pageIndex * 6) + i).get("title").toString();
                } else {
                    name = this.view.programList.get((this.view.pageIndex * 6) + i).get("name").toString();
                }
                this.view.itemViewsByName.put(name, item.getNameView());
                this.view.itemNames.add(name);
                this.view.fuzzyWords = this.view.fuzzyWords + "\"" + name + "\",";
            }
        }
        // Strips the trailing comma; an empty page leaves the string empty.
        if (this.view.fuzzyWords.length() > 0) {
            this.view.fuzzyWords = this.view.fuzzyWords.substring(0, this.view.fuzzyWords.length() - 1);
        }
        // Slot 0 and any unlisted value highlight slot 0. Slots 2 and 3 keep their position when
        // present and otherwise use the last visible item; for example, focusIndex 2 on a one-item
        // page highlights slot 0.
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
                if (itemCount > 6) {
                    items.get(5).highlight();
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

/*
 * Fills one page of up to six live-program items and rebuilds two comma-joined quoted word lists,
 * one of program names and one of channel names. It clears the owner's strings, maps and name
 * list, refreshes the indicator and picks page1Items or page2Items by flipIndex. It then binds
 * entries from programs starting at pageIndex*6, hides unused slots and highlights a slot chosen
 * from columnIndex. All state is kept on the owner view.
 */
package tv.yuyin.app.epg;

import android.util.Log;
import android.view.View;

import java.util.List;
import java.util.Map;

final class ProgramLiveSearchPageRefresher implements Runnable {
    final ProgramLiveSearchOsdView view;

    ProgramLiveSearchPageRefresher(ProgramLiveSearchOsdView programLiveSearchOsdView) {
        this.view = programLiveSearchOsdView;
    }

    @Override
    public void run() {
        this.view.cmdText = "";
        this.view.channelText = "";
        this.view.itemsByCmd.clear();
        this.view.itemsByChannel.clear();
        this.view.channelNames.clear();
        this.view.updateIndicator();
        // For example, pendingCount 14 with pageIndex 2 gives min(6, 14 - 12) = 2 items.
        int itemCount = Math.min(6, this.view.pendingCount - (this.view.pageIndex * 6));
        List<ProgramLiveSearchOsdItem> items = null;
        // flipIndex 0 selects page1Items and 1 selects page2Items; any other value falls back to
        // page1Items.
        switch (this.view.flipIndex) {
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
                ProgramLiveSearchOsdItem item = items.get(i);
                item.bindData(this.view.programs.get((this.view.pageIndex * 6) + i));

                // The program name and the channel name both map to the same name view, so a
                // lookup by either string reaches the item. Repeated names overwrite earlier map
                // entries.
                String name = this.view.programs.get((this.view.pageIndex * 6) + i).get("name").toString();
                this.view.itemsByCmd.put(name, item.getNameView());
                this.view.channelNames.add(name);
                this.view.cmdText = this.view.cmdText + "\"" + name + "\",";

                String channelName = this.view.programs.get((this.view.pageIndex * 6) + i).get("channelname").toString();
                this.view.itemsByChannel.put(channelName, item.getNameView());
                ProgramLiveSearchOsdView programLiveSearchOsdView = this.view;
                programLiveSearchOsdView.channelText = this.view.channelText + "\"" + channelName + "\",";
            }
        }
        // Strips the trailing comma from each list; an empty page leaves both strings empty.
        if (this.view.cmdText.length() > 0) {
            this.view.cmdText = this.view.cmdText.substring(0, this.view.cmdText.length() - 1);
        }
        if (this.view.channelText.length() > 0) {
            this.view.channelText = this.view.channelText.substring(0, this.view.channelText.length() - 1);
        }
        Log.v("ProgramLiveSearchOsdView", "mChannelText>>" + this.view.channelText + ", mText>>" + this.view.cmdText);
        // Column 0 and any value not listed highlight slot 0. Columns 2 and 3 keep their slot when
        // the page has it and otherwise use the last visible item; for example, column 3 on a
        // two-item page highlights slot 1.
        switch (this.view.columnIndex) {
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

/*
 * Marks each program in the owner's EPG list as ended, airing or upcoming against the current
 * time, then hands the rows to the owner's list view. Both the current time and each program's
 * start and end are parsed with the owner's mRequestFormat. Each row is a map of the program's
 * fields plus the owner's channel name and playback-support flag. The list opens at the saved item
 * position on the first load, at the position remembered for the current page when one exists, and
 * otherwise at the top.
 */
package tv.yuyin.app.epg;

import android.view.View;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class EpgListUpdater implements Runnable {
    final ChannelEpgOsdView owner;

    EpgListUpdater(ChannelEpgOsdView channelEpgOsdView) {
        this.owner = channelEpgOsdView;
    }

    @Override
    public void run() {
        List<EpgProgramInfo> items = this.owner.mEpgList;
        List<Map<String, Object>> list = new ArrayList<>();
        // If the current time can't be parsed, currentDate stays null, the comparisons below throw
        // inside the per-item try, and every state stays -1.
        Date currentDate = null;
        try {
            currentDate = this.owner.mRequestFormat.parse(this.owner.currentTime);
        } catch (ParseException e) {
        }
        for (int i = 0; i < items.size(); i++) {
            EpgProgramInfo epgItem = items.get(i);
            // Resets the state to -1 so that a program whose times fail to parse, or that starts
            // or ends exactly at the current time, carries no state.
            epgItem.state = -1;
            try {
                Date startTime = this.owner.mRequestFormat.parse(epgItem.startTime);
                Date endTime = this.owner.mRequestFormat.parse(epgItem.endTime);
                // The comparisons are strict. With start 20:00 and end 21:00, a current time of
                // 20:30 gives 1, 21:30 gives 0, 19:00 gives 2, and exactly 20:00 stays -1. Only
                // airing and ended programs get the channel name.
                if (currentDate.after(startTime) && currentDate.before(endTime)) {
                    epgItem.state = 1;
                    epgItem.channel = this.owner.channelName;
                } else if (currentDate.after(endTime)) {
                    epgItem.state = 0;
                    epgItem.channel = this.owner.channelName;
                } else if (startTime.after(currentDate)) {
                    epgItem.state = 2;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            Map<String, Object> map = new HashMap<>();
            map.put("name", epgItem.name);
            map.put("title", epgItem.title);
            map.put("time", epgItem.startTime);
            map.put("state", Integer.valueOf(epgItem.state));
            map.put("type", epgItem.type);
            map.put("appid", epgItem.appId);
            map.put("index", epgItem.index);
            map.put("channelName", this.owner.channelName);
            map.put("issupportback", Boolean.valueOf(this.owner.playbackSupported));
            list.add(map);
        }
        this.owner.OsdViewFlipper.setVisibility(View.VISIBLE);
        // Only the first run after construction uses mItemPosition, because firstLoad is cleared
        // at the end. Later runs use the top index stored for pageIndex, or 0 when none is stored.
        if (this.owner.firstLoad) {
            this.owner.mListView.setData(list, this.owner.mItemPosition, this.owner.channel);
        } else if (this.owner.pageDataIndexHashMap.containsKey(Integer.valueOf(this.owner.pageIndex))) {
            System.out.println("TopHashMap =" + this.owner.pageDataIndexHashMap);
            System.out.println("pageTopHashMap=" + this.owner.pageIndex + "-" + this.owner.pageDataIndexHashMap.get(Integer.valueOf(this.owner.pageIndex)));
            this.owner.mListView.setData(list, ((Integer) this.owner.pageDataIndexHashMap.get(Integer.valueOf(this.owner.pageIndex))).intValue(), this.owner.channel);
        } else {
            this.owner.mListView.setData(list, 0, this.owner.channel);
        }
        this.owner.firstLoad = false;
    }
}

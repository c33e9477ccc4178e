/*
 * Builds the row data for the owner's program list and hands it to programListView. Each
 * EpgProgramInfo in owner.programs gets a state by comparing its start and end times with
 * owner.currentTime, all parsed with owner.dateFormat. Each program is then copied into a map
 * together with channel-wide values. The row to select comes from focusIndex when useFocusIndex is
 * set; otherwise it is the remembered top row of currentPage, or 0. The owner is then notified
 * through onProgramListUpdated.
 */
package tv.yuyin.app.epg;

import android.view.View;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ChannelEpgListUpdater
  implements Runnable
{
  final ChannelEpgOsdView owner;

  ChannelEpgListUpdater(ChannelEpgOsdView owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    List epgProgramInfos = this.owner.programs;
    ArrayList<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>();
    Date date = null;
    try
    {
      // On a parse failure, date stays null, every comparison below throws into the catch, and
      // every program keeps state -1.
      date = this.owner.dateFormat.parse(this.owner.currentTime);
    }
    catch (ParseException e)
    {
    }
    for (int i = 0; i < epgProgramInfos.size(); i++) {

      EpgProgramInfo epgProgramInfo = (EpgProgramInfo)epgProgramInfos.get(i);
      // The state is reset first, so a program whose times don't parse ends with -1 rather than a
      // stale value. A program that starts exactly at the current time also ends with -1: with
      // start 20:00:00 and current time 20:00:00, none of the three tests below is true.
      epgProgramInfo.state = -1;
      try{
        Date date1 = this.owner.dateFormat.parse(epgProgramInfo.startTime);
        Date date2 = this.owner.dateFormat.parse(epgProgramInfo.endTime);

        // 1 = on air, 0 = finished, 2 = upcoming
        if ((date.after(date1)) && (date.before(date2))) {
            epgProgramInfo.state = 1;
            // Only on-air and finished programs get programExtra, so an upcoming program keeps
            // whatever extra it already had.
            epgProgramInfo.extra = this.owner.programExtra;
        }else if(date.after(date2)){
            epgProgramInfo.state = 0;
            epgProgramInfo.extra = this.owner.programExtra;
        }
        else if (date1.after(date)) {
            epgProgramInfo.state = 2;
        }
      }catch(Exception e){
        e.printStackTrace();
      }
      // Only the start time goes into "time"; the end time is not passed to the list.
      Map<String,Object> epgProgramMap = new HashMap<String, Object>();
      epgProgramMap.put("name",epgProgramInfo.name);
      epgProgramMap.put("title",epgProgramInfo.title);
      epgProgramMap.put("time",epgProgramInfo.startTime);
      epgProgramMap.put("state",Integer.valueOf(epgProgramInfo.state));
      epgProgramMap.put("type",epgProgramInfo.type);
      epgProgramMap.put("appid",epgProgramInfo.appId);
      epgProgramMap.put("index",epgProgramInfo.index);
      epgProgramMap.put("channelName",this.owner.channelName);
      epgProgramMap.put("issupportback",this.owner.supportsBack);

      arrayList.add(epgProgramMap);
    }
    this.owner.listLayout.setVisibility(View.VISIBLE);
    if(this.owner.useFocusIndex == true){
        this.owner.programListView.setPrograms(arrayList, this.owner.focusIndex,this.owner.appInfo);
    }else {
        // currentPage is autoboxed for the lookup, so this matches the Integer keys used in the
        // get below.
        if (this.owner.pageTopMap.containsKey(this.owner.currentPage)) {
            System.out.println("TopHashMap ="+this.owner.pageTopMap+"");
            System.out.println("pageTopHashMap="+this.owner.currentPage+"-"+this.owner.pageTopMap.get(Integer.valueOf(this.owner.currentPage))+"");
            this.owner.programListView.setPrograms(arrayList, ((Integer)this.owner.pageTopMap.get(Integer.valueOf(this.owner.currentPage))).intValue(),this.owner.appInfo);
        } else {
            this.owner.programListView.setPrograms(arrayList, 0,this.owner.appInfo);
        }
    }
    ChannelEpgOsdView.onProgramListUpdated(this.owner);
  }
}

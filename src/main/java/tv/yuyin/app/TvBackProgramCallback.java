/*
 * Confirmation callback for the cmd-branch review command: on confirm it sends CHANGECHANNELBYNAME
 * to the first handler with the channel, first and second dates, a start time and the end
 * date-time, all read from the processor's tvpg at confirm time.
 */
package tv.yuyin.app;

import android.content.Intent;

import tv.yuyin.collector.Collector;
import tv.yuyin.util.Logger;

final class TvBackProgramCallback implements ActionCallback{
    final TvBackCommandProcessor owner;
        TvBackProgramCallback(TvBackCommandProcessor owner){
            this.owner = owner;
        }
        @Override
        public final void onConfirm() {
            String tvchannel = owner.tvpg.tvchannel;

            String startdate = owner.tvpg.getFirstDate();
            String enddate = owner.tvpg.getSecondDate();

            String starttime = owner.tvpg.getFirstTime();
            // 未给出开始时间时默认从 06:00:00 开始
            starttime = starttime.isEmpty() ? "06:00:00" : owner.tvpg.getFirstTime();
            String endtime = owner.tvpg.getEndDateTime();

            Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
            intent.putExtra("_command", "_tv_back");
            intent.putExtra("_action", "CHANGECHANNELBYNAME");
            intent.putExtra("channelname", owner.tvpg.tvchannel);

            intent.putExtra("startdate", owner.tvpg.getFirstDate());
            intent.putExtra("starttime", starttime);

            intent.putExtra("enddate", owner.tvpg.getSecondDate());
            intent.putExtra("endtime", owner.tvpg.getEndDateTime());
            // The channel list must hold at least one entry; entry 0 is the target.
            intent.setPackage(((ExtendCommand) owner.channels.get(0)).targetPackage);
            
            owner.c.startService(intent);
            Logger.log("TVBack", "intent:" + intent.toURI());
            intent.toUri(0);
            Collector.getInstance().noop();

        }

        @Override
        public final void onCancel() {
            Collector.getInstance().noop();
        }
}

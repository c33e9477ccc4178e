/*
 * Confirmation callback for reviewing a named channel at a spoken date or time with a single
 * handler: on confirm it sends CHANGECHANNELBYNAME with channel, first and second dates, first
 * time and end date-time from tvpg to entry 0 of channels.
 */
package tv.yuyin.app;

import android.content.Intent;

import tv.yuyin.collector.Collector;
import tv.yuyin.util.Logger;

final class TvBackProgramNameCallback implements ActionCallback {
    final TvBackCommandProcessor owner;

   TvBackProgramNameCallback(TvBackCommandProcessor owner) {
        this.owner = owner;
    }

    @Override
    public final void onConfirm() {

        String tvchannel = owner.tvpg.tvchannel;

        String startdate = owner.tvpg.getFirstDate();
        String enddate = owner.tvpg.getSecondDate();

        String starttime = owner.tvpg.getFirstTime();
        String endtime = owner.tvpg.getEndDateTime();

        Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
        intent.putExtra("_command", "_tv_back");
        intent.putExtra("_action", "CHANGECHANNELBYNAME");
        intent.putExtra("channelname", owner.tvpg.tvchannel);

        intent.putExtra("startdate", owner.tvpg.getFirstDate());
        // Unlike TvBackProgramCallback no default start time is applied, so an empty first time is
        // sent as an empty string.
        intent.putExtra("starttime", starttime);

        intent.putExtra("enddate", owner.tvpg.getSecondDate());
        intent.putExtra("endtime", owner.tvpg.getEndDateTime());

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

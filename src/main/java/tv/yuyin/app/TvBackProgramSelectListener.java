/*
 * Receives the app picked after a multi-handler review confirmation and sends it the same
 * CHANGECHANNELBYNAME extras as TvBackProgramNameCallback, reading tvpg through the multi-select
 * callback's owner at selection time.
 */
package tv.yuyin.app;

import android.content.Intent;

import tv.yuyin.collector.Collector;
import tv.yuyin.util.Logger;
import tv.yuyin.view.AppSelectListener;

final class TvBackProgramSelectListener implements  AppSelectListener{
    final TvBackProgramMultiSelectCallback owner;
    TvBackProgramSelectListener(TvBackProgramMultiSelectCallback tvbackprogrammultiselectcallback){
        owner = tvbackprogrammultiselectcallback;
    }
    @Override
    public final void onAppSelected(ExtendCommand command) {
        String tvchannel = owner.owner.tvpg.tvchannel;

        String startdate = owner.owner.tvpg.getFirstDate();
        String enddate = owner.owner.tvpg.getSecondDate();

        // The first time is passed on without a default, so it may be empty.
        String starttime = owner.owner.tvpg.getFirstTime();
        String endtime = owner.owner.tvpg.getEndDateTime();

        Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
        intent.putExtra("_command", "_tv_back");
        intent.putExtra("_action", "CHANGECHANNELBYNAME");
        intent.putExtra("channelname", owner.owner.tvpg.tvchannel);

        intent.putExtra("startdate", owner.owner.tvpg.getFirstDate());
        intent.putExtra("starttime", starttime);

        intent.putExtra("enddate", owner.owner.tvpg.getSecondDate());
        intent.putExtra("endtime", owner.owner.tvpg.getEndDateTime());

        // 多个列表，指定了发送对象
        intent.setPackage(command.targetPackage);
        // Only the target package differs from the single-handler path; context and program come
        // from the processor's latest process call, so a newer command replaces them.
        owner.owner.c.startService(intent);
        Logger.log("TVBack", "intent:" + intent.toURI());
        intent.toUri(0);
        Collector.getInstance().noop();
    }
}

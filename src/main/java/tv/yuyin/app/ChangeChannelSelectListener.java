/*
 * Receives the app picked in the multi-select view and sends it the same CHANGECHANNELBYNAME
 * NOTIFY intent that ChangeChannelCallback sends to the first handler.
 */
package tv.yuyin.app;

import android.content.Intent;

import tv.yuyin.collector.Collector;
import tv.yuyin.util.Logger;
import tv.yuyin.view.AppSelectListener;

final class ChangeChannelSelectListener implements AppSelectListener {
    final ChangeChannelMultiSelectCallback owner;
    ChangeChannelSelectListener(ChangeChannelMultiSelectCallback changechannelmultiselectcallback){
        owner = changechannelmultiselectcallback;
    }
    @Override
    public final void onAppSelected(ExtendCommand command) {
        Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
        intent.putExtra("_command", "_tv_back");
        intent.putExtra("_action", "CHANGECHANNELBYNAME");
        // The channel is read through the multi-select callback back to the processor's tvpg at
        // selection time, so it reflects the latest process call.
        intent.putExtra("channelname", owner.owner.tvpg.tvchannel);

        // 多个列表，指定了发送对象
        intent.setPackage(command.targetPackage);
        owner.owner.c.startService(intent);
        Logger.log("TVBack", "intent:" + intent.toURI());
        intent.toUri(0);
        Collector.getInstance().noop();
    }
}

/*
 * Confirmation callback that asks the first handler in the processor's channel list to switch to
 * the parsed channel. On confirm it starts a NOTIFY service intent with command _tv_back, action
 * CHANGECHANNELBYNAME and the channel from tvpg; cancel only calls the collector.
 */
package tv.yuyin.app;

import android.content.Intent;

import tv.yuyin.collector.Collector;
import tv.yuyin.util.Logger;

final class ChangeChannelCallback implements ActionCallback{
    final TvBackCommandProcessor owner;
    ChangeChannelCallback(TvBackCommandProcessor owner){
        this.owner = owner;
    }
    @Override
    public final void onConfirm() {
        Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
        intent.putExtra("_command", "_tv_back");
        intent.putExtra("_action", "CHANGECHANNELBYNAME");
        intent.putExtra("channelname", owner.tvpg.tvchannel);
        // The channel list must be non-empty, since entry 0 supplies the target package.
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

/*
 * On confirm, sends a NOTIFY service intent with command _tv_back and action OPEN to the package
 * of the first entry in the processor's channel list; cancel only calls the collector.
 */
package tv.yuyin.app;

import android.content.Intent;

import tv.yuyin.collector.Collector;

final class OpenTvBackCallback implements ActionCallback{
    final TvBackCommandProcessor owner;
    OpenTvBackCallback(TvBackCommandProcessor owner){
        this.owner = owner;
    }
    @Override
    public final void onConfirm() {
        Intent intent3 = new Intent("com.iflytek.xiri2.app.NOTIFY");
        intent3.putExtra("_command", "_tv_back");
        intent3.putExtra("_action", "OPEN");
        intent3.setPackage(((ExtendCommand) owner.channels.get(0)).targetPackage);
        owner.c.startService(intent3);
        intent3.toUri(0);
        Collector.getInstance().noop();
    }

    @Override
    public final void onCancel() {
        Collector.getInstance().noop();
    }
}

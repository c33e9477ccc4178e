/*
 * Receives the app picked in the multi-select view and sends it the OPEN NOTIFY intent that
 * OpenTvBackCallback sends to the first handler.
 */
package tv.yuyin.app;

import android.content.Intent;

import tv.yuyin.collector.Collector;
import tv.yuyin.view.AppSelectListener;

final class OpenTvBackSelectListener implements AppSelectListener {
    final OpenTvBackMultiSelectCallback owner;

    OpenTvBackSelectListener(OpenTvBackMultiSelectCallback multiselectcallback) {
        owner = multiselectcallback;
    }

    @Override
    public final void onAppSelected(ExtendCommand command) {
        Intent intent3 = new Intent("com.iflytek.xiri2.app.NOTIFY");
        intent3.putExtra("_command", "_tv_back");
        intent3.putExtra("_action", "OPEN");

        // 多个列表，指定了发送对象
        intent3.setPackage(command.targetPackage);
        // The context is the processor's, reached through the multi-select callback's owner.
        owner.owner.c.startService(intent3);
        intent3.toUri(0);
        Collector.getInstance().noop();
    }
}

/*
 * On confirm, forwards the flight query to the first target app as a NOTIFY service intent
 * carrying from, to and date, plus the request token and command source. On cancel, resets the
 * XiriCore session.
 */
package tv.yuyin.app;

import android.content.Intent;

import com.iflytek.xiri.XiriCore;
import tv.yuyin.collector.Collector;
import tv.yuyin.platform.UsageTracker;

final class FlightNotifyCallback implements ActionCallback {

    FlightNotifyCallback(final FlightSkill owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel() {
        XiriCore.getInstance(owner.context)
                .reset();
        Collector.getInstance();
        Collector.noop();
    }

    @Override
    public final void onConfirm() {
        final Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
        intent.putExtra("from", this.owner.fromCityShort);
        intent.putExtra("to", this.owner.toCityShort);
        // date is the parsed date value, not the spoken dateOrig text.
        intent.putExtra("date", this.owner.date);
        // Requires targets to be non-empty with an ExtendCommand as its first entry; an empty list
        // throws IndexOutOfBoundsException here.
        intent.setPackage(((ExtendCommand) this.owner.targets.get(0)).targetPackage);
        intent.putExtra("_token", XiriCore.getInstance(this.owner.context)
                .getRequestToken());
        intent.putExtra("_command", ((ExtendCommand) this.owner.targets.get(0)).commandSource);
        UsageTracker.getInstance(this.owner.context)
                .onLaunch();
        this.owner.context.startService(intent);
        Collector.getInstance();
        intent.toUri(0);
        Collector.noop();
    }

    final FlightSkill owner;
}

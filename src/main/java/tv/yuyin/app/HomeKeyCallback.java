/*
 * Confirmation callback that, on confirm, sends XiriCore a Bundle with keycode 3 under the
 * SIMULATEKEY tag and then calls the collector; cancel only calls the collector.
 */
package tv.yuyin.app;

import android.os.Bundle;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.collector.Collector;

final class HomeKeyCallback implements ActionCallback {
    final KeyCommandHandler owner;

    HomeKeyCallback(KeyCommandHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onConfirm() {
        Bundle bundle_home_key = new Bundle();
        bundle_home_key.putInt("keycode", 3);
        XiriCore.getInstance(owner.context).sendBundle(
                bundle_home_key, "SIMULATEKEY");
        Collector.getInstance().noop();
    }

    @Override
    public final void onCancel() {
        Collector.getInstance().noop();
    }
}

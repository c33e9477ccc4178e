/*
 * Runnable that sends XiriCore a fresh Bundle holding keycode 20 under the SIMULATEKEY tag,
 * through the owning KeyCommandHandler's context.
 */
package tv.yuyin.app;

import android.os.Bundle;

import com.iflytek.xiri.XiriCore;

final class DownKeyRunner implements Runnable {
    final KeyCommandHandler owner;

    DownKeyRunner(KeyCommandHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Bundle bundle_down_key = new Bundle();
        bundle_down_key.putInt("keycode", 20);
        XiriCore.getInstance(owner.context).sendBundle(bundle_down_key,
                "SIMULATEKEY");
    }
}

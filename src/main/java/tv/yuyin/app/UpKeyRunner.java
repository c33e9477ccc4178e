/*
 * Runnable that sends XiriCore a fresh Bundle holding keycode 19 under the SIMULATEKEY tag,
 * through the owning KeyCommandHandler's context.
 */
package tv.yuyin.app;

import android.os.Bundle;

import com.iflytek.xiri.XiriCore;

final class UpKeyRunner implements Runnable {
    final KeyCommandHandler owner;

    UpKeyRunner(KeyCommandHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Bundle bundle_up_key = new Bundle();
        bundle_up_key.putInt("keycode", 19);
        XiriCore.getInstance(owner.context).sendBundle(bundle_up_key,
                "SIMULATEKEY");
    }
}

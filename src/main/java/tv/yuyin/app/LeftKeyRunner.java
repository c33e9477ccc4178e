/*
 * Runnable that sends XiriCore a fresh Bundle holding keycode 21 under the SIMULATEKEY tag,
 * through the owning KeyCommandHandler's context.
 */
package tv.yuyin.app;

import android.os.Bundle;

import com.iflytek.xiri.XiriCore;

final class LeftKeyRunner implements Runnable {
    final KeyCommandHandler owner;

    LeftKeyRunner(KeyCommandHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Bundle bundle_left_key = new Bundle();
        bundle_left_key.putInt("keycode", 21);
        XiriCore.getInstance(owner.context).sendBundle(
                bundle_left_key, "SIMULATEKEY");
    }
}

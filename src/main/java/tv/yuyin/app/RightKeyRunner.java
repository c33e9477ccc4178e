/*
 * Runnable that sends XiriCore a fresh Bundle holding keycode 22 under the SIMULATEKEY tag,
 * through the owning KeyCommandHandler's context.
 */
package tv.yuyin.app;

import android.os.Bundle;

import com.iflytek.xiri.XiriCore;

final class RightKeyRunner implements Runnable {
    final KeyCommandHandler owner;

    RightKeyRunner(KeyCommandHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Bundle bundle_right_key = new Bundle();
        bundle_right_key.putInt("keycode", 22);
        XiriCore.getInstance(owner.context).sendBundle(
                bundle_right_key, "SIMULATEKEY");
    }
}

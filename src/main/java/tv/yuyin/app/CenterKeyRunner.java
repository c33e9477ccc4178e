/*
 * Runnable that sends XiriCore a fresh Bundle holding keycode 23 under the SIMULATEKEY tag,
 * through the owning KeyCommandHandler's context.
 */
package tv.yuyin.app;

import android.os.Bundle;

import com.iflytek.xiri.XiriCore;

final class CenterKeyRunner implements Runnable {
    final KeyCommandHandler owner;

    CenterKeyRunner(KeyCommandHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Bundle bundle_center_key = new Bundle();
        bundle_center_key.putInt("keycode", 23);
        XiriCore.getInstance(owner.context).sendBundle(
                bundle_center_key, "SIMULATEKEY");
    }
}

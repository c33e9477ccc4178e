/*
 * Runnable that sends XiriCore a fresh Bundle holding keycode 4 under the SIMULATEKEY tag, through
 * the owning KeyCommandHandler's context.
 */
package tv.yuyin.app;

import android.os.Bundle;

import com.iflytek.xiri.XiriCore;

final class BackKeyRunner implements Runnable {
    final KeyCommandHandler owner;

    BackKeyRunner(KeyCommandHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Bundle bundle_back_key = new Bundle();
        bundle_back_key.putInt("keycode", 4);
        XiriCore.getInstance(owner.context).sendBundle(
                bundle_back_key, "SIMULATEKEY");
    }
}

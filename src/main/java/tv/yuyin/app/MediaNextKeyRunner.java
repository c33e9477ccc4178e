/*
 * Runnable that sends XiriCore a fresh Bundle holding keycode 87 under the SIMULATEKEY tag,
 * through the owning KeyCommandHandler's context.
 */
package tv.yuyin.app;

import android.os.Bundle;

import com.iflytek.xiri.XiriCore;

final class MediaNextKeyRunner implements Runnable {
    final KeyCommandHandler owner;

    MediaNextKeyRunner(KeyCommandHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Bundle bundle_media_key = new Bundle();
        bundle_media_key.putInt("keycode", 87);
        XiriCore.getInstance(owner.context).sendBundle(
                bundle_media_key, "SIMULATEKEY");
    }
}

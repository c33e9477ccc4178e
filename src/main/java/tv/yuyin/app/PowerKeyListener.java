/*
 * ConfirmCallback whose onConfirm sends XiriCore a fresh Bundle with keycode 26 under the
 * SIMULATEKEY tag through the owning KeyCommandHandler's context.
 */
package tv.yuyin.app;

import android.os.Bundle;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.view.ConfirmCallback;

final class PowerKeyListener implements ConfirmCallback {
    final KeyCommandHandler owner;

    PowerKeyListener(KeyCommandHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onConfirm() {
        Bundle bundle_null = new Bundle();
        bundle_null.putInt("keycode", 26);
        XiriCore.getInstance(owner.context).sendBundle(
                bundle_null, "SIMULATEKEY");
    }
}

/*
 * On confirmation, builds a Bundle holding KEYCODE_POWER under keycode and sends it as a
 * SIMULATEKEY command through the manager obtained for the launch session's ChannelLauncher
 * context.
 */
package tv.yuyin.remote;

import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.xiri.XiriManager;

import tv.yuyin.view.ConfirmCallback;

final class PowerKeyActionB implements ConfirmCallback {

    final LaunchSession host;

    PowerKeyActionB(LaunchSession launchSession) {
        this.host=launchSession;
    }

    @Override
    public final void onConfirm() {
        Bundle params = new Bundle();
        params.putInt("keycode", KeyEvent.KEYCODE_POWER);
        XiriManager.getInstance(
                host.channelLauncher.context)
                .sendCommand(params, "SIMULATEKEY");
    }
}

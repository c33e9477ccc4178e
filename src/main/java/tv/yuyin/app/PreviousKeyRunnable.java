/*
 * Delayed runner from KeyCommandHandler that sends a SIMULATEKEY bundle with the raw key code 88
 * through XiriCore, using the owner's context at run time.
 */
package tv.yuyin.app;

import android.os.Bundle;

import com.iflytek.xiri.XiriCore;

final class PreviousKeyRunnable implements Runnable {
    final KeyCommandHandler owner;

    PreviousKeyRunnable(KeyCommandHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Bundle args = new Bundle();
        args.putInt("keycode", 88);
        XiriCore.getInstance(owner.context).sendBundle(args, "SIMULATEKEY");
    }
}

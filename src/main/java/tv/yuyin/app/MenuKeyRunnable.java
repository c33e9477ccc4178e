/*
 * Posted by KeyCommandHandler one second after a menu command, it sends a SIMULATEKEY bundle
 * carrying KEYCODE_MENU through XiriCore, using the handler's context as it is when the runner
 * fires.
 */
package tv.yuyin.app;

import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.xiri.XiriCore;

final class MenuKeyRunnable implements Runnable {
    final KeyCommandHandler owner;

    MenuKeyRunnable(KeyCommandHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Bundle args = new Bundle();
        args.putInt("keycode", KeyEvent.KEYCODE_MENU);
        XiriCore.getInstance(owner.context).sendBundle(args, "SIMULATEKEY");
    }
}

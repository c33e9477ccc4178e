/*
 * ServiceConnection that ExtendGitvDemo passes when binding to the gitvdemo service. Both
 * callbacks only log under the owner's TAG and keep no reference to the binder.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import tv.yuyin.net.Logger;

final class GitvConnection implements ServiceConnection {
    final ExtendGitvDemo owner;

    GitvConnection(ExtendGitvDemo gitv) {
        owner = gitv;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        Logger.debug(owner.TAG, "onServiceDisConnected");
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        Logger.debug(owner.TAG, "onServiceConnected");
    }
}

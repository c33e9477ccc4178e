/*
 * Receives the bind callbacks for the service that IqiyiLaunchTask binds, and only logs connect
 * and disconnect under the handler's TAG; the binder it is given is not kept.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import tv.yuyin.net.Logger;

/*package*/ final class IqiyiServiceConnection implements ServiceConnection {

    final IqiyiVideoHandler handler;

    IqiyiServiceConnection(IqiyiVideoHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.debug(handler.TAG, "onServiceDisConnected");
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.debug(handler.TAG, "onServiceConnected");
    }

}

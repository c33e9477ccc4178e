/*
 * Serves as the connection object when AlbumLaunchTask binds the target service with
 * BIND_AUTO_CREATE. Both callbacks only log under the owning handler's tag, and the received
 * IBinder is never used.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import tv.yuyin.util.Logger;

final class AlbumServiceConnection implements ServiceConnection {

	final AlbumDetailHandler handler;
	
	AlbumServiceConnection(final AlbumDetailHandler handler) {
		super();
		this.handler = handler;
	}
	
	@Override
	public final void onServiceDisconnected(final ComponentName componentName) {
		Logger.d(handler.TAG, "onServiceDisConnected");
	}

	@Override
	public final void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
		Logger.d(handler.TAG, "onServiceConnected");
	}

}

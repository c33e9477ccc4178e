/*
 * Adapts one external video app to the ExtendApp and ExtendProvider contract. A show-item request
 * is logged and handed to an AlbumLaunchTask on a new thread, so the service bind and the long
 * wait it may perform never block the caller.
 */
package tv.yuyin.home.app;

import android.content.Context;
import android.content.ServiceConnection;

import tv.yuyin.util.Logger;

public final class AlbumDetailHandler extends ExtendApp implements ExtendProvider {

    /**
     * Shared with AlbumLaunchTask, which passes it to bindService.
     */
    ServiceConnection serviceConnection = new AlbumServiceConnection(this);
	
    protected AlbumDetailHandler(Context context) {
        super(context, "", "", "", false);
    }
	
    @Override
    public final void onShowVideoItem(String extend) {
		Logger.d(TAG, "extend = " + extend);
		new Thread(new AlbumLaunchTask(this, extend)).start();
    }
    
    @Override
    public final boolean needPush() {
        return true;
    }

    @Override
    public final String getPlayActivityName() {
        return "com.qiyi.video.player.AlbumDetailActivity";
    }

    @Override
    protected final int getMinSupportVersion() {
        return 1;
    }

	@Override
	protected final void init() {
	}

}

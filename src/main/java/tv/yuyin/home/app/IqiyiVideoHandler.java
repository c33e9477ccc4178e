/*
 * An ExtendApp subclass for one app that always allows pushes and names its player activity. Each
 * onShowVideoItem call hands the JSON to a new IqiyiLaunchTask thread, so the caller never waits
 * for the bind-and-sleep step.
 */
package tv.yuyin.home.app;

import android.content.Context;
import android.content.ServiceConnection;

import tv.yuyin.net.Logger;

public final class IqiyiVideoHandler extends ExtendApp implements ExtendProvider {

    /**
     * One connection object is reused by every launch task this handler starts.
     */
    ServiceConnection serviceConnection = new IqiyiServiceConnection(this);

    protected IqiyiVideoHandler(Context context) {
        super(context, "", "", "", false);
    }

    @Override
    protected void init() {

    }

    @Override
    public boolean needPush() {
        return true;
    }

    @Override
    public String getPlayActivityName() {
        return "com.qiyi.video.player.AlbumDetailActivity";
    }

    @Override
    protected int getMinSupportVersion() {
        return 1;
    }

    @Override
    public void onShowVideoItem(String extend) {
        Logger.debug(TAG ,"extend = " + extend);

        new Thread(new IqiyiLaunchTask(this, extend)).start();
    }
}

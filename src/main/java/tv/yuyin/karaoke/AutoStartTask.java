/*
 * Runs on the observer's main-thread handler once a play activity has stayed on top for
 * timeoutMillis. If getPostPackageName returns an empty name and Xiri's karaoke mode is not
 * already active, it starts karaoke on the current dongle, then schedules itself again at the same
 * interval.
 */
package tv.yuyin.karaoke;

import com.iflytek.xiri.XiriCore;
import com.iflytek.xiri.dongle.DongleManager;

import tv.yuyin.util.Logger;

final class AutoStartTask
    implements Runnable
{

    AutoStartTask(KaraokeTopActivityObserver karaoketopactivityobserver)
    {
        observer = karaoketopactivityobserver;
    }

    @Override
    public final void run()
    {
        Logger.debug("KaraokeTopActivityObserver", (new StringBuilder()).append(observer.timeoutMillis / 1000).append(" seconds time up, start karaoke manually").toString());
        if("".equals(observer.getPostPackageName()))
        {
            if(!XiriCore.getInstance(observer.context).isKaraokeActive())
                DongleManager.getInstance().startKaraoke(DongleManager.getInstance().getCurrentDongle());
        }
        // Re-posting repeats the check every timeoutMillis (4000 ms by default) until the observer
        // clears the handler on leaving the play activity.
        observer.handler.postDelayed(observer.timeoutRunnable, observer.timeoutMillis);
    }

    final KaraokeTopActivityObserver observer;
}

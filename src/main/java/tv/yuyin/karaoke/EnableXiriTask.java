/*
 * Runnable that the observer posts to the main looper to mark XiriCore as in karaoke when start
 * finds a play activity already on top.
 */
package tv.yuyin.karaoke;

import com.iflytek.xiri.XiriCore;

final class EnableXiriTask
    implements Runnable
{

    EnableXiriTask(KaraokeTopActivityObserver karaoketopactivityobserver)
    {
        observer = karaoketopactivityobserver;
    }

    @Override
    public final void run()
    {
        XiriCore.getInstance(observer.context).setInKaraoke(true);
    }

    final KaraokeTopActivityObserver observer;
}

/*
 * Works as a repeating fallback. It starts karaoke on the current dongle only when the observer's
 * post package name is empty and Xiri reports that karaoke has not started. Whatever the outcome,
 * it reposts the observer's timeout runnable on the observer's handler, so the check repeats every
 * timeoutMillis.
 */
package tv.yuyin.karaoke;

import com.iflytek.xiri.XiriManager;
import com.iflytek.xiri.dongle.DongleManager;

import tv.yuyin.net.Logger;

final class TimeoutKaraokeTask implements Runnable {
    final KaraokeTopActivityObserver karaokeTopActivityObserver;
    TimeoutKaraokeTask(KaraokeTopActivityObserver karaokeTopActivityObserver) {
      this.karaokeTopActivityObserver = karaokeTopActivityObserver;
    }
    
    @Override
    public void run() {
      // Integer division, so a 30000 ms timeout is logged as 30 seconds.
      Logger.debug("KaraokeTopActivityObserver", (karaokeTopActivityObserver.timeoutMillis / 1000) + " seconds time up, start karaoke manually");
      String karaokeTag = karaokeTopActivityObserver.getPostPackageName();
      if ("".equals(karaokeTag) && !XiriManager.getInstance(karaokeTopActivityObserver.context).isKaraokeStarted())
        DongleManager.getInstance().startKaraoke(DongleManager.getInstance().getCurrentDongle());
      karaokeTopActivityObserver.handler.postDelayed(karaokeTopActivityObserver.timeoutRunnable, 
    		  karaokeTopActivityObserver.timeoutMillis);
    }
  }

/*
 * When run, tells the Xiri manager for the observer's context to turn on its PRE-in-karaoke flag
 * by passing true to setPREInKaraoke.
 */
package tv.yuyin.karaoke;

import com.iflytek.xiri.XiriManager;

final class EnableKaraokeTask implements Runnable {
    final KaraokeTopActivityObserver karaokeTopActivityObserver;
    EnableKaraokeTask(KaraokeTopActivityObserver karaokeTopActivityObserver) {
      this.karaokeTopActivityObserver = karaokeTopActivityObserver;
    }
    
    @Override
    public void run() {
      XiriManager.getInstance(this.karaokeTopActivityObserver.context).setPREInKaraoke(true);
    }
  }

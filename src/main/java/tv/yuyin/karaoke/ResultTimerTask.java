/*
 * Each time this timer task fires, it asks the DongleManager singleton to start karaoke on
 * whichever dongle is current at that moment.
 */
package tv.yuyin.karaoke;

import com.iflytek.xiri.dongle.DongleManager;

import java.util.TimerTask;

final class ResultTimerTask extends TimerTask {
    final KaraokeTopActivityObserver karaokeTopActivityObserver;
    ResultTimerTask(KaraokeTopActivityObserver karaokeTopActivityObserver) {
      this.karaokeTopActivityObserver = karaokeTopActivityObserver;
    }
    
    @Override
    public void run() {
  	  DongleManager.getInstance().startKaraoke(DongleManager.getInstance().getCurrentDongle());
    }
  }

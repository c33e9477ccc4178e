/*
 * When the system volume changes, reads the current and maximum music-stream volume from the
 * player's AudioManager and passes the level to native code as a whole percentage.
 */
package tv.yuyin.karaoke;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import tv.yuyin.net.Logger;

final class VolumeChangeReceiver extends BroadcastReceiver {
	final KaraokePlayer karaokePlayer;
    VolumeChangeReceiver(KaraokePlayer karaokePlayer) {
      super();
      this.karaokePlayer = karaokePlayer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Other actions delivered to this receiver are ignored.
      if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
        int streamType = AudioManager.STREAM_MUSIC;
        
        int current = karaokePlayer.mAudioManager.getStreamVolume(streamType);
        int max = karaokePlayer.mAudioManager.getStreamMaxVolume(streamType);

        Logger.debug(KaraokePlayer.TAG, "Volume changed: " + current);
        // Multiplying before dividing keeps the integer result usable. A level of 7 of 15 gives
        // 700 / 15 = 46 percent, while dividing first would give 0.
        karaokePlayer.nativeSetSystemVolumePercent(current * 100 / max);
      }
    }
  }

/*
 * Broadcast receiver for the key event carried in the EXTRA_KEY_EVENT extra: on key-down, the
 * three volume keys are routed to the shared VolumeOverlay, and on key-up the key code is logged
 * and code 216 also starts the Xiri service.
 */
package tv.yuyin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.iflytek.xiri.Xiri;

import tv.yuyin.util.Logger;

/**
 * Receives global key events
 */

public class GlobalKeyHandler extends BroadcastReceiver {

  private static final String logTag = GlobalKeyHandler.class.getSimpleName();

  @Override
  public void onReceive(Context context, Intent intent) {
    KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
    int keyCode = event.getKeyCode();
    // Volume keys act on the down event only; their matching up event just reaches the log line
    // below.
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
        VolumeOverlay.getInstance(context).volumeDown();
      } else if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
        VolumeOverlay.getInstance(context).toggleMute();
      } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
        VolumeOverlay.getInstance(context).volumeUp();
      }
    } else if (event.getAction() == KeyEvent.ACTION_UP) {
      Logger.log(logTag, "Global Key '" + keyCode + "' Received");
      if (keyCode == 216) {
        // The service is targeted explicitly by class, with this action string telling it what to
        // do.
        Intent uniConnect = new Intent("tv.yuyin.remote.UNCONNECT");
        uniConnect.setClass(context, Xiri.class);
        context.startService(uniConnect);
      }
    }
  }

}

/*
 * Keeps a 0 to 10 volume level and a mute flag, stores both in shared preferences, applies them to
 * the music and notification streams and briefly shows a floating panel. volumeUp, volumeDown and
 * toggleMute each change the state, save it and call showOverlay, which adds OverlayView to the
 * window and schedules HideRunnable. OverlayView and HideRunnable both read the package-visible
 * fields directly.
 */
package tv.yuyin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class VolumeOverlay {

  private static final String logTag = VolumeOverlay.class.getSimpleName();

  private static VolumeOverlay instance = null;

  private SharedPreferences prefs;

  private AudioManager audioManager;

  WindowManager windowManager;

  private WindowManager.LayoutParams layoutParams;

  /**
   * Bound to the looper of the thread that first calls getInstance, and the hide task runs on that
   * thread.
   */
  private Handler handler = new Handler();

  private int maxVolume;

  int volumeLevel;

  boolean muted = false;

  boolean overlayShown = false;

  Paint backgroundPaint;

  Paint fillPaint;

  Paint dimPaint;

  Paint mutePaint;

  Paint arcPaint;

  Path speakerPath;

  View overlayView;

  private Runnable hideTask = new HideRunnable(this);

  /**
   * Creates the instance on the first call; later calls ignore their context argument.
   */
  public static VolumeOverlay getInstance(Context context) {
    if (instance == null) {
      instance = new VolumeOverlay(context);
    }
    return instance;
  }

  private VolumeOverlay(Context context) {
    prefs = context.getSharedPreferences(logTag, Context.MODE_PRIVATE);

    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    // Converts the stream index to a level: maxVolume 15 and index 7 give 70/15 = 4 by integer
    // division, and a saved preference then overrides this value.
    volumeLevel = (10 * audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) / maxVolume;
    volumeLevel = prefs.getInt("volume_level", volumeLevel);
    muted = prefs.getBoolean("volume_mute", muted);
    // Writing the values back pushes the stored level and mute flag onto both streams at startup;
    // this needs prefs, audioManager and maxVolume to be set above.
    saveVolume();
    saveMute();

    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    layoutParams = new WindowManager.LayoutParams();
    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
    layoutParams.x = 1140;
    layoutParams.y = 400;
    layoutParams.width = 55;
    layoutParams.height = 235;
    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    layoutParams.format = PixelFormat.RGBA_8888;

    overlayView = new OverlayView(this, context);

    backgroundPaint = new Paint();
    backgroundPaint.setARGB(128, 0, 10, 20);

    fillPaint = new Paint();
    fillPaint.setARGB(255, 48, 68, 102);

    dimPaint = new Paint();
    dimPaint.setARGB(255, 1, 124, 251);

    mutePaint = new Paint();
    mutePaint.setARGB(255, 48, 68, 102);
    mutePaint.setStyle(Style.STROKE);
    mutePaint.setStrokeWidth(2f);

    arcPaint = new Paint();
    arcPaint.setARGB(255, 1, 124, 251);
    arcPaint.setStyle(Style.STROKE);
    arcPaint.setStrokeWidth(2f);

    speakerPath = new Path();
    speakerPath.moveTo(9, 195);
    speakerPath.lineTo(16, 195);
    speakerPath.lineTo(25, 186);
    speakerPath.lineTo(25, 216);
    speakerPath.lineTo(16, 207);
    speakerPath.lineTo(9, 207);
    speakerPath.close();
  }

  /**
   * The first call adds the window; while it is shown, a call redraws it and cancels the pending
   * hide, so the 1500 ms countdown restarts from the latest change.
   */
  private void showOverlay() {
    if (!overlayShown) {
      overlayShown = true;
      windowManager.addView(overlayView, layoutParams);
    } else {
      overlayView.invalidate();
      handler.removeCallbacks(hideTask);
    }
    handler.postDelayed(hideTask, 1500);
  }

  private void saveVolume() {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt("volume_level", volumeLevel);
    editor.apply();
    // Converts the level back to a stream index: level 4 with maxVolume 15 gives 60/10 = 6. Flag 0
    // changes the volume without showing the system volume UI.
    int volume = (volumeLevel * maxVolume) / 10;
    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, volume, 0);
  }

  private void saveMute() {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean("volume_mute", muted);
    editor.apply();
    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, muted);
    audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, muted);
  }

  public final void volumeUp() {
    // While muted, an up press only unmutes and keeps the level; otherwise the level rises to at
    // most 10.
    if (muted) {
      muted = !muted;
      saveMute();
    } else if (volumeLevel < 10) {
      ++volumeLevel;
      saveVolume();
    }
    showOverlay();
  }

  public final void volumeDown() {
    // Ignored while muted and stops at 0, but the panel is still shown.
    if (!muted && volumeLevel > 0) {
      --volumeLevel;
      saveVolume();
    }
    showOverlay();
  }

  public final void toggleMute() {
    muted = !muted;
    saveMute();
    showOverlay();
  }

}

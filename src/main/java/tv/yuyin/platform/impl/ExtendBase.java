/*
 * Platform adapter that handles input switching, volume and mute through a TV manager library,
 * partly reached by reflection, and reads volume from the AudioManager music stream. The
 * reflective calls catch every exception and report failure as false or -256.
 */
package tv.yuyin.platform.impl;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import com.ralsadex.tvmanager.TTvCommonManager;
import com.ralsadex.tvmanager.vo.EnTCLInputSource;

import java.lang.reflect.Method;

import tv.yuyin.util.Logger;
import tv.yuyin.util.VolumeHelper;

/**
 * T838
 *
 */

public final class ExtendBase extends PlatformAdapter {

  private final String platformTag = "T838CPPlatform";

  protected ExtendBase(Context context) {
    super(context, false);
  }

  /**
   * Acts only when the inherited enabled flag is set; it switches to the storage input unless that
   * input is already current, and it reports handled even when the manager instance is null.
   */
  @Override
  protected final boolean changeInputSource() {
    Logger.log(platformTag, "changeInputSource");
    boolean is_handled = false;
    if (enabled) {
      try {
        if (TTvCommonManager.getInstance(context) != null) {
          TTvCommonManager tcomManager = TTvCommonManager.getInstance(context);
          EnTCLInputSource source = tcomManager.getCurrentInputSource();
          if (source != EnTCLInputSource.EN_TCL_STORAGE) {
            tcomManager.setInputSource(EnTCLInputSource.EN_TCL_STORAGE, false);
          }
        }
        is_handled = true;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return is_handled;
  }

  @Override
  protected final boolean setVolumeWithoutUI(int val) {
    Logger.log(platformTag, "setMuteStateWithoutUI:" + val);
    boolean is_handled = false;
    try {
      Class<?> clazz = Class.forName("com.ralsadex.tvmanager.TTvSoundManager");
      // getInstance is static, so the class object passed as the receiver is ignored; the returned
      // instance then gets setVolume with an int parameter, which Integer.TYPE matches.
      java.lang.reflect.Method methodGetInstance = clazz
          .getDeclaredMethod("getInstance", new Class[] { Context.class });
      Object obj = methodGetInstance.invoke(clazz, context);
      Method methodSetVolume = clazz.getDeclaredMethod("setVolume", new Class[] { Integer.TYPE });
      methodSetVolume.invoke(obj, val);
      is_handled = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return is_handled;
  }

  @Override
  protected final Integer getVolumeWithoutUI() {
    Logger.log(platformTag, "getVolumeWithoutUI:");
    // -256 is returned when the class or either method is missing or when a call throws.
    Integer vol = -256;
    try {
      Class<?> clazz = Class.forName("com.ralsadex.tvmanager.TTvSoundManager");
      java.lang.reflect.Method methodGetInstance = clazz
          .getDeclaredMethod("getInstance", new Class[] { Context.class });
      Object obj = methodGetInstance.invoke(clazz, context);
      Method methodGetVolume = clazz.getDeclaredMethod("getVolume", new Class[] {});
      vol = (Integer) methodGetVolume.invoke(obj);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return vol;
  }

  @Override
  protected final boolean setMuteWithUI(boolean state) {
    // The request goes out as a broadcast with type "mute" or "unmute", so success is reported
    // without knowing whether anything received it.
    boolean is_handled = true;
    Logger.log(platformTag, "setMuteWithUI:" + state);
    Intent intent = new Intent("com.ralsadex.voicemanager.tvlocalcmd");
    String type = state ? "mute" : "unmute";
    intent.putExtra("type", type);
    context.sendBroadcast(intent);
    return is_handled;
  }

  @Override
  protected final int getMaxVolume() {
    AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    Log.e(platformTag, "maxvol:" + maxVolume);
    return maxVolume;
  }

  @Override
  protected final int getCurrentVolume() {
    AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
  }


  /**
   * The adjust value plus 5 is passed as the new absolute volume, so adjust 10 sets 15; the
   * current volume is not read.
   */
  @Override
  protected final void increaseVolume(int adjust) {
    int curVolume = adjust + 5;
    VolumeHelper.setVolume(context, curVolume);
  }

  /**
   * Works the same way downward: adjust 10 sets 5.
   */
  @Override
  protected final void decreaseVolume(int adjust) {
    int curVolume = adjust - 5;
    VolumeHelper.setVolume(context, curVolume);
  }
}

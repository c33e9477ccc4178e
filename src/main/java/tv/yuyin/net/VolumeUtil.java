/*
 * Static volume helpers on the system stream: the maximum from the platform layer, direct level
 * setting, and a mute toggle that saves the level in a static field and restores it once on
 * unmute.
 */
package tv.yuyin.net;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import tv.yuyin.platform.PlatformFactory;

public class VolumeUtil
{
  private static int savedVolume = -1;
  private static String TAG = VolumeUtil.class.getSimpleName();
  
  public static int getMaxVolume(Context context) {
	  return PlatformFactory.getInstance(context).getMaxVolume();
  }
  
  public static void setVolume(Context context, int volume)
  {
	Log.e("VolumeUtil", "-----> volume:" +volume);
    AudioManager audioManager = (AudioManager)context.getSystemService("audio");
    audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, volume, 5);
  }
  
  public static void setMute(Context context, boolean mute)
  {
    // The lock is the passed context, so calls with different contexts are not serialised. Muting
    // again before unmuting overwrites savedVolume with the level read then; unmuting with nothing
    // saved only restores normal ringer mode.
    synchronized (context)
    {
      AudioManager audioManager = (AudioManager)context.getSystemService("audio");
      if (mute)
      {
        savedVolume = ((AudioManager)context.getSystemService("audio")).getStreamVolume(AudioManager.STREAM_SYSTEM);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        ((AudioManager)context.getSystemService("audio")).adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_SAME, 5);
      }
      else
      {
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        if (savedVolume != -1)
        {
          setVolume(context, savedVolume);
          savedVolume = -1;
        }
      }
    }
  }
}

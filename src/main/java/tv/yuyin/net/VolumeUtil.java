package tv.yuyin.net;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import tv.yuyin.platform.PlatformFactory;

public class VolumeUtil
{
  private static int savedVolume = -1;
  private static String TAG = VolumeUtil.class.getSimpleName();
  
  /**
   * Returns the platform's maximum volume, not the current level of a stream.
   */
  public static int getMaxVolume(Context paramContext) {
	  return PlatformFactory.getInstance(paramContext).getMaxVolume();
  }
  
  public static void setVolume(Context paramContext, int paramInt)
  {
	Log.e("VolumeUtil", "-----> volume:" +paramInt);
    AudioManager localAudioManager = (AudioManager)paramContext.getSystemService("audio");
    // Flags 5 is FLAG_SHOW_UI together with FLAG_PLAY_SOUND.
    localAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, paramInt, 5);
  }
  
  public static void setMute(Context paramContext, boolean paramBoolean)
  {
    // Locks on the given context, so only callers that pass the same object are serialized.
    synchronized (paramContext)
    {
      AudioManager localAudioManager = (AudioManager)paramContext.getSystemService("audio");
      if (paramBoolean)
      {
        // The system stream level is saved before silencing so unmute can restore it.
        savedVolume = ((AudioManager)paramContext.getSystemService("audio")).getStreamVolume(AudioManager.STREAM_SYSTEM);
        localAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        ((AudioManager)paramContext.getSystemService("audio")).adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_SAME, 5);
      }
      else
      {
        localAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // -1 means nothing is saved. Resetting it means a second unmute leaves the volume alone.
        if (savedVolume != -1)
        {
          setVolume(paramContext, savedVolume);
          savedVolume = -1;
        }
      }
    }
  }
}

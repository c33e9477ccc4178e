/*
 * The platform used for one model family. It sets and reads volume directly through a
 * sound-manager class reached by reflection, requests mute by broadcast, and steps volume as
 * absolute sets via VolumeUtil. Its volume queries use AudioManager's music stream.
 */
package tv.yuyin.platform;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import com.ralsadex.tvmanager.TTvCommonManager;
import com.ralsadex.tvmanager.vo.EnTCLInputSource;

import java.lang.reflect.Method;

import tv.yuyin.net.Logger;
import tv.yuyin.net.VolumeUtil;

public final class T838CPPlatform extends BasePlatform {

    private final String platformName = "T838CPPlatform";

	/**
	 * Construction
	 * 
	 * @param context
	 */
    protected T838CPPlatform(Context context) {
        // Passes false for tvManagerSupported, so changeInputSource skips its TV-manager block and
        // always returns false.
        super(context, false);
    }

    @Override
    protected final boolean changeInputSource() {
        boolean bRet = false;
        Logger.debug(this.platformName, "changeInputSource");
        if (this.tvManagerSupported) {
			try {
				if (TTvCommonManager.getInstance(context) != null) {
					TTvCommonManager mTVCommonManager =	TTvCommonManager.getInstance(context);
					if (mTVCommonManager.getCurrentInputSource() != EnTCLInputSource.EN_TCL_STORAGE) {
						mTVCommonManager.setInputSource(EnTCLInputSource.EN_TCL_STORAGE, false);
					}
				}
				bRet = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        return bRet;
    }

  @Override
	protected final boolean setVolumeWithoutUI(int volume) {
		// Starts true and becomes false only if loading the class, finding getInstance(Context) or
		// setVolume(int), or invoking them throws.
		boolean bRet = true;
		Logger.debug(this.platformName, "setMuteStateWithoutUI:" + volume);
		try {
			Class<?> clsTTvSoundManager = Class.forName("com.ralsadex.tvmanager.TTvSoundManager");
			Method methodGetInstance = clsTTvSoundManager.getDeclaredMethod("getInstance", Context.class);
			Object object = methodGetInstance.invoke(clsTTvSoundManager, this.context);
			Method method = clsTTvSoundManager.getDeclaredMethod("setVolume", int.class);
			method.invoke(object, volume);
		} catch (Exception e) {
			e.printStackTrace();
			bRet = false;
		}
		return bRet;
	}
  
  @Override
	protected final Integer getVolumeWithoutUI() {
		Logger.debug(this.platformName, "getVolumeWithoutUI:");
		// Remains -256 when any reflective step fails, so a failed read returns -256 rather than
		// throwing.
		Integer nVoice = -256;
		try {
			Class<?> clsTTvSoundManager = Class
					.forName("com.ralsadex.tvmanager.TTvSoundManager");
			Method methodGetInstance = clsTTvSoundManager.getDeclaredMethod(
					"getInstance", Context.class);
			Object object = methodGetInstance.invoke(clsTTvSoundManager,
					this.context);
			Method method = clsTTvSoundManager.getDeclaredMethod("getVolume");
			nVoice = (Integer) method.invoke(object);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return nVoice;
	}

    @Override
    protected final boolean setMuteWithUI(boolean mute) {
        Logger.debug(this.platformName, "setMuteWithUI:" + mute);
        // Mute is requested by broadcasting this action with type 'mute' or 'unmute'. True is
        // returned whether or not anything receives the broadcast.
        Intent intent = new Intent("com.ralsadex.voicemanager.tvlocalcmd");
        intent.putExtra("type", mute ? "mute" : "unmute");
        this.context.sendBroadcast(intent);
        return true;
    }
    
    @Override
	protected final int getMaxVolume() {
    	AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		// Reads STREAM_MUSIC, unlike NormalPlatform and T968Platform, which read STREAM_SYSTEM.
		// getVolume below uses the same stream, so the two stay on one scale.
		int maxvol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		Log.e(platformName, "maxvol:" + maxvol);
    	return maxvol ;
	}

	@Override
	protected final int getVolume() {
		AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    	return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected final void volumeUp(int volume) {
		// The argument is treated as the current volume, and the new absolute value is five above
		// it: 20 becomes 25. No clamping is done in this method.
		VolumeUtil.setVolume(this.context, volume + 5);
	}

	@Override
	protected final void volumeDown(int volume) {
		// Sets an absolute value five below the given one, so 20 becomes 15, again without
		// clamping here.
		VolumeUtil.setVolume(this.context, volume - 5);
	}

}

/*
 * The platform for another model family, and the only one built with the TV manager enabled. It
 * can switch the input source to the storage source, sets and reads volume through a sound-manager
 * class reached by reflection, and requests mute by broadcast. It steps the system stream through
 * AudioManager with UI and sound.
 */
package tv.yuyin.platform;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.ralsadex.tvmanager.TTvCommonManager;
import com.ralsadex.tvmanager.vo.EnTCLInputSource;

import java.lang.reflect.Method;

import tv.yuyin.net.Logger;

public final class T968Platform extends BasePlatform {

    private final String platformName = "T968Platform";

	/**
	 * Construction
	 * 
	 * @param context
	 */
    protected T968Platform(Context context) {
        // Passing true here is what lets changeInputSource reach the TV manager. The other two
        // platforms pass false.
        super(context, true);
    }
    
    @Override
    protected final boolean changeInputSource() {
        boolean bRet = false;
        Logger.debug(this.platformName, "changeInputSource");
        if (this.tvManagerSupported) {
			try {
				// getInstance is called a second time after this null check. The result is true
				// when the source is already storage and nothing is set, and also when the manager
				// is null; only an exception yields false.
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
		// Uses STREAM_SYSTEM for both the maximum and the current volume, matching the stream that
		// volumeUp and volumeDown adjust.
		return ((AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
	}

	@Override
	protected final int getVolume() {
		return ((AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_SYSTEM);
	}

	/**
	 * The volume argument is ignored. Each call raises the system stream by one step and shows the
	 * volume UI with a sound.
	 */
	@Override
	protected final void volumeUp(int volume) {
		((AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
	}

	/**
	 * As with volumeUp, the argument is ignored and the stream moves down one step.
	 */
	@Override
	protected final void volumeDown(int volume) {
		((AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
	}

}

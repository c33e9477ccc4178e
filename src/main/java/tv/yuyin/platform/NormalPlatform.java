/*
 * The default platform, chosen whenever the device is not recognised. Input-source switching,
 * direct volume setting and UI mute only log and report failure. Volume reads and steps go through
 * AudioManager on the system stream.
 */
package tv.yuyin.platform;

import android.content.Context;
import android.media.AudioManager;

import tv.yuyin.net.Logger;

public final class NormalPlatform extends BasePlatform {

    private final String platformName = "NormalPlatform";

	/**
	 * Construction
	 * 
	 * @param context
	 */
    protected NormalPlatform(Context context) {
        // Passes false for tvManagerSupported, so changeInputSource has nothing to act on and
        // always returns false.
        super(context, false);
    }

    @Override
    protected final boolean changeInputSource() {
        Logger.debug(this.platformName, "changeInputSource");
        if (this.tvManagerSupported) {}
        return false;
    }

	@Override
	protected final boolean setVolumeWithoutUI(int volume) {
		Logger.debug(this.platformName, "setVolumeWithoutUI:" + volume);
		return false;
	}
	
	@Override
	protected final Integer getVolumeWithoutUI() {
		Logger.debug(this.platformName, "getVolumeWithoutUI");
		// Returns -256 unconditionally. This is the same value the other platforms return when
		// their reflective volume read fails.
		return -256;
	}

    @Override
    protected final boolean setMuteWithUI(boolean volumeCtrl) {
        Logger.debug(this.platformName, "setMuteWithUI:" + volumeCtrl);
        return false;
    }
    
    @Override
	protected final int getMaxVolume() {
    	// "audio" is the value of Context.AUDIO_SERVICE. All queries here use STREAM_SYSTEM, as
    	// T968Platform does, while T838CPPlatform uses STREAM_MUSIC.
    	return ((AudioManager)this.context.getSystemService("audio")).getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
	}

    /**
     * The volume argument is ignored. Each call raises the system stream by one step and shows the
     * volume UI with a sound.
     */
    @Override
    protected final void volumeUp(int volume) {
        ((AudioManager) this.context.getSystemService("audio")).adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * As with volumeUp, the argument is ignored and the stream moves down one step.
     */
    @Override
    protected final void volumeDown(int volume) {
        ((AudioManager) this.context.getSystemService("audio")).adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
    }

	@Override
	protected final int getVolume() {
		return ((AudioManager)this.context.getSystemService("audio")).getStreamVolume(AudioManager.STREAM_SYSTEM);
	}

}

package tv.yuyin.platform;

import android.content.Context;

/**
 * Per-device volume, mute and input-source operations. PlatformFactory picks one subclass and
 * forwards every call to it.
 */
public abstract class BasePlatform {

	protected Context context = null;
	
	/**
	 * When false, changeInputSource implementations skip TTvCommonManager and return false.
	 */
	protected boolean tvManagerSupported = false;
	
	/**
	 * Construction
	 * 
	 * @param context
	 * @param tvManagerSupported
	 */
	protected BasePlatform(Context context, boolean tvManagerSupported) {
		this.context = context;
		this.tvManagerSupported = tvManagerSupported;
	}
		
	/**
	 * Change Input Source
	 */
	protected abstract boolean changeInputSource();
	
	/**
	 * Set Volume Without UI
	 * 
	 * @param volume
	 * @return
	 */
	protected abstract boolean setVolumeWithoutUI(int volume);
	
	/**
	 * Get Volume Without UI
	 * 
	 * @return
	 */
	protected abstract Integer getVolumeWithoutUI();
	
	/**
	 * Set Mute With UI
	 * 
	 * @param mute
	 * @return
	 */
	protected abstract boolean setMuteWithUI(boolean mute);	
	
	/**
	 * Get Max Volume
	 * 
	 * @return
	 */
	protected abstract int getMaxVolume();
	
	/**
	 * Get Volume
	 * 
	 * @return
	 */
	protected abstract int getVolume();
	
	/**
	 * Volume Up
	 * 
	 * @param volume
	 */
	protected abstract void volumeUp(int volume);
	
	/**
	 * Volume Down
	 * 
	 * @param volume
	 */
	protected abstract void volumeDown(int volume);	

}

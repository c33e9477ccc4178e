/*
 * A lazily created singleton that picks one BasePlatform at first use and forwards each
 * input-source, volume and mute call to it. The choice depends on the channel reported by
 * ChannelUtil and, for one channel only, on a device type string read by reflection. The Context
 * passed to later getInstance calls is ignored.
 */
package tv.yuyin.platform;

import android.content.Context;

import com.iflytek.xiri.ChannelUtil;

import java.lang.reflect.Method;

public final class PlatformFactory {
	
	private static PlatformFactory instance = null;
	
	private BasePlatform platform = null;

	/**
	 * Construction
	 * 
	 * @param context
	 */
	private PlatformFactory(Context context) {
		String xiriChannel = ChannelUtil.getChannel(context);
		// Only this channel has its device type checked, upper-cased before matching. The first
		// model substring selects T968Platform, either of the other two selects T838CPPlatform,
		// and any other value gets NormalPlatform. This includes the empty string returned when
		// detection fails.
		if ("iflytek-tcl".equals(xiriChannel)) {
			if (PlatformFactory.detectDeviceType().toUpperCase().contains("T968")) {
				platform = new T968Platform(context);
			} else if (PlatformFactory.detectDeviceType().toUpperCase().contains("838C")
					|| PlatformFactory.detectDeviceType().toUpperCase().contains("838P")) {
				platform = new T838CPPlatform(context);
			} else {
				platform = new NormalPlatform(context);
			}
		} else {
			platform = new NormalPlatform(context);
		}
	}
	
	/**
	 * Get Instance
	 * 
	 * @param context
	 * @return
	 */
	public static PlatformFactory getInstance(Context context) {
		// The first call fixes the platform for the life of the process. Later calls return the
		// same instance whatever Context they pass.
		if (null == instance) {
			instance = new PlatformFactory(context);
		}
		return instance;
	}
	
	/**
	 * Change Input Source
	 * 
	 * @return
	 */
	public final boolean changeInputSource(){
		return platform.changeInputSource();
	}
	
	/**
	 * Set Volume Without UI
	 * 
	 * @param volume
	 * @return
	 */
	public final boolean setVolumeWithoutUI(int volume){
		return platform.setVolumeWithoutUI(volume);
	}
	
	/**
	 * Get Volume Without UI
	 * 
	 * @return
	 */
	public final Integer getVolumeWithoutUI(){
		return platform.getVolumeWithoutUI();
	}

	/**
	 * Set Mute With UI
	 * 
	 * @return
	 */
	public final boolean setMuteWithUI(boolean mute){
		return platform.setMuteWithUI(mute);
	}
	
	/**
	 * Volume Up
	 * 
	 * @param volume
	 */
	public final void volumeUp(int volume){
		platform.volumeUp(volume);
	}
	
	/**
	 * Volume Down
	 * 
	 * @param volume
	 */
	public final void volumeDown(int volume){
		platform.volumeDown(volume);
	}
	
	/**
	 * Get Max Volume
	 * 
	 * @return
	 */
	public final int getMaxVolume(){
		return platform.getMaxVolume();
	}
	/**
	 * Get Volume
	 * 
	 * @return
	 */
	public final int getVolume(){
		return platform.getVolume();
	}
	
	/**
	 * Detect Device Type
	 * 
	 * @return
	 */
	private static String detectDeviceType() {
        // Calls getInstance, then getProjectID, then getClientType with that id, on a device-info
        // class loaded by name. Any failure is printed and leaves the empty string, which matches
        // no model. This covers a missing class or method, a failed invocation or a wrong return
        // type.
        String deviceType = "";
		try {
			Class<?> classType = Class.forName("com.ralsadex.deviceinfo.TDeviceInfo");
			Method tMethodInstance = classType.getDeclaredMethod("getInstance");
			Object tTDeviceInfo = tMethodInstance.invoke(classType);
			Method tMethodGetProjectID = classType.getDeclaredMethod("getProjectID");
			Integer tProjectID = (Integer) tMethodGetProjectID.invoke(tTDeviceInfo);
			Method tMethodGetClientType = classType.getDeclaredMethod("getClientType",int.class);
			String tDevice = (String) tMethodGetClientType.invoke(tTDeviceInfo,tProjectID);
			deviceType = tDevice;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceType;
	}

}

/*
 * Reports audio output capabilities: volume range, minimum buffer size and native sample rate.
 * When the current package equals PREPACKAGENAME each query is forwarded through
 * MyPlugin.callPREMethod to a pre-package profile class named by string; otherwise the static
 * AudioTrack methods answer directly.
 */
package tv.yuyin.karaoke.miguplugin;

import android.media.AudioTrack;

import com.cmcc.karaoke.plugin.IAudioTrackProfile;

import tv.yuyin.net.Logger;

/**
 * 用于描述本插件所能提供的播放器性能
 *
 */
public class MyAudioTrackProfile implements IAudioTrackProfile{

	public MyAudioTrackProfile(){
	}
	
	/**
	 * @see com.cmcc.karaoke.plugin.IAudioTrackProfile#getMaxVolume()
	 */
	public float getMaxVolume()
	{
		Logger.debug("MiguPlugin","getMaxVolume");
		if(KaraokeConstants.PREPACKAGENAME.equals(KaraokeConstants.CURRENTRCPKG)){
			// The forwarded result is unboxed to float, so a null return throws
			// NullPointerException.
			return (Float) MyPlugin.callPREMethod("tv.yuyin.karaoke.miguplugin.pre.MyAudioTrackProfile", "getMaxVolume", new Class[]{});
		}else{
			return AudioTrack.getMaxVolume();
		}
	}
	
	public int getMinBufferSize(int sampleRateInHz, int channelConfig, int audioFormat){
		int minsize = 0 ;
		if(KaraokeConstants.PREPACKAGENAME.equals(KaraokeConstants.CURRENTRCPKG)){
			// The forwarded result is unboxed the same way as an Integer.
			minsize = (Integer) MyPlugin.callPREMethod("tv.yuyin.karaoke.miguplugin.pre.MyAudioTrackProfile", "getMinBufferSize", new Class[]{int.class,int.class,int.class},
					sampleRateInHz,channelConfig,audioFormat);
		}else{
			// Passed through unchanged, including the negative error codes AudioTrack returns for
			// unsupported parameters.
			minsize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
			Logger.debug("MiguPlugin", "getMinBufferSize="+minsize);
		}
		return minsize;
	}
	
	/**
	 * @see com.cmcc.karaoke.plugin.IAudioTrackProfile#getMinVolume()
	 */
	public float getMinVolume()
	{
		Logger.debug("MiguPlugin","getMinVolume");
		if(KaraokeConstants.PREPACKAGENAME.equals(KaraokeConstants.CURRENTRCPKG)){
			return (Float) MyPlugin.callPREMethod("tv.yuyin.karaoke.miguplugin.pre.MyAudioTrackProfile", "getMinVolume", new Class[]{});
		}else{
			return AudioTrack.getMinVolume();
		}
	}
	
	/**
	 * @see com.cmcc.karaoke.plugin.IAudioTrackProfile#getNativeOutputSampleRate(int)
	 */
	public int getNativeOutputSampleRate(int streamType)
	{
		Logger.debug("MiguPlugin","getNativeOutputSampleRate");
		int sln = 0;
		if(KaraokeConstants.PREPACKAGENAME.equals(KaraokeConstants.CURRENTRCPKG)){
			sln = (Integer) MyPlugin.callPREMethod("tv.yuyin.karaoke.miguplugin.pre.MyAudioTrackProfile", "getNativeOutputSampleRate", new Class[]{int.class},streamType);
		}else{
			// Returns the platform's native output rate in Hz for the given stream type.
			sln = AudioTrack.getNativeOutputSampleRate(streamType);
		}
		return sln ;
	}
	
}

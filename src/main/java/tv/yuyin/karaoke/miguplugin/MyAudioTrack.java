/*
 * Implements the plugin audio track interface, routing every call one of three ways. When
 * KaraokeConstants.CURRENTRCPKG equals PREPACKAGENAME, each method forwards its arguments through
 * MyPlugin.callPREMethod to a pre-package class named by string. Otherwise init reads
 * MyPlugin.isPlayback() once and builds either a MusicProxy or an android AudioTrack, and later
 * calls branch on that stored flag, so init must run first. init and release announce start and
 * stop to a service through setPlayer.
 */
package tv.yuyin.karaoke.miguplugin;

import android.content.Intent;
import android.media.AudioTrack;
import android.os.Bundle;

import com.cmcc.karaoke.plugin.IAudioTrack;

import tv.yuyin.karaoke.MusicProxy;
import tv.yuyin.net.Logger;

public class MyAudioTrack implements IAudioTrack{
	
	/**
	 * Created only in non-playback mode and stays null in playback mode.
	 */
	private AudioTrack mAudioTrack = null;
	/**
	 * Defaults to true; init overwrites it in the non-pre branch, and later non-pre calls use this
	 * stored value.
	 */
	private boolean playback = true;
	/**
	 * Created only by init in playback mode; receives the PCM data that write cuts into 512-byte
	 * pieces.
	 */
	private MusicProxy musicproxy;
	/**
	 * Static, so it is shared by all instances; release clears it in playback mode.
	 */
	private static boolean status = false;
	private static boolean complete = false;
	
	public MyAudioTrack(){
		
	}
	
	/**
	 * @see com.cmcc.karaoke.plugin.IAudioTrack#init(int, int, int, int, int, int, int)
	 */
	public void init(int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, int mode, int sessionId)
	{
		Logger.debug("MiguPlugin","MyAudioTrack: init. streamType="+streamType+", sampleRateInHz="+sampleRateInHz+", channelConfig="+channelConfig
				+", audioFormat="+audioFormat+", bufferSizeInBytes="+bufferSizeInBytes+", mode="+mode+", sessionId, currentpkg="+MyPlugin.getCurrentRCPackage());
		if(KaraokeConstants.PREPACKAGENAME.equals(KaraokeConstants.CURRENTRCPKG)){
			MyPlugin.callPREMethod("tv.yuyin.karaoke.miguplugin.pre.MyAudioTrack", "init", new Class[]{int.class,int.class,int.class,int.class,int.class,int.class,int.class},
					streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes,mode, sessionId);
		}else{
			playback = MyPlugin.isPlayback();
			Logger.debug("MiguPlugin", "MyAudioTrack: playback="+playback);
			if(playback){
				musicproxy = new MusicProxy();			
				// A channelConfig of 12 is passed to MusicProxy as 2 channels and any other value
				// as 1; format, buffer size, mode and session id go unused here.
				musicproxy.start(sampleRateInHz, channelConfig==12?2:1);
			}else{
				mAudioTrack = new AudioTrack(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode, sessionId);
			}
			setPlayer(true);
		}
	}
	/**
	 * @see com.cmcc.karaoke.plugin.IAudioTrack#flush()
	 */
	public void flush()
	{
		Logger.debug("MiguPlugin","MyAudioTrack: flush");
		if(KaraokeConstants.PREPACKAGENAME.equals(KaraokeConstants.CURRENTRCPKG)){
			MyPlugin.callPREMethod("tv.yuyin.karaoke.miguplugin.pre.MyAudioTrack", "flush", new Class[]{});
		}else{
			// In playback mode there is no AudioTrack, so this call does nothing, as in pause,
			// play and stop.
			if(!playback)
			{
				mAudioTrack.flush();
			}
		}
	}
	
	/**
	 * @see com.cmcc.karaoke.plugin.IAudioTrack#pause()
	 */
	public void pause()
	{
		Logger.debug("MiguPlugin","MyAudioTrack: pause");
		if(KaraokeConstants.PREPACKAGENAME.equals(KaraokeConstants.CURRENTRCPKG)){
			MyPlugin.callPREMethod("tv.yuyin.karaoke.miguplugin.pre.MyAudioTrack", "pause", new Class[]{});
		}else{
			if(!playback)
			{
				mAudioTrack.pause();
			}
		}
	}
	
	/**
	 * @see com.cmcc.karaoke.plugin.IAudioTrack#play()
	 */
	public void play()
	{
		Logger.debug("MiguPlugin","MyAudioTrack: play");
		if(KaraokeConstants.PREPACKAGENAME.equals(KaraokeConstants.CURRENTRCPKG)){
			MyPlugin.callPREMethod("tv.yuyin.karaoke.miguplugin.pre.MyAudioTrack", "play", new Class[]{});
		}else{
			if(!playback)
			{
				mAudioTrack.play();
			}
		}
	}
	
	/**
	 * @see com.cmcc.karaoke.plugin.IAudioTrack#release()
	 */
	public void release()
	{
		Logger.debug("MiguPlugin","MyAudioTrack: release");
		if(KaraokeConstants.PREPACKAGENAME.equals(KaraokeConstants.CURRENTRCPKG)){
			MyPlugin.callPREMethod("tv.yuyin.karaoke.miguplugin.pre.MyAudioTrack", "release", new Class[]{});
		}else{
			if(playback)
			{
				// Playback mode closes the proxy and clears the shared status; otherwise the
				// AudioTrack is released, then both send the stop notice.
				status = false;
				musicproxy.close();
			}else{
				mAudioTrack.release();
			}
			setPlayer(false);
		}
	}
	
	/**
	 * @see com.cmcc.karaoke.plugin.IAudioTrack#setStereoVolume(float, float)
	 */
	public int setStereoVolume(float leftGain, float rightGain)
	{
		Logger.debug("MiguPlugin","MyAudioTrack: setStereoVolume(" + leftGain + ", " + rightGain +")");
		int r = 0;
		if(KaraokeConstants.PREPACKAGENAME.equals(KaraokeConstants.CURRENTRCPKG)){
			// The forwarded result is unboxed, so a null return throws NullPointerException.
			r = (Integer)MyPlugin.callPREMethod("tv.yuyin.karaoke.miguplugin.pre.MyAudioTrack", "setStereoVolume", new Class[]{float.class,float.class}, leftGain, rightGain);
		}
		else if(playback)
		{
			if(MyPlugin.mContext == null)
			{
				// Without a context the volume cannot be sent and -1 is returned; the sending path
				// returns 0.
				r = -1;
			} else {
				Bundle b = new Bundle();
				b.putString("cmd", "setStereoVolume");
				// Only leftGain travels, as the single volume value.
				b.putFloat("volume", leftGain);
				MyPlugin.runInPlugin(MyPlugin.mContext, b);
			}
		}else{
			r = mAudioTrack.setStereoVolume(leftGain, rightGain);
		}
		
		return r;
	}
	
	/**
	 * @see com.cmcc.karaoke.plugin.IAudioTrack#stop()
	 */
	public void stop()
	{
		Logger.debug("MiguPlugin","MyAudioTrack: stop");
		if(KaraokeConstants.PREPACKAGENAME.equals(KaraokeConstants.CURRENTRCPKG)){
			MyPlugin.callPREMethod("tv.yuyin.karaoke.miguplugin.pre.MyAudioTrack", "stop", new Class[]{});
		}else{
			if(!playback)
			{
				mAudioTrack.stop();
			}
		}
	}
	
	/**
	 * @see com.cmcc.karaoke.plugin.IAudioTrack#write(byte[], int, int)
	 */
	public int write(byte[] audioData, int offsetInBytes, int sizeInBytes)
	{
		Logger.debug("MiguPlugin","MyAudioTrack: write "+sizeInBytes+"bytes");
		// in playback mode the bytes accepted by MusicProxy are reported as written
		int r = sizeInBytes;
		if(KaraokeConstants.PREPACKAGENAME.equals(KaraokeConstants.CURRENTRCPKG)){
			r = (Integer) MyPlugin.callPREMethod("tv.yuyin.karaoke.miguplugin.pre.MyAudioTrack", "write", new Class[]{byte[].class,int.class,int.class}, 
					audioData, offsetInBytes, sizeInBytes);
		}
		else if(playback){
			int off=0;
			int l=512,le=0;
			byte[] tmp = new byte[512];
			// Full 512-byte pieces go while more than 512 bytes remain, leaving a tail of 1 to
			// 512; 1300 bytes go as 512, 512, 276. A size of 0 returns 0.
			for(le=sizeInBytes;le>l;le-=l)
			{
				System.arraycopy(audioData, off+offsetInBytes, tmp, 0, l);
				if(!musicproxy.write(tmp, l))
				{
					r = off;
					// Zeroing le skips the tail; if the second piece of 1300 is refused, 512 is
					// returned.
					le = 0;
					break;
				}
				off+=l;
			}
			if(le>0)
			{
				System.arraycopy(audioData, off+offsetInBytes, tmp, 0, le);
				// Each write result is checked; a refused piece ends the write and only the bytes before it are reported.
				if(!musicproxy.write(tmp, le))
				{
					r = off;
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}else{
			// Returns AudioTrack.write's own result, which may be a negative error code.
			r = mAudioTrack.write(audioData, offsetInBytes, sizeInBytes);
		}
		return r;
	}
	
	/**
	 * @param flag
	 */
	private void setPlayer(boolean flag){
		Logger.debug("MiguPlugin","MyAudioTrack: --》setPlayer: "+flag);
		// Starts a service in the current package with action tv.yuyin.karaoke.PLAYER, carrying
		// the start flag and MyPlugin.isPlayback() read afresh; requires MyPlugin.mContext to be
		// set.
		Intent intent = new Intent();
		intent.setAction("tv.yuyin.karaoke.PLAYER");
		intent.putExtra("start", flag);
		intent.putExtra("playback", MyPlugin.isPlayback());
		intent.setPackage(KaraokeConstants.CURRENTRCPKG);
		MyPlugin.mContext.startService(intent);
	}
	
	
}

/*
 * Implements the karaoke host's microphone interface by routing each call one of two ways, chosen
 * by KaraokeConstants.CURRENTRCPKG. When it equals the empty string, the call is forwarded by
 * reflection to the same-named method of tv.yuyin.karaoke.miguplugin.pre.MyMicrophone through
 * MyPlugin.callPREMethod. Otherwise, volume and reverb changes are packed into a Bundle under a
 * "cmd" key and sent through MyPlugin.runInPlugin.
 */
package tv.yuyin.karaoke.miguplugin;

import android.os.Bundle;

import com.cmcc.karaoke.plugin.IMicrophone;
import com.cmcc.karaoke.plugin.callback.MicrophoneChangeListener;

import tv.yuyin.util.Logger;

public class MyMicrophone implements IMicrophone {
	@Override
	public void setMicrophoneChangeListener(MicrophoneChangeListener listener) {
		Logger.log(MyPlugin.TAG, "setMicrophoneChangeListener");
		if ("".equals(KaraokeConstants.CURRENTRCPKG)) {
			MyPlugin.callPREMethod("tv.yuyin.karaoke.miguplugin.pre.MyMicrophone", "setMicrophoneChangeListener", new Class[]{MicrophoneChangeListener.class}, listener);
		}
	}

	@Override
	public void setMicVolume(float volume) {
		Logger.log(MyPlugin.TAG, "setMicVolume("+volume+")");
		if ("".equals(KaraokeConstants.CURRENTRCPKG)) {
			MyPlugin.callPREMethod("tv.yuyin.karaoke.miguplugin.pre.MyMicrophone", "setMicVolume", new Class[]{float.class}, volume);
		} else {
			// mContext is cleared by onPluginUnload, so the command is only built and sent while
			// the plugin is loaded.
			if (MyPlugin.mContext != null) {
				Bundle bundle = new Bundle();
				bundle.putString("cmd", "setMicVolume");
				bundle.putFloat("volume", volume);
				MyPlugin.runInPlugin(MyPlugin.mContext, bundle);
			}
		}
	}

	@Override
	public void setReverbMode(int mode) {
		Logger.log(MyPlugin.TAG, "setReverbMode("+mode+")");
		if ("".equals(KaraokeConstants.CURRENTRCPKG)) {
			MyPlugin.callPREMethod("tv.yuyin.karaoke.miguplugin.pre.MyMicrophone", "setReverbMode", new Class[]{int.class}, mode);
		} else {
			Bundle bundle = new Bundle();
			// The reverb mode goes out under the "setReverbLevel" command with the key "level",
			// not under the method's own name.
			bundle.putString("cmd", "setReverbLevel");
			bundle.putInt("level", mode);
			MyPlugin.runInPlugin(MyPlugin.mContext, bundle);
		}

	}

	@Override
	public int getMicCount() {
		Logger.log(MyPlugin.TAG, "getMicCount");
		if ("".equals(KaraokeConstants.CURRENTRCPKG)) {
			return (int) MyPlugin.callPREMethod("tv.yuyin.karaoke.miguplugin.pre.MyMicrophone", "getMicCount", new Class[0]);
		}
		// Outside the delegated path a single microphone is reported.
		return 1;
	}


}

/*
 * Wraps AudioManager calls on the system stream, each looking up the service from the given
 * Context. Calls that change the volume also show the volume UI and play a sound. setSilent pairs
 * a mute with a later restore: muting saves the current level in the static vol, and unmuting
 * writes it back once.
 */
package tv.yuyin.utility;

import android.content.Context;
import android.media.AudioManager;

public class VolumeUtil {

	/**
	 * -1 means no level is saved. setSilent(false) restores only when a level is held and then
	 * resets the field to -1.
	 */
	private static int vol = -1;

	/**
	 * 获取系统最大音量
	 * 
	 * @param context
	 *            Context
	 */
	public static int maxVolume(Context context) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
		return maxVol;
	}

	/**
	 * 获取系统当前音量
	 * 
	 * @param context
	 *            Context
	 */
	public static int currentVolume(Context context) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		int currentVol = audioManager
				.getStreamVolume(AudioManager.STREAM_SYSTEM);
		return currentVol;
	}

	/**
	 * 提升音量
	 * 
	 * @param context
	 *            Context
	 */
	public static void raiseVolume(Context context) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM,
				AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
	}

	/**
	 * 降低音量
	 * 
	 * @param context
	 *            Context
	 */
	public static void lowerVolume(Context context) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM,
				AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
	}

	/**
	 * 显示系统音量
	 * 
	 * @param context
	 *            Context
	 */
	public static void showVolume(Context context) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM,
				AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
	}

	public static void setVolume(Context context, int volume) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, volume,
				AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
	}
	/**
	 * 2 matches the platform's normal ringer mode value and is passed to setRingerMode when
	 * leaving silent mode.
	 */
	private static final int RINGER_MODE_NORMAL = 2;

	public static void setSilent(Context context, boolean silent) {
		// Locking on the context only orders callers that pass the same Context object.
		synchronized (context) {

			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);

			if (silent) {
				// Muting twice without unmuting in between overwrites the saved level with the
				// level read at the second call.
				vol = currentVolume(context);
				audioManager
						.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				// ADJUST_SAME leaves the level unchanged and only brings up the volume UI with the
				// new state.
				showVolume(context);
			} else {
				audioManager.setRingerMode(RINGER_MODE_NORMAL);
				if (vol != -1) {
					setVolume(context, vol);
					vol = -1;
				}
			}
		}
	}
}

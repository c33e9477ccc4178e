package tv.yuyin.platform;

import android.content.Context;

import tv.yuyin.util.Logger;

/**
 * The TV volume as the voice commands change it (done by PlatformFactory's platform: its current
 * level, and a step up or down from it), and the launch hooks called before an app is started by voice.
 */
public final class UsageTracker {
	private static final String TAG = "UsageTracker";
	private static UsageTracker instance = null;
	private final PlatformFactory platform;

	private UsageTracker(Context context) {
		platform = PlatformFactory.getInstance(context);
	}

	public static synchronized UsageTracker getInstance(Context context) {
		if (instance == null) {
			instance = new UsageTracker(context);
		}
		return instance;
	}

	public final int getVolume() {
		return platform.getVolume();
	}

	public final void setVolume(int volume) {
		platform.volumeUp(volume);
	}

	public final boolean setMute(boolean mute) {
		return platform.setMuteWithUI(mute);
	}

	public final void reduceVolume(int volume) {
		platform.volumeDown(volume);
	}

	private void launching(String hook) {
		Logger.debug(TAG, hook + " " + System.currentTimeMillis());
	}

	public final void record() {
		launching("record");
	}

	public final void onLaunch() {
		launching("onLaunch");
	}

	public final void recordLaunch() {
		launching("recordLaunch");
	}

	public final void onAppLaunch() {
		launching("onAppLaunch");
	}

	public final void beforeLaunch() {
		launching("beforeLaunch");
	}

	public final void track() {
		launching("track");
	}

	public final void report() {
		launching("report");
	}

	public final void onPageStart() {
		launching("onPageStart");
	}

	public final void recordUsage() {
		launching("recordUsage");
	}
}

package tv.yuyin.stats;

import tv.yuyin.collector.Collector;

/** Video search statistics; each one is sent as a tv.yuyin.collector.Collector report. */
public final class StatsManager {
	private static StatsManager instance = null;

	public static synchronized StatsManager getInstance() {
		if (instance == null) {
			instance = new StatsManager();
		}
		return instance;
	}

	public final void onSearchRequest(String url) {
		Collector.getInstance().reportPolySearch(url);
	}

	public final void onVideoSelected(String videoId, String name) {
		Collector.getInstance().reportVoiceAction("select", videoId, "", "", name);
	}

	public final void onAppLaunch(String packageName, String videoId, String name) {
		Collector.getInstance().reportVoiceAction("launch", videoId, packageName, "", name);
	}

	public final void onExtendShown() {
		Collector.getInstance().reportView("extendAppSelect");
	}
}

package tv.yuyin.app.epg;

/**
 * Told which channel of the live search overlay was chosen.
 */
public interface IIntentListener {
	void onChannelClick(String channelName);
}

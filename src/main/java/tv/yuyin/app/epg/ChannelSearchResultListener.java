/*
 * Callback that ChannelSearchClickListener calls with the trimmed, non-empty search text.
 */
package tv.yuyin.app.epg;

public interface ChannelSearchResultListener {
    void onResult(String channelName);
}

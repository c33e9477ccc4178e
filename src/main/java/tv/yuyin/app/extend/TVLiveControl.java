/*
 * Contract implemented by the live-TV adapters ElinkwayExtend and LinkinExtend. It covers opening
 * the app, changing channel by name or number, stepping channels, and naming the live activity.
 */
package tv.yuyin.app.extend;

public interface TVLiveControl {

    /**
     * 应用打开
     *
     * */
    void onOpenTVLive();

    /**
     * 直播换台到指定的频道。
     * */
    void onChangeChannelTVLive(String name,String windowId);

    /**
     * 直播换台到指定的频道。
     * */
    void onChangeChannelTVLive(int channelnum);

    /**
     * 直播下一个频道
     * */
    void onNextChannelTVLive();

    /**
     * 直播上一个频道
     * */
    void onPrevChannelTVLive();

    /**
     * 当前直播的Activity
     * */
    String getTVLiveActivity();
}

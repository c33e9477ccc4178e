/*
 * Live-TV operations implemented by ExtendShowcomeControl and LinkinTvApp, each mapping them onto
 * its own channel-switching mechanism.
 */
package tv.yuyin.app.extend;

public interface ExtendBeeVideo {

	/**打开电视直播*/
	void onOpenTVLive();
	
	/**获取当前电视直播的Activity类名*/
	String getTVLiveActivity();
	
	/**切换到下一频道*/
	void onNextChannelTVLive();	
	
	/**切换到上一频道*/
	void onPrevChannelTVLive();
	
	/**切换频道*/
	void onChangeChannelTVLive(int channelNum);
	/**智能切换频道*/
	void onChangeChannelTVLive(String channelName, String windowId);
}

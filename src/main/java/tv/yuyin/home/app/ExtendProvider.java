package tv.yuyin.home.app;

/**
 * Contract each video app extend implements for playback and push.
 */
public abstract interface ExtendProvider {
	/**
	 * 获取播放页面类名
	 */
	public abstract String getPlayActivityName();

	/**
	 * 是否需要被推送
	 */
	public abstract boolean needPush();

	/**
	 * 处理点播数据回传
	 * 
	 * @param extend
	 *            点播数据的json串
	 */
	public abstract void onShowVideoItem(String extend);
}

/*
 * Outcome of LocationUtil.locate; on success, LocationUtil.city holds the city.
 */
package tv.yuyin.net;

public interface LocationListener {

	/**
	 * 得到用户城市信息成功
	 */
	public void onSuccess();

	/**
	 * 得到用户城市信息失败
	 */
	public void onFailure();
}

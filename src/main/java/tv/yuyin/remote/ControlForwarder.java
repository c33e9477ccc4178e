package tv.yuyin.remote;

/**
 * <p>
 * 此类将收到的回调转发给 service 的 client
 * </p>
 */
final class ControlForwarder implements ControlActions_Listener {
	final DeviceTalkManager service;

	ControlForwarder(DeviceTalkManager service) {
		this.service = service;
	}

	/**
	 * <p>
	 * 转发为 setState
	 * </p>
	 * 
	 * @param time
	 *            传给 setState 的值
	 */
	@Override
	public final void onProgress(int time) {
		this.service.client.setState(time);
	}

	/**
	 * 转发为 setSource
	 *
	 * @param error
	 *            传给 setSource 的值
	 */
	@Override
	public final void onError(String error) {
		this.service.client.setSource(error);
	}

	/**
	 * 转发为 stop
	 *
	 */
	@Override
	public final void onStart() {
		this.service.client.stop();
	}

	/**
	 * 转发为 setLevel
	 *
	 * @param state
	 *            传给 setLevel 的值
	 */
	@Override
	public final void onStatus(int state) {
		this.service.client.setLevel(state);
	}

}

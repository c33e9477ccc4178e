package tv.yuyin.settings;

/**
 * 功能描述：二维码退出监听
 */
interface ExitListener {
	/*
	 * exit
	 */
	void onExit();
}

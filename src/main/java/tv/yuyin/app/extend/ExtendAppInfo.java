package tv.yuyin.app.extend;

/**
 * An app that can play a video of the search screen, with the "ex" data it is handed.
 */
public class ExtendAppInfo {
	public String packageName;
	public String appName;
	public String extend;
	public boolean isPlugin;
}

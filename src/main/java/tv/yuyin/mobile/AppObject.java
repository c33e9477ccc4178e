package tv.yuyin.mobile;

/**
 * An installed app in the phone's app list: package and version code.
 */
public class AppObject {
	public String packagename;
	public int versioncode;
}

package tv.yuyin.mobile;

import android.graphics.drawable.Drawable;

/**
 * One installed app as the phone sees it: label, package, icon and whether it is a system app.
 */
public class TransData {
	private String appName;
	private String pkgName;
	private Drawable drawable;
	private boolean systemApp;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public boolean isSystemApp() {
		return systemApp;
	}

	public void setSystemApp(boolean systemApp) {
		this.systemApp = systemApp;
	}
}

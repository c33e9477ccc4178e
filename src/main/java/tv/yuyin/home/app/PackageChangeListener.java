/*
 * Callback for one package's install state: added is true on install and false on removal.
 */
package tv.yuyin.home.app;

public abstract interface PackageChangeListener
{
	abstract void onPackageChanged(boolean added,
			String packageName);
}

/*
 * Receives the outcome of the app selector: either the chosen package name or a cancellation.
 */
package tv.yuyin.home.app;

public interface AppSelectCallback {
    public abstract void onAppSelected(String pkgName);

    public abstract void onCancel();
}

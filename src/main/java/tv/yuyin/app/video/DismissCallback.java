/*
 * Notified by VideoProcessDialog from hideInternal (the Back-key path), not from dismiss.
 */
package tv.yuyin.app.video;

public interface DismissCallback {
	public abstract void onDismiss();
}

/*
 * Receives the user's answer to a confirmation: proceed or cancel.
 */
package tv.yuyin.app;

public interface ActionCallback {

	abstract void onConfirm();

	abstract void onCancel();

}

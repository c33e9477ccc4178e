/*
 * Callback that ImeConfirmView calls when its cancel button is activated.
 */
package tv.yuyin.settings;

public interface CancelCallback {
   void onCancel();
}

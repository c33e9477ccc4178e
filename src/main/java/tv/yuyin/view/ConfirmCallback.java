/*
 * Single-method callback run when a confirm dialog's OK action fires, by button or by voice.
 */
package tv.yuyin.view;

/**
 * 确认callback
 */
public interface ConfirmCallback {
    void onConfirm();
}

/*
 * Single-method hook for a short press on the voice view, handled silently.
 */
package tv.yuyin.view;

/**
 * VoiceView 短按点击接口
 */
public interface ShortClickCallback {
    void onShortClickSilently();
}

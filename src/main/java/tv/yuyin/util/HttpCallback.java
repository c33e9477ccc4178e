package tv.yuyin.util;

/**
 * Callback of tv.yuyin.util.HttpRequest: the text, bitmap and error methods of
 * tv.yuyin.net.HttpCallback.
 */
public interface HttpCallback extends tv.yuyin.net.HttpCallback {
}

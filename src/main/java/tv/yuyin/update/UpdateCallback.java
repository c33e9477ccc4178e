/*
 * Receives update-check events; isMenuCheck marks failures of checks started from the menu.
 */
package tv.yuyin.update;

public interface UpdateCallback {
    void onCheckError(boolean isMenuCheck);

    void onCheckFinish(String updateMetaJson);

    void onCheckStarted();

    void onMenuCheckFinish(String updateMetaJson);
}

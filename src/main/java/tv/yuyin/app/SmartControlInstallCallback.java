/*
 * Runs the key handler's stored Action when a recommendation action fires, reading the field at
 * call time and skipping it when null.
 */
package tv.yuyin.app;

import tv.yuyin.app.recommend.RecommendListener;

final class SmartControlInstallCallback implements RecommendListener {
    final SmartControlKeyHandler handler;

    SmartControlInstallCallback(SmartControlKeyHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onAction() {
        if (handler.callback != null)
            handler.callback.execute();
    }
}

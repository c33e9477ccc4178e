/*
 * Forwards a recommendation action to the holder's callback by calling its onComplete, doing
 * nothing when the holder has no callback set at that moment.
 */
package tv.yuyin.app;

import tv.yuyin.app.recommend.RecommendListener;

final class RecommendCallbackProxy implements RecommendListener {
    final SetVoiceUpdateView recommendHolder;

    RecommendCallbackProxy(SetVoiceUpdateView recommendHolder) {
        this.recommendHolder = recommendHolder;
    }

    @Override
    public final void onAction() {
        if (recommendHolder.callback != null)
            recommendHolder.callback.onComplete();
    }
}

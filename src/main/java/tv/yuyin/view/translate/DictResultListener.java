/*
 * Handles the dictionary reply for one focused word. It parses the reply through the activity,
 * caches the parsed items and shows them, but only if focus has not moved since the request was
 * sent. The shared requestCount on FocusTextListener is how a reply is matched to its request.
 */
package tv.yuyin.view.translate;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.List;

import tv.yuyin.net.HttpCallback;

final class DictResultListener implements HttpCallback {
    final FocusTextListener owner;
    final String word;
    int requestId;

    DictResultListener(FocusTextListener listener, String word) {
        owner = listener;
        this.word = word;
        requestId = listener.requestCount;
    }

    @Override
    public final void onTextLoaded(String data) {
        // requestId is copied from requestCount at construction, and every focus change increments
        // the count. For example, focusing "cat" (id 1) and then "dog" (count 2) makes the late
        // cat reply log and drop without caching.
        if (requestId != owner.requestCount) {
            Log.d(TranslateWordActivity.TAG, "http late " + requestId +
                    "---" + owner.requestCount);
        } else {
            List result = owner.activity.parseSymbols(data);
            owner.activity.resultCache.put(word, result);
            // Caps the cache at 31 entries by removing, one at a time, whichever key the map's
            // iterator yields first.
            while (owner.activity.resultCache.size() > 31) {
                owner.activity.resultCache.remove(
                        owner.activity.resultCache.keySet().iterator().next());
            }
            TranslateWordActivity.showDetailItems(owner.activity, result);
        }
    }

    @Override
    public final void onError() {
        Log.d(TranslateWordActivity.TAG, "onError");
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        Log.d(TranslateWordActivity.TAG, "onBitmapOK");
    }
}

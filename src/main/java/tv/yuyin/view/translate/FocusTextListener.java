/*
 * Reacts to a newly focused word by showing it and clearing the old detail rows. It then fills the
 * detail rows from the activity's cache, or else sends a dictionary lookup whose reply goes to a
 * DictResultListener. Each call bumps requestCount, which lets older in-flight replies recognise
 * that they are stale.
 */
package tv.yuyin.view.translate;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.Locale;

import tv.yuyin.net.HttpRequest;

final class FocusTextListener implements WordListener {
    final TranslateWordActivity activity;
    int requestCount;

    FocusTextListener(TranslateWordActivity activity) {
        this.activity = activity;
        requestCount = 0;
    }

    @Override
    public final void onWordFocused(String word) {
        if (!TextUtils.isEmpty(word)) {
            // Dots are stripped before display and before the cache lookup, so "word." and "word"
            // share one entry; case is kept, so "The" and "the" are cached separately.
            word = word.replace(".", "");
            activity.detailWordView.setText(word);
            activity.detailContent.removeAllViews();
            // Incremented on cache hits too, and before the listener is built, so the new listener
            // captures the new count and any earlier reply is discarded.
            requestCount++;

            if (activity.resultCache.containsKey(word)) {
                List result = (List) activity.resultCache.get(word);
                TranslateWordActivity.showDetailItems(activity, result);
            } else {
                Log.d(TranslateWordActivity.TAG, "onFocusText : " + word);
                HttpRequest req = new HttpRequest();
                // The server base comes from a system property with a fallback; the word is
                // lower-cased with the English locale so the query does not depend on the device
                // locale.
                req.open("GET",
                        System.getProperty("tv.yuyin.dict.server", "http://dict-co.iciba.com") + "/api/dictionary.php?key=YOUR_ICIBA_KEY&w="
                         + word.toLowerCase(Locale.ENGLISH) + "&type=json",
                         new DictResultListener(this, word));
                req.sendBody(null);
            }
        }
    }
}

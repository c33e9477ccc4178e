/*
 * Contract for a component that is handed an Intent to process.
 */
package tv.yuyin.app.extend;

import android.content.Intent;

public interface ExtendIntentListener {

    void handleIntent(Intent intent);
}

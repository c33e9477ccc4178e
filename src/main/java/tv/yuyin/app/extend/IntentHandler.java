/*
 * Callback through which an extension processes an intent passed to it, as SuningApp and TaobaoApp
 * do.
 */
package tv.yuyin.app.extend;

import android.content.Intent;

public interface IntentHandler {
	void handleIntent(Intent intent);
}

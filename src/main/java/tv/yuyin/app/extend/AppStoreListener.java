/*
 * Callback through which an extension acts on an app store command intent.
 */
package tv.yuyin.app.extend;

import android.content.Intent;

public interface AppStoreListener {
	void onExecuteAppStore(Intent intent);
}

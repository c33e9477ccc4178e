/*
 * Broadcast receiver registered by AppDetailStoreExtend; for the commit action it only logs the
 * SceneJson extra under the owner's tag, and it ignores every other action.
 */
package tv.yuyin.app.extend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class SceneJsonReceiver extends BroadcastReceiver {
	final AppDetailStoreExtend owner;

	SceneJsonReceiver(AppDetailStoreExtend owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("com.tianci.appstore.COMMIT".equals(intent.getAction())) {
			String sceneJson = intent.getStringExtra("SceneJson");
			Log.d(this.owner.TAG, "SceneJson is " + sceneJson);
		}

	}
}

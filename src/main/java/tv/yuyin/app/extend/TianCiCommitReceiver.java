/*
 * TianCiExtend.init registers this receiver for the COMMIT action. It only logs the "SceneJson"
 * extra under the owner's TAG and changes no state.
 */
package tv.yuyin.app.extend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class TianCiCommitReceiver extends BroadcastReceiver {

    final TianCiExtend owner;

    TianCiCommitReceiver(TianCiExtend owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.tianci.appstore.COMMIT".equals(action)) {
            String json = intent.getStringExtra("SceneJson");
            Log.d(owner.TAG, "SceneJson is " + json);
        }
    }
}

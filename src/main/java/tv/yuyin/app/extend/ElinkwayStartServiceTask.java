/*
 * Runnable that ElinkwayExtend posts with a delay. When run, it starts the service again through
 * the owner's context with the same Intent it was given.
 */
package tv.yuyin.app.extend;

import android.content.Intent;

final class ElinkwayStartServiceTask implements Runnable {

    final ElinkwayExtend owner;
    final Intent intent;

    ElinkwayStartServiceTask(ElinkwayExtend owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public final void run() {
        owner.mContext.startService(intent);
    }
}

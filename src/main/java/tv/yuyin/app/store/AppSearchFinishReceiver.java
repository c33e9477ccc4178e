/*
 * Closes the owning AppSearchActivity when a broadcast's "app_view" extra names any other screen,
 * and keeps it open only when the extra equals "AppSearchActivity".
 */
package tv.yuyin.app.store;

import android.content.Context;
import android.content.Intent;

import tv.yuyin.net.Logger;

final class AppSearchFinishReceiver extends FinishReceiver {
    final AppSearchActivity activity;
    AppSearchFinishReceiver(final AppSearchActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String app_view = intent.getStringExtra("app_view");
        Logger.debug("AppSearchActivity", "app_view:" + app_view);
        // A missing extra yields null, which fails this check too, so the search screen finishes.
        if(!"AppSearchActivity".equals(app_view)){
            activity.finish();
        }
    }
}

/*
 * Closes the owning AppAllActivity when a broadcast arrives whose "app_view" extra names another
 * screen, and keeps it open only when the extra equals "AppAllActivity".
 */
package tv.yuyin.app.store;

import android.content.Context;
import android.content.Intent;

import tv.yuyin.net.Logger;

final class AppAllFinishReceiver extends FinishReceiver {
    final AppAllActivity activity;
    AppAllFinishReceiver(final AppAllActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String app_view = intent.getStringExtra("app_view");
        Logger.debug(activity.tag, "app_view:" + app_view);
        // A missing extra gives null, which also fails this check, so the activity finishes;
        // putting the constant first keeps a null extra from throwing.
        if(!"AppAllActivity".equals(app_view)){
            activity.finish();
        }
    }
}

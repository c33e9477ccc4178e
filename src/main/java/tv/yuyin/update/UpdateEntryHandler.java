/*
 * Handler for UpdateEntry's two message kinds. A check message starts a server request unless one
 * is already running. A delayed-check message runs the local check again from the saved update
 * info.
 */
package tv.yuyin.update;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import tv.yuyin.net.Logger;

final class UpdateEntryHandler extends Handler
{
    final UpdateEntry entry;
    
    UpdateEntryHandler(final UpdateEntry mEntry) {
        // super() binds this handler to the Looper of the thread that constructs it, so messages
        // are handled on that thread.
        super();
        this.entry = mEntry;
    }
    
    @Override
    public final void handleMessage(final Message message) {
        switch (message.what) {
            case 131073: {
                if (!this.entry.isChecking) {
                    // An arg1 equal to the user-check flag makes the request pass true. isChecking
                    // is then set, so later check messages are only logged.
                    if (message.arg1 == 196609) {
                        this.entry.updateChecker.requestUpdate(this.entry.context, true);
                    }
                    else {
                        this.entry.updateChecker.requestUpdate(this.entry.context, false);
                    }
                    this.entry.isChecking = true;
                    break;
                }
                Logger.debug("UpdateEntry", "wait isChecking");
                break;
            }
            case 131074: {
                final Context context = this.entry.context;
                final String updateInfo = this.entry.getUpdateInfo();
                // With no saved info nothing happens, so this path schedules no further check.
                if (!TextUtils.isEmpty((CharSequence)updateInfo)) {
                    final UpdateInfo info = new UpdateInfo(updateInfo);
                    UpdateEntry.checkLocal(this.entry, info);
                    break;
                }
                break;
            }
        }
    }
}

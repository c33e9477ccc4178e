/*
 * Shows a preview-edition toast only when canRecord is set, then schedules updateTask 20 s later;
 * otherwise it does nothing.
 */
package com.iflytek.xiri;

import android.widget.Toast;

final class PreviewToastTask implements Runnable {
    final XiriCore owner;

    PreviewToastTask(XiriCore xiricore) {
        super();
        owner = xiricore;
    }

    @Override
    public final void run() {
        if (owner.canRecord) {
            Toast.makeText(owner.context, "星云电视助手预览版", Toast.LENGTH_LONG).show();
            owner.handler.postDelayed(owner.updateTask, 20000L);
        }
    }
}

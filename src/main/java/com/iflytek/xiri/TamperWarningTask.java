/*
 * Shows a tamper warning toast, then schedules initTask on the owner's handler 20 seconds later.
 */
package com.iflytek.xiri;

import android.widget.Toast;

final class TamperWarningTask implements Runnable {
    final XiriCore owner;

    TamperWarningTask(XiriCore xiricore) {
        super();
        owner = xiricore;
    }

    @Override
    public final void run() {
        Toast.makeText(owner.context, "检测到星云电视助手应用被非法篡改", Toast.LENGTH_LONG).show();
        owner.handler.postDelayed(owner.initTask, 20000L);
    }
}

/*
 * Resumes the owner's view when a broadcast arrives while device setup is still incomplete; once
 * setup is complete, a broadcast has no effect.
 */
package com.iflytek.xiri;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.yuyin.util.AppUtil;

final class ConnectivityReceiver extends BroadcastReceiver {
    final XiriCore owner;

    ConnectivityReceiver(XiriCore xiricore) {
        super();
        owner = xiricore;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!AppUtil.isSetupComplete(owner.context)) {
            owner.view.resumeView();
            return;
        }
    }
}

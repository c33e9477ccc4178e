/*
 * Resets owner.voiceHud on every broadcast it receives, whatever the intent's action or extras.
 */
package com.iflytek.xiri;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class XiriReceiver extends BroadcastReceiver {

    final XiriManager owner;

    XiriReceiver(XiriManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        owner.voiceHud.reset();
    }
}

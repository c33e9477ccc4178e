/*
 * Shows the guide overlay using the context of the startup task's owner; StartupTask posts it only
 * on the first guide-tip check.
 */
package com.iflytek.xiri;

import tv.yuyin.view.GuideOverlay;

final class GuiderTipTask implements Runnable {
    final StartupTask owner;

    GuiderTipTask(StartupTask startuptask) {
        super();
        owner = startuptask;
    }

    @Override
    public final void run() {
        GuideOverlay.getInstance(owner.owner.context).show();
    }
}

/*
 * Handles the near-command callback by first resetting the manager's state. Only when both
 * owner.nearCmt and the panel report near-command mode does it leave that mode and hide the panel.
 */
package com.iflytek.xiri;

import tv.yuyin.net.Logger;
import tv.yuyin.view.NearCmtCallback;

final class NearCmtListener implements NearCmtCallback {

    final XiriManager owner;

    NearCmtListener(XiriManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onNearCmt() {
        owner.resetState();
        Logger.debug("Xiri", "isInNearCmt:" + owner.nearCmt);
        if (owner.nearCmt && owner.panel.isNearCmt()) {
            XiriManager.exitNearCmt(owner);
            owner.panel.hide();
        }
    }
}

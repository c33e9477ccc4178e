/*
 * On its action it cancels the current record. Then, if recording is set and voiceState is ready,
 * it calls clearRecording and starts voiceState.
 */
package com.iflytek.xiri;

import tv.yuyin.util.Logger;
import tv.yuyin.view.ActionCallback;

final class NearCommentCallback implements ActionCallback {
    final XiriCore owner;

    NearCommentCallback(XiriCore xiricore) {
        super();
        owner = xiricore;
    }

    @Override
    public final void onAction() {
        owner.cancelRecord();
        Logger.log("Xiri", (new StringBuilder()).append("isInNearCmt:").append(owner.recording).toString());
        if (owner.recording && owner.voiceState.isReady()) {
            XiriCore.clearRecording(owner);
            owner.voiceState.start();
        }
    }
}

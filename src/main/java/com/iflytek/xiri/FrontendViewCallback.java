/*
 * Connects front-end recognizer callbacks to XiriCore's view, TTS and NLP parser. Show and hide
 * share the forceShow flag: the first show after a hide calls showEnd(4096) once, later shows only
 * update the text, and hide acts only while forceShow is set. Both query methods increment
 * requestToken and broadcast QUERY intents carrying it. onTextRequest passes that same token into
 * the parser.
 */
package com.iflytek.xiri;

import android.content.Intent;

import tv.yuyin.ai.frec.FrecCallback;
import tv.yuyin.util.Logger;
import tv.yuyin.util.TopActivityMonitor;

final class FrontendViewCallback implements FrecCallback {
    final XiriCore owner;

    FrontendViewCallback(XiriCore xiricore) {
        super();
        owner = xiricore;
    }

    @Override
    public final void onShowView(String content) {
        Logger.log("Xiri", "frShowView");
        if (!owner.forceShow) {
            owner.view.showEnd(4096, null);
        }
        owner.forceShow = true;
        owner.view.showUserText(content);
    }

    @Override
    public final void sendQueryBroadcasts() {
        // clearPendingIntent and resetLastSceneType run before the token changes, so the new query
        // starts without the previous request's pending intent.
        XiriCore.clearPendingIntent(owner);
        XiriCore.resetLastSceneType(owner);
        XiriCore xiricore = owner;
        // The token goes up by one, e.g. 7 becomes 8, and both broadcasts below carry 8 under
        // _token.
        int i = xiricore.requestToken + 1;
        xiricore.requestToken = i;
        Intent intent = new Intent("com.iflytek.xiri2.topActivity.QUERY");
        // The first broadcast is limited to the package of the current top activity; the second
        // sets no package and reaches every receiver of its action.
        intent.setPackage(TopActivityMonitor.getInstance(owner.context).getTopPackage());
        intent.putExtra("_token", owner.requestToken);
        intent.putExtra("pkgname", owner.context.getPackageName());
        owner.context.sendBroadcast(intent);
        Logger.log("XiriScene", (new StringBuilder()).append("sendBroadcast to2 ").append(intent.getPackage()).append("  action=").append(intent.getAction()).toString());
        intent = new Intent("com.iflytek.xiri2.allActivity.QUERY");
        intent.putExtra("_token", owner.requestToken);
        intent.putExtra("pkgname", owner.context.getPackageName());
        owner.context.sendBroadcast(intent);
    }

    @Override
    public final void onHideView() {
        Logger.log("Xiri", "hideView");
        if (owner.forceShow) {
            owner.view.hide();
            owner.forceShow = false;
        }
    }

    @Override
    public final void onCancelTts() {
        Logger.log("Xiri", "frCancelTTS");
        if (owner.tts != null) {
            owner.tts.cancel();
        }
    }

    @Override
    public final String onTextRequest(String text) {
        int type = XiriCore.getSceneFlag(owner);
        // firstRecognizerType is a static on XiriCore and is set before parsing. The final true
        // marks this text path, while RecognizerCallback.onResult passes false.
        XiriCore.firstRecognizerType = 17476;
        return owner.nlpParser.parseNlpText(owner.pendingIntent, text, owner.requestToken, owner.appManager.getAppMap(), type, owner.getSceneType(), true);
    }

    @Override
    public final void sendQueryBroadcastsRetry() {
        // Same as sendQueryBroadcasts, except the pending intent and last scene type are kept.
        XiriCore xiricore = owner;
        int i = xiricore.requestToken + 1;
        xiricore.requestToken = i;
        Intent intent = new Intent("com.iflytek.xiri2.topActivity.QUERY");
        intent.setPackage(TopActivityMonitor.getInstance(owner.context).getTopPackage());
        intent.putExtra("_token", owner.requestToken);
        intent.putExtra("pkgname", owner.context.getPackageName());
        owner.context.sendBroadcast(intent);
        Logger.log("XiriScene", (new StringBuilder()).append("sendBroadcast to3 ").append(intent.getPackage()).append("  action=").append(intent.getAction()).toString());
        intent = new Intent("com.iflytek.xiri2.allActivity.QUERY");
        intent.putExtra("_token", owner.requestToken);
        intent.putExtra("pkgname", owner.context.getPackageName());
        owner.context.sendBroadcast(intent);
    }
}

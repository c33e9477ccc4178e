/*
 * Runs a confirmed generic command held as an Intent. For the video-chat package it starts a call
 * screen with the number taken from the _command extra. For any other package it turns the same
 * intent into a NOTIFY service request. Cancelling only touches the collector.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.iflytek.xiri.XiriCore;
import tv.yuyin.collector.Collector;
import tv.yuyin.platform.UsageTracker;
import tv.yuyin.util.Logger;

final class IntentDispatchCallback implements ActionCallback {

    IntentDispatchCallback(final GlobalSkill owner, final Intent intent, final Context context) {
        this.owner = owner;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public final void onCancel() {
        Collector.getInstance();
        this.intent.toUri(0);
        Collector.noop();
    }

    @Override
    public final void onConfirm() {
        if ("com.yunos.tv.videochat".equals(this.intent.getPackage())) {
            Logger.log("TAG", "intent:" + this.intent.toURI());
            final Intent callIntent = new Intent();
            final String stringExtra = this.intent.getStringExtra("_command");
            Logger.log(this.owner.skillName, "number:" + stringExtra);
            // keyValue, when present, is the text shown to the user; otherwise the text is 打电话给
            // followed by the number, e.g. 打电话给123.
            String str = this.intent.getStringExtra("keyValue");
            if (TextUtils.isEmpty(str)) {
                str = "打电话给" + stringExtra;
            }
            XiriCore.getInstance(this.context).showResult(str, 2);
            callIntent.setClassName("com.yunos.tv.videochat", "com.yunos.tvvideochat.activity.PreviewActivity2");
            // The number goes into the data URI unencoded: _command 123 gives
            // ?cmd=call&number=123.
            callIntent.setData(Uri.parse("?cmd=call&number=" + stringExtra));
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UsageTracker.getInstance(this.context).onLaunch();
            this.context.startActivity(callIntent);
        } else {
            // This rewrites the action of the stored intent itself, so the later toUri call sees
            // the NOTIFY action and the pkgname extra.
            this.intent.setAction("com.iflytek.xiri2.app.NOTIFY");
            this.intent.putExtra("pkgname", this.context.getPackageName());
            UsageTracker.getInstance(this.context).onLaunch();
            this.context.startService(this.intent);
            Logger.log(this.owner.skillName, "intent:" + this.intent.toURI());
        }
        Collector.getInstance();
        this.intent.toUri(0);
        Collector.noop();
    }

    final Context context;
    final Intent intent;
    final GlobalSkill owner;
}

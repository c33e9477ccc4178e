/*
 * When a schedule request finishes, this either prompts for a channel or opens the shared guide
 * overlay for the named channel, using a disabled command built for a fixed package.
 */
package tv.yuyin.app;

import android.text.TextUtils;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.app.epg.ChannelEpgOsdView;
import tv.yuyin.app.recommend.OnDoneListener;

final class ChannelScheduleAction implements OnDoneListener {
    final VoiceSearchHandler handler;
    final ShowInfo showInfo;

    ChannelScheduleAction(VoiceSearchHandler voiceSearchHandler, ShowInfo showInfo) {
        this.handler = voiceSearchHandler;
        this.showInfo = showInfo;
    }

    @Override
    public final void onDone() {
        // TextUtils.isEmpty is true for both null and an empty string, so either case shows the
        // prompt and returns before any overlay work.
        if (TextUtils.isEmpty(this.showInfo.tvchannel)) {
            XiriCore.getInstance(VoiceSearchHandler.context).showResult("请指定频道来查询节目单！如“中央一台的节目单”", 4);
            return;
        }
        ExtendCommand extendCommand = new ExtendCommand(VoiceSearchHandler.context);
        extendCommand.targetPackage = "com.zbmv";
        extendCommand.enabled = false;
        ChannelEpgOsdView.getInstance(VoiceSearchHandler.context).bindChannel(this.showInfo, Boolean.valueOf(false), extendCommand, true);
    }
}

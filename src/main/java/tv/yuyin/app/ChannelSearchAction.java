/*
 * When a channel search finishes, builds a new disabled command for a fixed target package and
 * shows the stored channel in the shared channel-search overlay; ChannelSearchAppListener makes
 * the same call with a user-chosen command.
 */
package tv.yuyin.app;

import tv.yuyin.app.epg.ChannelSearchOsdView;
import tv.yuyin.app.recommend.OnDoneListener;

final class ChannelSearchAction implements OnDoneListener {
    final VoiceSearchHandler handler;
    final ShowInfo showInfo;

    ChannelSearchAction(VoiceSearchHandler voiceSearchHandler, ShowInfo showInfo) {
        this.handler = voiceSearchHandler;
        this.showInfo = showInfo;
    }

    @Override
    public final void onDone() {
        ExtendCommand extendCommand = new ExtendCommand(VoiceSearchHandler.context);
        extendCommand.targetPackage = "com.zbmv";
        extendCommand.enabled = false;
        ChannelSearchOsdView.getInstance(VoiceSearchHandler.context).showChannel(this.showInfo, Boolean.valueOf(false), extendCommand);
    }
}

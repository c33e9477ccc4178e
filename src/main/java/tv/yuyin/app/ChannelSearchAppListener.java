/*
 * Passes the command from the user's app choice, with the stored channel info and a fixed false
 * flag, straight to the shared channel-search overlay; no app-list check is made here.
 */
package tv.yuyin.app;

import tv.yuyin.app.epg.ChannelSearchOsdView;
import tv.yuyin.view.AppSelectListener;

final class ChannelSearchAppListener implements AppSelectListener {
    final VoiceSearchHandler handler;
    final ShowInfo showInfo;

    ChannelSearchAppListener(VoiceSearchHandler voiceSearchHandler, ShowInfo showInfo) {
        this.handler = voiceSearchHandler;
        this.showInfo = showInfo;
    }

    @Override
    public final void onAppSelected(ExtendCommand extendCommand) {
        ChannelSearchOsdView.getInstance(VoiceSearchHandler.context).showChannel(this.showInfo, Boolean.valueOf(false), extendCommand);
    }
}

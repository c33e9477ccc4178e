/*
 * Shows a channel's program guide once the user picks an app: the handler's isBackApp check runs
 * on the stored app list and the chosen command, and its result goes with the channel info to the
 * shared guide overlay.
 */
package tv.yuyin.app;

import java.util.List;

import tv.yuyin.app.epg.ChannelEpgOsdView;
import tv.yuyin.util.Logger;
import tv.yuyin.view.AppSelectListener;

final class ChannelEpgAppListener implements AppSelectListener {
    final VoiceSearchHandler handler;
    final List appList;
    final ShowInfo showInfo;

    ChannelEpgAppListener(VoiceSearchHandler voiceSearchHandler, List list, ShowInfo showInfo) {
        this.handler = voiceSearchHandler;
        this.appList = list;
        this.showInfo = showInfo;
    }

    @Override
    public final void onAppSelected(ExtendCommand extendCommand) {
        Logger.log("EPG", "showChannelEpg onDo");
        boolean backApp = this.handler.isBackApp(this.appList, extendCommand);
        ChannelEpgOsdView.getInstance(VoiceSearchHandler.context).bindChannel(this.showInfo, Boolean.valueOf(false), extendCommand, backApp);
    }
}

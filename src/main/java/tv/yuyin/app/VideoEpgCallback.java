/*
 * Opens the shared video guide overlay once the user picks an app, with the last argument taken
 * from the handler's isBackApp check of the stored app list against the chosen command.
 */
package tv.yuyin.app;

import java.util.List;

import tv.yuyin.app.epg.VideoEpgOsdView;
import tv.yuyin.view.AppSelectListener;

final class VideoEpgCallback implements AppSelectListener {
    final VoiceSearchHandler handler;
    final List appList;
    final ShowInfo showInfo;
    final String query;

    VideoEpgCallback(VoiceSearchHandler voiceSearchHandler, List list, ShowInfo showInfo, String str) {
        this.handler = voiceSearchHandler;
        this.appList = list;
        this.showInfo = showInfo;
        this.query = str;
    }

    @Override
    public final void onAppSelected(ExtendCommand extendCommand) {
        boolean backApp = this.handler.isBackApp(this.appList, extendCommand);
        // The fourth argument is always false; only the last one varies between calls.
        VideoEpgOsdView.getInstance(VoiceSearchHandler.context).show(this.showInfo, this.query, extendCommand, false, backApp);
    }
}

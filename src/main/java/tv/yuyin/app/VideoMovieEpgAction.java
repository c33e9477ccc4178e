/*
 * Works like VideoEpgSearchAction except for the fixed target package: on finish, a new disabled
 * command is built and the stored show info and query go to the shared video guide overlay.
 */
package tv.yuyin.app;

import tv.yuyin.app.epg.VideoEpgOsdView;
import tv.yuyin.app.recommend.OnDoneListener;

final class VideoMovieEpgAction implements OnDoneListener {
    final VoiceSearchHandler handler;
    final ShowInfo showInfo;
    final String query;

    VideoMovieEpgAction(VoiceSearchHandler voiceSearchHandler, ShowInfo showInfo, String str) {
        this.handler = voiceSearchHandler;
        this.showInfo = showInfo;
        this.query = str;
    }

    @Override
    public final void onDone() {
        ExtendCommand extendCommand = new ExtendCommand(VoiceSearchHandler.context);
        extendCommand.targetPackage = "com.zbmv";
        extendCommand.enabled = false;
        VideoEpgOsdView.getInstance(VoiceSearchHandler.context).show(this.showInfo, this.query, extendCommand, false, true);
    }
}

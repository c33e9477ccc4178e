/*
 * When a video guide search finishes, builds a disabled command for a fixed package and opens the
 * shared video guide overlay with the stored query, false, and a last argument fixed to true.
 */
package tv.yuyin.app;

import tv.yuyin.app.epg.VideoEpgOsdView;
import tv.yuyin.app.recommend.OnDoneListener;

final class VideoEpgSearchAction implements OnDoneListener {
    final VoiceSearchHandler handler;
    final ShowInfo showInfo;
    final String query;

    VideoEpgSearchAction(VoiceSearchHandler voiceSearchHandler, ShowInfo showInfo, String str) {
        this.handler = voiceSearchHandler;
        this.showInfo = showInfo;
        this.query = str;
    }

    @Override
    public final void onDone() {
        ExtendCommand extendCommand = new ExtendCommand(VoiceSearchHandler.context);
        extendCommand.targetPackage = "com.zbsy";
        extendCommand.enabled = false;
        VideoEpgOsdView.getInstance(VoiceSearchHandler.context).show(this.showInfo, this.query, extendCommand, false, true);
    }
}

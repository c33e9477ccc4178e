/*
 * When a recommendation is acted on, builds a new inactive CommandInfo for the package name
 * "com.zbmv" and shows the video EPG OSD view for the held program and keyword, passing false and
 * then true as the two trailing flags.
 */
package tv.yuyin.app;

import tv.yuyin.app.epg.VideoEpgOsdView;
import tv.yuyin.app.recommend.RecommendListener;

final class VideoEpgRecommendAction implements RecommendListener {
    final VoiceEpgDispatcher owner;
    final ProgramDetail program;
    final String keyword;

    VideoEpgRecommendAction(VoiceEpgDispatcher owner, ProgramDetail program,
                            String keyword) {
        this.owner = owner;
        this.program = program;
        this.keyword = keyword;
    }

    @Override
    public final void onAction() {
        CommandInfo commandInfo = new CommandInfo(VoiceEpgDispatcher.appContext);
        commandInfo.packageName = "com.zbmv";
        commandInfo.active = false;
        VideoEpgOsdView.getInstance(VoiceEpgDispatcher.appContext).show(program, keyword, commandInfo, false, true);
    }
}

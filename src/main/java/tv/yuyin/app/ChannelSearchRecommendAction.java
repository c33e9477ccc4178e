/*
 * When a recommendation is acted on, builds a new inactive CommandInfo for the package name
 * "com.zbmv" and shows the channel-search OSD view for the held program with it, passing false as
 * the second argument.
 */
package tv.yuyin.app;

import tv.yuyin.app.epg.ChannelSearchOsdView;
import tv.yuyin.app.recommend.RecommendListener;

final class ChannelSearchRecommendAction implements RecommendListener {
    final VoiceEpgDispatcher owner;
    final ProgramDetail program;

    ChannelSearchRecommendAction(VoiceEpgDispatcher owner,
                                 ProgramDetail program) {
        this.owner = owner;
        this.program = program;
    }

    @Override
    public final void onAction() {
        CommandInfo commandInfo = new CommandInfo(VoiceEpgDispatcher.appContext);
        commandInfo.packageName = "com.zbmv";
        commandInfo.active = false;
        ChannelSearchOsdView.getInstance(VoiceEpgDispatcher.appContext).show(program,
                false, commandInfo);
    }
}

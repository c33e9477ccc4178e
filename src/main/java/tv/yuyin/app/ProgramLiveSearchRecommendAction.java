/*
 * When a recommendation is acted on, builds a new inactive CommandInfo for the package name
 * "com.zbsy" and shows the live-program search OSD view for the held program, forwarding the
 * search keyword, field and value captured at construction, with false as the second argument.
 */
package tv.yuyin.app;

import tv.yuyin.app.epg.ProgramLiveSearchOsdView;
import tv.yuyin.app.recommend.RecommendListener;

final class ProgramLiveSearchRecommendAction implements RecommendListener {
    final VoiceEpgDispatcher owner;
    final ProgramDetail program;
    final String searchKeyword;
    final String searchField;
    final String searchValue;

    ProgramLiveSearchRecommendAction(
            VoiceEpgDispatcher owner,
            ProgramDetail program,
            String searchKeyword,
            String searchField,
            String searchValue) {
        this.owner = owner;
        this.program = program;
        this.searchKeyword = searchKeyword;
        this.searchField = searchField;
        this.searchValue = searchValue;
    }

    @Override
    public final void onAction() {
        CommandInfo commandInfo = new CommandInfo(VoiceEpgDispatcher.appContext);
        commandInfo.packageName = "com.zbsy";
        commandInfo.active = false;
        ProgramLiveSearchOsdView.getInstance(VoiceEpgDispatcher.appContext).show(program, false,
                searchKeyword, searchField, searchValue, commandInfo);
    }
}

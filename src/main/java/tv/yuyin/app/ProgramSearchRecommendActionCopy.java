/*
 * When a recommendation is acted on, builds a new inactive CommandInfo for the package name
 * "com.zbsy" and shows the program search OSD view for the held program with the captured keyword,
 * field and value; the final flag is fixed at true rather than computed from a list of command
 * targets.
 */
package tv.yuyin.app;

import tv.yuyin.app.epg.ProgramSearchOsdView;
import tv.yuyin.app.recommend.RecommendListener;

final class ProgramSearchRecommendActionCopy implements RecommendListener {
    final VoiceEpgDispatcher owner;
    final ProgramDetail program;
    final String searchKeyword;
    final String searchField;
    final String searchValue;

    ProgramSearchRecommendActionCopy(VoiceEpgDispatcher owner,
                                     ProgramDetail program, String searchKeyword, String searchField,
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

        ProgramSearchOsdView.getInstance(VoiceEpgDispatcher.appContext).show(program,
                false, searchKeyword, searchField, searchValue, commandInfo, true);
    }
}

/*
 * When a search result is selected, logs a debug line and shows the live-program search OSD view
 * for the held program with the captured keyword, field and value, passing the matched CommandInfo
 * straight through and false as the second argument.
 */
package tv.yuyin.app;

import tv.yuyin.app.epg.ProgramLiveSearchOsdView;
import tv.yuyin.net.Logger;
import tv.yuyin.view.SearchResultListener;

final class ProgramLiveSelectListener implements SearchResultListener {
    final VoiceEpgDispatcher owner;
    final ProgramDetail program;
    final String searchKeyword;
    final String searchField;
    final String searchValue;

    ProgramLiveSelectListener(VoiceEpgDispatcher owner, ProgramDetail program,
                              String searchKeyword, String searchField, String searchValue) {
        this.owner = owner;
        this.program = program;
        this.searchKeyword = searchKeyword;
        this.searchField = searchField;
        this.searchValue = searchValue;
    }

    @Override
    public final void onSelect(CommandInfo matchedCommandInfo) {
        Logger.debug("EPG", "showLiveProgram onDo");
        ProgramLiveSearchOsdView.getInstance(VoiceEpgDispatcher.appContext).show(program, false,
                searchKeyword, searchField, searchValue, matchedCommandInfo);
    }
}

/*
 * When a search result is selected, asks VoiceEpgDispatcher.isBackApp about the stored list and
 * the matched CommandInfo, then shows the program search OSD view for the held program with the
 * captured keyword, field and value, the matched CommandInfo and the resulting flag.
 */
package tv.yuyin.app;

import java.util.List;

import tv.yuyin.app.epg.ProgramSearchOsdView;
import tv.yuyin.view.SearchResultListener;

final class ProgramSearchSelectListener implements SearchResultListener {
    final VoiceEpgDispatcher owner;
    final List list;
    final ProgramDetail program;
    final String searchKeyword;
    final String searchField;
    final String searchValue;

    ProgramSearchSelectListener(VoiceEpgDispatcher owner, List list,
                                ProgramDetail program, String searchKeyword, String searchField,
                                String searchValue) {
        this.owner = owner;
        this.list = list;
        this.program = program;
        this.searchKeyword = searchKeyword;
        this.searchField = searchField;
        this.searchValue = searchValue;
    }

    @Override
    public final void onSelect(CommandInfo matchedCommandInfo) {
        // The list is the one handed in at construction, so the check uses the entries known when
        // the listener was made.
        boolean backApp = VoiceEpgDispatcher.isBackApp(list, matchedCommandInfo);

        ProgramSearchOsdView.getInstance(VoiceEpgDispatcher.appContext).show(program,
                false, searchKeyword, searchField, searchValue,
                matchedCommandInfo, backApp);
    }
}

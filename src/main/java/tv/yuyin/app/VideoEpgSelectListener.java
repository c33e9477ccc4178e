/*
 * When a search result is selected, computes a flag with VoiceEpgDispatcher.isBackApp from the
 * stored list and the matched CommandInfo, then shows the video EPG OSD view for the held program
 * and keyword with that CommandInfo, false, and the flag last.
 */
package tv.yuyin.app;

import java.util.List;

import tv.yuyin.app.epg.VideoEpgOsdView;
import tv.yuyin.view.SearchResultListener;

final class VideoEpgSelectListener implements SearchResultListener {
    final VoiceEpgDispatcher owner;
    final List list;
    final ProgramDetail program;
    final String keyword;

    VideoEpgSelectListener(VoiceEpgDispatcher owner, List list,
                           ProgramDetail program, String keyword) {
        this.owner = owner;
        this.list = list;
        this.program = program;
        this.keyword = keyword;
    }

    @Override
    public final void onSelect(CommandInfo matchedCommandInfo) {
        boolean backApp = VoiceEpgDispatcher.isBackApp(list, matchedCommandInfo);

        VideoEpgOsdView.getInstance(VoiceEpgDispatcher.appContext).show(program, keyword,
                matchedCommandInfo, false, backApp);
    }
}

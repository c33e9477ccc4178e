/*
 * When a search result is selected, shows the channel-search OSD view for the held program,
 * passing the matched CommandInfo straight through instead of building one, with false as the
 * second argument.
 */
package tv.yuyin.app;

import tv.yuyin.app.epg.ChannelSearchOsdView;
import tv.yuyin.view.SearchResultListener;

final class ChannelSearchSelectListener implements SearchResultListener {
    final VoiceEpgDispatcher owner;
    final ProgramDetail program;

    ChannelSearchSelectListener(VoiceEpgDispatcher owner,
                                ProgramDetail program) {
        this.owner = owner;
        this.program = program;
    }

    @Override
    public final void onSelect(CommandInfo matchedCommandInfo) {
        ChannelSearchOsdView.getInstance(VoiceEpgDispatcher.appContext).show(program,
                false, matchedCommandInfo);
    }
}

/*
 * Follows the same flow as ProgramLiveMovieAction but with a different fixed target package: on
 * finish, a disabled command is built and the three stored strings go to the shared live-search
 * overlay.
 */
package tv.yuyin.app;

import tv.yuyin.app.epg.ProgramLiveSearchOsdView;
import tv.yuyin.app.recommend.OnDoneListener;

final class ProgramLiveSearchAction implements OnDoneListener {
    final VoiceSearchHandler handler;
    final ShowInfo showInfo;
    final String searchTerm;
    final String secondaryTerm;

    ProgramLiveSearchAction(VoiceSearchHandler voiceSearchHandler, ShowInfo showInfo, String str, String str2, String str3) {
        this.handler = voiceSearchHandler;
        this.showInfo = showInfo;
        this.searchTerm = str;
        this.secondaryTerm = str2;
        // As in ProgramLiveMovieAction, the final extraTerm is declared below but must be assigned
        // in this constructor.
        this.extraTerm = str3;
    }

    final String extraTerm;

    @Override
    public final void onDone() {
        ExtendCommand extendCommand = new ExtendCommand(VoiceSearchHandler.context);
        extendCommand.targetPackage = "com.zbsy";
        extendCommand.enabled = false;
        ProgramLiveSearchOsdView.getInstance(VoiceSearchHandler.context).show(this.showInfo, Boolean.valueOf(false), this.searchTerm, this.secondaryTerm, this.extraTerm, extendCommand);
    }
}

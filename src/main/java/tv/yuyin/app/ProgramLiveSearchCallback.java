/*
 * Shows live-program results once the user picks an app, forwarding the chosen command, the stored
 * show info and three search strings in constructor order to the shared live-search overlay.
 */
package tv.yuyin.app;

import tv.yuyin.app.epg.ProgramLiveSearchOsdView;
import tv.yuyin.util.Logger;
import tv.yuyin.view.AppSelectListener;

final class ProgramLiveSearchCallback implements AppSelectListener {
    final VoiceSearchHandler handler;
    final ShowInfo showInfo;
    final String searchTerm;
    final String secondaryTerm;
    final String extraTerm;

    ProgramLiveSearchCallback(VoiceSearchHandler voiceSearchHandler, ShowInfo showInfo, String str, String str2, String str3) {
        this.handler = voiceSearchHandler;
        this.showInfo = showInfo;
        this.searchTerm = str;
        this.secondaryTerm = str2;
        this.extraTerm = str3;
    }

    @Override
    public final void onAppSelected(ExtendCommand extendCommand) {
        Logger.log("EPG", "showLiveProgram onDo");
        // Unlike the program and guide listeners, no isBackApp check is made here, and the flag
        // argument is always false.
        ProgramLiveSearchOsdView.getInstance(VoiceSearchHandler.context).show(this.showInfo, Boolean.valueOf(false), this.searchTerm, this.secondaryTerm, this.extraTerm, extendCommand);
    }
}

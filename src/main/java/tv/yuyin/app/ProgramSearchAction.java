/*
 * When a program search finishes, builds a disabled command for a fixed package and opens the
 * shared program-search overlay with the stored show info and three strings, passing true as the
 * last argument.
 */
package tv.yuyin.app;

import tv.yuyin.app.epg.ProgramSearchOsdView;
import tv.yuyin.app.recommend.OnDoneListener;

final class ProgramSearchAction implements OnDoneListener {
    final VoiceSearchHandler handler;
    final String searchTerm;
    final String secondaryTerm;
    final String extraTerm;
    final ShowInfo showInfo;

    ProgramSearchAction(VoiceSearchHandler voiceSearchHandler, ShowInfo showInfo, String str, String str2, String str3) {
        this.handler = voiceSearchHandler;
        this.showInfo = showInfo;
        this.searchTerm = str;
        this.secondaryTerm = str2;
        this.extraTerm = str3;
    }

    @Override
    public final void onDone() {
        ExtendCommand extendCommand = new ExtendCommand(VoiceSearchHandler.context);
        extendCommand.targetPackage = "com.zbsy";
        extendCommand.enabled = false;
        // The body matches ProgramSearchDefaultAction's onDone step for step, including a fixed
        // true where the listener passes an isBackApp result.
        ProgramSearchOsdView.getInstance(VoiceSearchHandler.context).showSearch(this.showInfo, Boolean.valueOf(false), this.searchTerm, this.secondaryTerm, this.extraTerm, extendCommand, true);
    }
}

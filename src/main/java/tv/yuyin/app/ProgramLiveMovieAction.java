/*
 * When a live-program search finishes, builds a disabled command for a fixed package and shows the
 * three stored search strings, in constructor order, in the shared live-search overlay.
 */
package tv.yuyin.app;

import tv.yuyin.app.epg.ProgramLiveSearchOsdView;
import tv.yuyin.app.recommend.OnDoneListener;

final class ProgramLiveMovieAction implements OnDoneListener {
    final VoiceSearchHandler handler;
    final ShowInfo showInfo;
    final String searchTerm;
    final String secondaryTerm;

    ProgramLiveMovieAction(VoiceSearchHandler voiceSearchHandler, ShowInfo showInfo, String str, String str2, String str3) {
        this.handler = voiceSearchHandler;
        this.showInfo = showInfo;
        this.searchTerm = str;
        this.secondaryTerm = str2;
        // extraTerm is declared after the constructor, but as a final field it must still be set
        // here.
        this.extraTerm = str3;
    }

    final String extraTerm;

    @Override
    public final void onDone() {
        // The target package is the only difference from ProgramLiveSearchAction's onDone.
        ExtendCommand extendCommand = new ExtendCommand(VoiceSearchHandler.context);
        extendCommand.targetPackage = "com.zbmv";
        extendCommand.enabled = false;
        ProgramLiveSearchOsdView.getInstance(VoiceSearchHandler.context).show(this.showInfo, Boolean.valueOf(false), this.searchTerm, this.secondaryTerm, this.extraTerm, extendCommand);
    }
}

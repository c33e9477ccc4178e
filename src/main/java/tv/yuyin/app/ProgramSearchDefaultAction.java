/*
 * When a default program search finishes, builds a disabled command for a fixed package and opens
 * the shared program-search overlay with the stored show info, three search strings and a last
 * argument of true.
 */
package tv.yuyin.app;

import tv.yuyin.app.epg.ProgramSearchOsdView;
import tv.yuyin.app.recommend.OnDoneListener;

final class ProgramSearchDefaultAction implements OnDoneListener {
    final VoiceSearchHandler handler;
    final String searchTerm;
    final ShowInfo showInfo;
    final String secondaryTerm;
    final String extraTerm;

    /**
     * The fields are declared in a different order, but the strings are set by parameter position:
     * str, str2, str3.
     */
    ProgramSearchDefaultAction(VoiceSearchHandler voiceSearchHandler, ShowInfo showInfo, String str, String str2, String str3) {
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
        ProgramSearchOsdView.getInstance(VoiceSearchHandler.context).showSearch(this.showInfo, Boolean.valueOf(false), this.searchTerm, this.secondaryTerm, this.extraTerm, extendCommand, true);
    }
}

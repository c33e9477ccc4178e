/*
 * Opens the shared program-search overlay after the user picks an app, with the last argument
 * taken from the handler's isBackApp check of the stored app list against the chosen command, not
 * fixed to true.
 */
package tv.yuyin.app;

import java.util.List;

import tv.yuyin.app.epg.ProgramSearchOsdView;
import tv.yuyin.view.AppSelectListener;

final class ProgramSearchCallback implements AppSelectListener {
    final VoiceSearchHandler handler;
    final List appList;
    final ShowInfo showInfo;
    final String searchTerm;
    final String secondaryTerm;
    final String extraTerm;

    ProgramSearchCallback(VoiceSearchHandler voiceSearchHandler, List list, ShowInfo showInfo, String str, String str2, String str3) {
        this.handler = voiceSearchHandler;
        this.appList = list;
        this.showInfo = showInfo;
        this.searchTerm = str;
        this.secondaryTerm = str2;
        this.extraTerm = str3;
    }

    @Override
    public final void onAppSelected(ExtendCommand extendCommand) {
        // The check's result becomes the last showSearch argument, and the three strings pass in
        // constructor order.
        boolean backApp = this.handler.isBackApp(this.appList, extendCommand);
        ProgramSearchOsdView.getInstance(VoiceSearchHandler.context).showSearch(this.showInfo, Boolean.valueOf(false), this.searchTerm, this.secondaryTerm, this.extraTerm, extendCommand, backApp);
    }
}

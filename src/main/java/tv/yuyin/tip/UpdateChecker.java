package tv.yuyin.tip;

import android.content.Context;

import tv.yuyin.update.UpdateEntry;

/**
 * The update check as XiriCore calls it: at start, before each voice input, and on the menu key.
 * The work is done by tv.yuyin.update.UpdateEntry.
 */
public final class UpdateChecker {
    private final UpdateEntry entry;

    public UpdateChecker(Context context) {
        this.entry = new UpdateEntry(context);
    }

    /** Reads the kept update description (or fetches it) and acts on it. */
    public final void startCheck() {
        this.entry.checkUpdate();
    }

    /** False while a force update is shown: voice input is refused then. */
    public final boolean canShow() {
        return this.entry.handleKeyCheck();
    }

    /** The menu key's check: fetches the description now. */
    public final void checkNow() {
        this.entry.showCheckingToast();
    }
}

/*
 * Captures a candidate source, text and commit flag when built and passes them to the controller's
 * updateCandidates when run, so the candidate update can happen later.
 */
package com.iflytek.xiri.ime;

final class DeferredCommitTask implements Runnable {

    final ImeController keyboard;
    final CandidateSource source;
    final String text;
    final boolean commit;

    DeferredCommitTask(ImeController imeController, CandidateSource candidatesource, String s, boolean flag) {

        keyboard = imeController;
        source = candidatesource;
        text = s;
        commit = flag;
    }

    public final void run() {
        keyboard.updateCandidates(source, text, commit);
    }
}

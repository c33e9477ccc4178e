/*
 * Session callbacks for the input method that mostly log their calls and push state into the
 * shared InputMethod. Completions are stored on it, and the controller is told whether any exist.
 * Cursor, extracted-text and selection updates all apply one test: the session is enabled, a
 * connection exists and the editor's input type is not TYPE_NULL. They call onInputActive when it
 * holds and onInputInactive otherwise, and the remaining callbacks only log or do nothing.
 */
package com.iflytek.xiri.ime;

import android.graphics.Rect;
import android.inputmethodservice.AbstractInputMethodService;
import android.os.Bundle;
import android.text.InputType;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.ExtractedText;

import tv.yuyin.net.Logger;

final class InputMethodSessionImpl extends AbstractInputMethodService.AbstractInputMethodSessionImpl {

    final InputMethod inputMethod;

    InputMethodSessionImpl(InputMethod inputMethod1) {
        // Qualified super call: the parent session class is an inner class of
        // AbstractInputMethodService, so it needs the input method as its enclosing instance.
        inputMethod1.super();
        inputMethod = inputMethod1;
    }

    final public void appPrivateCommand(String string, Bundle bundle) {

        Logger.debug("InputMethod.AbstractInputMethodSessionImpl", (new StringBuilder()).append("appPrivateCommand, String = (").append(string).append(")").toString());
    }

    final public void displayCompletions(CompletionInfo acompletioninfo[]) {
        Logger.debug("InputMethod.AbstractInputMethodSessionImpl", "displayCompletions");
        // Stored even when null or empty, so later reads see the latest list.
        inputMethod.completions = acompletioninfo;
        // Null and an empty array both count as no completions.
        if (acompletioninfo != null && acompletioninfo.length > 0) {
            inputMethod.controller.setCompletionsAvailable(true);
        } else {
            inputMethod.controller.setCompletionsAvailable(false);
        }
    }

    final public void finishInput() {
        Logger.debug("InputMethod.AbstractInputMethodSessionImpl", "finishInput");
        Logger.debug("InputMethod.AbstractInputMethodSessionImpl", (new StringBuilder()).append("isEnabled  ").append(isEnabled() ? "true" : "false").toString());
    }

    final public void toggleSoftInput(int i, int j) {
        Logger.debug("InputMethod.AbstractInputMethodSessionImpl", "toggleSoftInput");
    }

    final public void updateCursor(Rect rect) {
        Logger.debug("InputMethod.AbstractInputMethodSessionImpl", "updateCursor");
        Logger.debug("InputMethod.AbstractInputMethodSessionImpl", (new StringBuilder()).append("isEnabled  ").append(isEnabled() ? "true" : "false").toString());
        // With short-circuit order, editorInfo is read only once a connection exists; TYPE_NULL is
        // the input type of an editor that takes no text.
        if (isEnabled() && inputMethod.inputConnection != null && inputMethod.editorInfo.inputType != InputType.TYPE_NULL) {
            inputMethod.onInputActive();
        } else {
            inputMethod.onInputInactive();
        }
    }

    final public void updateExtractedText(int i, ExtractedText extractedtext) {
        // Reads the text of extractedtext for the log, so the extracted text must not be null
        // here.
        Logger.debug("InputMethod.AbstractInputMethodSessionImpl", (new StringBuilder()).append("updateExtractedText,ExtractedText=(").append(extractedtext.text).append(")").toString());
        Logger.debug("InputMethod.AbstractInputMethodSessionImpl", (new StringBuilder()).append("isEnabled  ").append(isEnabled() ? "true" : "false").toString());
        if (isEnabled() && inputMethod.inputConnection != null && inputMethod.editorInfo.inputType != InputType.TYPE_NULL) {
            inputMethod.onInputActive();
        } else {
            inputMethod.onInputInactive();
        }
    }

    final public void updateSelection(int i, int j, int k, int l, int i1, int j1) {
        Logger.debug("InputMethod.AbstractInputMethodSessionImpl", "updateSelection");
        Logger.debug("InputMethod.AbstractInputMethodSessionImpl", (new StringBuilder()).append("isEnabled  ").append(isEnabled() ? "true" : "false").toString());
        if (isEnabled() && inputMethod.inputConnection != null && inputMethod.editorInfo.inputType != InputType.TYPE_NULL) {
            inputMethod.onInputActive();
        } else {
            inputMethod.onInputInactive();
        }
    }

    final public void viewClicked(boolean flag) {
    }

}

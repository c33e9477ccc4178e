/*
 * Input-method session that receives editor callbacks from the framework, mostly logs them, and
 * passes state on to the owning InputMethod. displayCompletions stores the completion list on
 * InputMethod.completionInfos and shows or hides the controller from it. Cursor, selection and
 * extracted-text updates each decide again whether the input window is shown, using the session's
 * enabled state, InputMethod.inputConnection and the editor's inputType. The remaining callbacks
 * do nothing.
 */
package com.iflytek.xiri.ime;

import android.graphics.Rect;
import android.inputmethodservice.AbstractInputMethodService;
import android.os.Bundle;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.ExtractedText;

import tv.yuyin.util.Logger;

final class ImeSession extends AbstractInputMethodService.AbstractInputMethodSessionImpl {
    final InputMethod inputMethod;

    ImeSession(InputMethod inputMethod) {
        // AbstractInputMethodSessionImpl is an inner (non-static) class of
        // AbstractInputMethodService, so its constructor must be called qualified by the enclosing
        // service instance; this binds the session to that InputMethod.
        inputMethod.super();
        this.inputMethod = inputMethod;
    }

    @Override
    public final void appPrivateCommand(String String, Bundle Bundle) {   
        Logger.log("InputMethod.AbstractInputMethodSessionImpl","appPrivateCommand, String = (" + String +")");
    }

    @Override
    public final void displayCompletions(CompletionInfo[] infos) {
        Logger.log("InputMethod.AbstractInputMethodSessionImpl","displayCompletions");
        this.inputMethod.completionInfos = infos;
        // A null or empty array hides the controller and any non-empty array shows it; for
        // example, two completions give setVisible(true).
        if (null != infos && infos.length > 0) {
            this.inputMethod.controller.setVisible(true);
        } else {
            this.inputMethod.controller.setVisible(false);
        }
    }

    @Override
    public final void finishInput() {
        Logger.log("InputMethod.AbstractInputMethodSessionImpl","finishInput");
        Logger.log("InputMethod.AbstractInputMethodSessionImpl","isEnabled  " + (isEnabled() ? "true" : "false"));
    }

    @Override
    public final void toggleSoftInput(int showFlags, int hideFlags) {
        Logger.log("InputMethod.AbstractInputMethodSessionImpl","toggleSoftInput");
    }

    @Override
    public final void updateCursor(Rect newCursor) {
        Logger.log("InputMethod.AbstractInputMethodSessionImpl","updateCursor");
        Logger.log("InputMethod.AbstractInputMethodSessionImpl","isEnabled  " + (isEnabled() ? "true" : "false"));
        
        // The window is hidden when the session is disabled, there is no input connection, or the
        // editor reports inputType 0 (TYPE_NULL, a field that takes no text); otherwise it is
        // shown. editorInfo is read only once inputConnection is non-null. updateExtractedText and
        // updateSelection apply the same rule.
        if (!isEnabled() || this.inputMethod.inputConnection == null || this.inputMethod.editorInfo.inputType == 0) {
            this.inputMethod.hideWindow();
        } else {
            inputMethod.showWindow(true);
        }
     
    }

    @Override
    public final void updateExtractedText(int token, ExtractedText text) {
        Logger.log("InputMethod.AbstractInputMethodSessionImpl","updateExtractedText,ExtractedText=(" + text.text+")");
        Logger.log("InputMethod.AbstractInputMethodSessionImpl","isEnabled  " + (isEnabled() ? "true" : "false"));
        if (!isEnabled() || this.inputMethod.inputConnection == null || this.inputMethod.editorInfo.inputType == 0) {
            this.inputMethod.hideWindow();
        } else {
            inputMethod.showWindow(true);
        }

    }

    @Override
    public final void updateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        Logger.log("InputMethod.AbstractInputMethodSessionImpl","updateSelection");
        Logger.log("InputMethod.AbstractInputMethodSessionImpl","isEnabled  " + (isEnabled() ? "true" : "false"));
        
        if (!isEnabled() || this.inputMethod.inputConnection == null || this.inputMethod.editorInfo.inputType == 0) {
            this.inputMethod.hideWindow();
        } else {
            inputMethod.showWindow(true);
        }
    }

    @Override
    public final void viewClicked(boolean arg0) {
    }

    @Override
    public final void updateCursorAnchorInfo(CursorAnchorInfo info) {
    }

    @Override
    public final void removeImeSurface() {
    }
}

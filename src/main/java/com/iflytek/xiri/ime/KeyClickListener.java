/*
 * Handles soft keyboard clicks: the view takes focus and shows pressed, then its tag, or its id
 * when untagged, picks the action, and a posted task clears the pressed look. Tags starting with #
 * are numbers, tags starting with _ are literal strings, other longer tags are strings even while
 * input is disabled, and single characters are characters. While input is disabled, most keys call
 * onInputDisabled instead.
 */
package com.iflytek.xiri.ime;

import android.view.View;

import tv.yuyin.R;

final class KeyClickListener implements View.OnClickListener {

    final ImeController owner;

    KeyClickListener(ImeController imeController) {

        owner = imeController;
    }

    final public void onClick(View view) {
        owner.changeFocus(view);
        view.setPressed(true);
        Object tag = view.getTag();
        if (tag != null) {
            // A remainder of 1 (states 1, 4, ...) sets the state to 2 and toggles shift once
            // before the key is handled.
            int k = owner.shiftState % 3;
            if (k == 1) {
                //还原SHIFT
                owner.shiftState = 2;
                owner.toggleShift();
            }

            String s = tag.toString();
            if (s.startsWith("#")) {
                if (owner.inputEnabled) {
                    // A tag of "#7" gives 7; a non-numeric suffix makes parseInt throw.
                    int value = Integer.parseInt(s.substring(1));
                    owner.inputHandler.inputNumber(value);
                } else {
                    owner.onInputDisabled();
                }

            } else if (s.startsWith("_")) {
                if (owner.inputEnabled) {
                    // A tag of "_abc" inputs "abc".
                    owner.inputHandler.inputString(s.substring(1, s.length()));
                } else {
                    owner.onInputDisabled();
                }
            } else if (s.length() > 1) {
                //多个字符
                owner.inputHandler.inputString(s);
            } else if (owner.inputEnabled) {
                //单个字符
                owner.inputHandler.inputChar(s.charAt(0));
            } else {
                owner.onInputDisabled();
            }
        } else {
            int l = view.getId();
            if (l == R.id.main_key_delete) {
                // Delete is handled before the enabled check, so it runs even when input is
                // disabled, and onInputDisabled then runs too.
                owner.inputHandler.deleteChar();
            }
            if (owner.inputEnabled) {
                if (l == R.id.main_key_action) {
                    owner.inputHandler.performAction();
                } else if (l == R.id.main_key_change) {
                    //模式切换
                    owner.resetToMode();
                } else if (l == R.id.main_key_shift) {
                    owner.toggleShift();
                } else if (l == owner.candidateIdBase) {
                    // A new candidate panel is built on each click, wired to the input handler and
                    // controller, filled from the current candidates and index, and the focused
                    // key is then deselected.
                    owner.symbolPanel = new CandidateView(owner.context);
                    owner.symbolPanel.setListener(owner.inputHandler);
                    owner.symbolPanel.setCallback(owner);
                    owner.symbolPanel.setCandidates(owner.candidates, owner.candidateIndex);
                    owner.symbolPanel.show();
                    owner.focusedView.setSelected(false);
                } else if (l == R.id.main_key_symbol) {
                    //特殊符号
                    owner.keyboardPanel.show(owner.keyboardMode, owner.shiftState);
                } else if (l == R.id.main_key_space) {
                    owner.commitSpace();
                }
            } else {
                owner.onInputDisabled();
            }
        }

        // Posted rather than run now, so the pressed state set above lasts until the handler runs
        // the task.
        owner.handler.post(new ResetPressedTask(this, view));
    }

}

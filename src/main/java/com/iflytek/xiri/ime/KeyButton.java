package com.iflytek.xiri.ime;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The action key of the soft keyboard (main_key_action); ImeController sets its label to the editor's action.
 */
public class KeyButton extends Button {

    public KeyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

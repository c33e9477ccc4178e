/*
 * Sends each key straight to the listener as final text and keeps no composing state. Space
 * becomes "1", and a repeated press emits the key once more whatever the count. Reset and
 * candidate picks do nothing, and commit and backspace always report false.
 */
package com.iflytek.xiri.ime.passthrough;

import android.content.Context;

import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.impl.KeyInputCore;
import com.iflytek.xiri.ime.CandidateListener;
import com.iflytek.xiri.ime.KeyInputControl;

/**
 * 1代表空格，
 */
public final class PassThroughMethod implements KeyInputControl
{
    
    private Context context;
    private CandidateListener callback;

	private KeyInputCore core=null;
	public PassThroughMethod(Context _context, CandidateListener _callback) {

		this.context = _context;
		this.callback = _callback;
		KeyInputCore.getInstance(_context);
		
	}
    
    
    @Override
    public final void reset() {
    }

    @Override
    public final boolean commit() {
            // No input is buffered, so there is never anything to commit.
            return false;
    }

    /**
     * 退格
     */
    @Override
    public final boolean backspace() {
            // Nothing is held back, so there is nothing here to delete.
            return false;
    }


    @Override
    public final void inputChar(char keyCode) {
            // Space is sent as "1"; every other key is sent as itself.
            if (' ' == keyCode)
            {
                callback.onFinalText("1");
            }
            else
            {
                callback.onFinalText(String.valueOf(keyCode));
            }
    }


    /**
     * 点下再点联想的词或者字母
     */
    @Override
    public final void startWithMode(int index) {
    }


    /**
     * 这个就是多点击模式
     */
    @Override
    public final void inputCharRepeat(char keyCode, int keyRepeatCount) {
            
            // The repeat count is ignored, so each press repeats the key once.
            callback.onFinalText(String.valueOf(keyCode));
    }
}

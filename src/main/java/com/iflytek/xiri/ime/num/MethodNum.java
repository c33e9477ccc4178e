/*
 * Implements a numeric key method that commits every key straight to the listener, with no
 * composing text or candidates.
 */
package com.iflytek.xiri.ime.num;

import android.content.Context;

import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.impl.KeyInputCore;
import com.iflytek.xiri.ime.Method;
import com.iflytek.xiri.ime.MethodType;

public class MethodNum implements MethodType{

	private Context mContext;
	private Method.Listener mListener;
	private KeyInputCore mInputCore = null;

	public MethodNum(Context context, Method.Listener listener) {
		mContext = context;
		mListener = listener;
		KeyInputCore.getInstance(context);
	}
	
	@Override
	public void reset() {
		
	}

	@Override
	public boolean doAction() {
		return false;
	}

	@Override
	public boolean doDelete() {
		return false;
	}

	@Override
	public void doSelect(int index) {
		
	}

	@Override
	public void doType(char key) {
		// A space key commits "1" instead of a space. Every other key is committed as itself.
		if(key==' '){
			mListener.onMethodCommitText("1");
		}else{
			mListener.onMethodCommitText(String.valueOf(key));
		}
	}

	@Override
	public void doMulType(char key, int count) {
		// The repeat count is ignored, so each press commits the key once.
		mListener.onMethodCommitText(String.valueOf(key));
	}

}

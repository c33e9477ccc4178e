/*
 * Implements a prediction method that, after text is entered, asks KeyInputCore for follow-up
 * words based on the last character. mResultCount tracks whether predictions are open. doAction or
 * doDelete close them, and doSelect commits one and clears the count.
 */
package com.iflytek.xiri.ime.pinyin;

import android.content.Context;

import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.impl.KeyInputCore;
import com.iflytek.xiri.ime.Method;

public class MethodPredict implements Method {

	private Listener mListener;
	private KeyInputCore mInputCore;
	private int mResultCount;

	public MethodPredict(Context context, Listener listener) {
		mListener = listener;
		mInputCore = KeyInputCore.getInstance(context);
		mResultCount = 0;
	}

	@Override
	public void reset() {
		mResultCount = 0;
		mListener.onMethodUpdate(mResults, null);
	}

	public void doInput(String s) {
		if (s.length() > 0) {

			// Only the final character drives prediction. Empty input leaves the current state and
			// listener untouched.
			mResultCount = mInputCore.getPredictWordsCount(
					new char[] { s.charAt(s.length() - 1) }, false);
			// The action label is shown only while predictions exist, so the action key can
			// dismiss them.
			mListener.onMethodUpdate(mResults, mResultCount > 0 ? "停止联想"
					: null);
		}
	}

	@Override
	public boolean doAction() {
		boolean result = false;

		if (mResultCount > 0) {
			mResultCount = 0;
			mListener.onMethodUpdate(mResults, null);
			result = true;
		}

		return result;
	}

	@Override
	public boolean doDelete() {
		// Closes any open predictions but always returns false.
		doAction();
		return false;
	}

	@Override
	public void doSelect(int index) {
		if (mResultCount > 0) {
			String s = mResults.getResult(index);
			// The count is cleared before committing, but no onMethodUpdate is sent here.
			mResultCount = 0;
			mListener.onMethodCommitText(s);
		}
	}

	private Results mResults = new Results() {

		public int getResultCount() {
			// Returns the stored count, so the results look empty once predictions are closed.
			return mResultCount;
		}

		public String getResult(int index) {
			return mInputCore.getCandidateWordByIndex(index);
		}

	};
}

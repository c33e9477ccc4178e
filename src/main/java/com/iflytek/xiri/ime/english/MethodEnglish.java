/*
 * Implements an English key method that accepts letters or digit keys and turns them into
 * committed text or candidate words. Pending raw keys live in mInputedChars and chosen candidate
 * words in mlstCandindates; together they form the composing text. Each change calls __update,
 * which replays the whole pending key string into the shared KeyInputCore and then pushes
 * candidates and composing text to the listener. Switching between digit and letter keys first
 * commits what is pending through doAction. doMulType handles repeated presses of one key by
 * cycling through that key's characters.
 */
package com.iflytek.xiri.ime.english;

import android.content.Context;

import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.impl.KeyInputCore;
import com.iflytek.xiri.ime.Method;
import com.iflytek.xiri.ime.MethodType;
import com.iflytek.xiri.ime.util.IMEAdapter;

import java.util.LinkedList;

import tv.yuyin.R;
import tv.yuyin.utility.MyLog;

public class MethodEnglish implements MethodType {

	/**
	 * Records whether the last typed key was a digit. It selects the digit replay path in __update
	 * and the prefix rule in doSelect.
	 */
	private boolean mIsT9;
	private Context mContext;
	private Method.Listener mListener;
	private KeyInputCore mInputCore = null;
	
	private String mInputedChars = "";
	
	/**
	 * Holds the candidates already chosen, in selection order. Their words come before
	 * mInputedChars in the composing text.
	 */
	private LinkedList<Candindates> mlstCandindates = new LinkedList<Candindates>();
	
	public MethodEnglish(Context context, Method.Listener listener) {
		
		mContext = context;
		mListener = listener;
		mInputCore = KeyInputCore.getInstance(context);
		
	}
	
	private boolean __hasComposingText() {
		// Both parts must be non-empty. Chosen words alone, or raw keys alone, do not count as
		// composing text here.
		return (mlstCandindates.size() > 0) && (mInputedChars.length() > 0);
	}
	
	private String __getComposingText() {
		
		String ret = "";
		for (Candindates words : mlstCandindates) {
			ret += words.words;
		}
		
		return ret + mInputedChars;
	}
	
	@Override
	public void reset() {

		mInputedChars = "";
		mlstCandindates.clear();

		__update();

	}

	@Override
	public boolean doAction() {
		
		boolean result = false;
		
		if (__hasComposingText()) {
			
			// Commits the chosen words followed by the remaining raw keys, then clears both so the
			// next key starts fresh.
			mListener.onMethodCommitText(__getComposingText());
			
			mInputedChars = "";
			mlstCandindates.clear();
			
			__update();
			result = true;
			
		}
		
		return result;
	}

	@Override
	public boolean doDelete() {

		boolean result = false;
		if (mlstCandindates.size() > 0) {
			
			// Undoes the most recent selection. Its consumed keys go back in front of the raw
			// input, so candidates {"43","he"} with input "" become input "43".
			Candindates candindate = mlstCandindates.getLast();
			mlstCandindates.removeLast();
			
			mInputedChars = candindate.inputChars + mInputedChars;
			
			__update();
			
		} else if (mInputedChars.length() > 0) {
			
			// Without selections, one raw key is dropped from the end. When nothing is pending,
			// the method returns false.
			mInputedChars = mInputedChars.substring(0, mInputedChars.length() - 1);
			__update();
			
		} else {
			return result;
		}
		
		result = true;

		return result;
	}

	private void __update() {

		if (mInputedChars.length() > 0) {
			if (mIsT9) {

				// The core is reset and the full key string is fed again on every update, so its
				// candidates always match mInputedChars as a whole.
				mInputCore.setInputMode(20);
				mInputCore.resetKeyProcessing(0);

				char[] chars = mInputedChars.toCharArray();
				for (int i = 0; i < chars.length; i++) {
					// Each char must be a digit from '2' to '9'. '2' maps to index 0 ("abc") and
					// '9' maps to index 7 ("wxyz").
					mInputCore.processInputKey(chars[i],
							gKeySeqs[chars[i] - '2']);
				}
			} else {

				mInputCore.setInputMode(4);
				mInputCore.resetKeyProcessing(0);

				char[] chars = mInputedChars.toLowerCase().toCharArray();
				for (int i = 0; i < chars.length; i++) {
					mInputCore.processInputSingleKey(chars[i]);
				}
			}
		} else {
			mInputCore.resetKeyProcessing(0);
		}

		String actionLabel = null;
		// The OK label is sent only while there is composing text. Otherwise the listener receives
		// null.
		if (__hasComposingText()) {
			actionLabel = mContext.getText(R.string.label_action_key_ok).toString();
		}
		
		mListener.onMethodUpdate(mResults, actionLabel);
		mListener.onMethodComposingUpdate(__getComposingText());

	}

	@Override
	public void doType(char key) {

		MyLog.logD("dotype",key+"");
		
		boolean isT9 = Character.isDigit(key);
		
		//有输入字符&&先后两次输入模式不一样
		if (mInputedChars.length() > 0 && isT9 != mIsT9) {
			doAction();
		}
		
		mIsT9 = isT9;
		
		if (mIsT9) {
			// This commits the digit itself. For example, '2' commits "2".
			mListener.onMethodCommitText(String.valueOf(key));
		} else {
			mListener.onMethodCommitText(String.valueOf(key));
		}
		
		mInputedChars = "";

		__update();
	}

	@Override
	public void doSelect(int index) {

		Candindates cands = new Candindates();
		cands.words = mInputCore.getCandidateWordByIndex(index);
		
		if(mIsT9){
			// In digit mode, the number of raw keys consumed equals the length of the combination
			// string. For input "4355" and combination "he", it consumes "43" and leaves "55".
			cands.inputChars= mInputedChars.substring(0, mInputCore.getCombinationString(index).length());
		}else{
			cands.inputChars = mInputCore.getCombinationString(index);
		}
		
		mlstCandindates.add(cands);
		
		mInputedChars = mInputedChars.substring(cands.inputChars.length());
		// When keys remain, candidates are refreshed. When all keys are consumed, the composed
		// words are committed and both lists are cleared without another update.
		if (mInputedChars.length() > 0) {
			__update();
		} else {
			String s = __getComposingText();
			mListener.onMethodCommitText(s);

			mInputedChars = "";
			mlstCandindates.clear();
		}
	
	}

	@Override
	public void doMulType(char key, int count) {
		boolean isT9 = Character.isDigit(key);
		
		//有输入字符&&先后两次输入模式不一样
		if (mInputedChars.length() > 0 && isT9 != mIsT9) {
			doAction();
		}
		
		mIsT9 = isT9;
		
		if(mIsT9){
			switch (key) {
			case '1':
				//如果现在在联想词那儿
				if(mResults.getResultCount() > 1){
					doSelect(0);
				}
				// Repeated presses of '1' cycle by count: 0 shows ",", 1 shows ".", and 2 commits
				// an empty string.
				switch (count % 3) {
				case 0:
					mListener.onMethodComposingUpdate(",");
					break;
				case 1:
					mListener.onMethodComposingUpdate(".");
					break;
				case 2:
					mListener.onMethodCommitText("");
					break;
				}
				return;
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				int index = Integer.parseInt(String.valueOf(key)) - 2;
				// The press count wraps over the key's seven characters. For key '3' with count 5,
				// "def3DEF" gives 'E'.
				char charAt = mKeys[index].charAt(count % mKeys[index].length());
				mListener.onMethodComposingUpdate(String.valueOf(charAt));
				break;
			case '0':
				if(mResults.getResultCount() > 1){
					doSelect(0);
				}
				mListener.onMethodComposingUpdate(IMEAdapter.SPACE[count % IMEAdapter.SPACE.length]);
				return;
			default:
				break;
			}
		}else{
			mListener.onMethodCommitText(String.valueOf(key));
		}
		
		mInputedChars = "";
	}

	/**
	 * Reads the count and words live from the core, so the results match the last replay in
	 * __update.
	 */
	private Method.Results mResults = new Method.Results() {

		@Override
		public int getResultCount() {
			return mInputCore.getCandidateWordsCount(false);
		}

		@Override
		public String getResult(int index) {
			return mInputCore.getCandidateWordByIndex(index);
		}

	};

	/**
	 * Pairs the raw keys a selection consumed with the word chosen, so doDelete can restore those
	 * keys.
	 */
	private class Candindates {
		public String inputChars;
		public String words;
	}

	private static final String[] gKeySeqs = { "abc", "def", "ghi", "jkl",
			"mno", "pqrs", "tuv", "wxyz" };
	
	private static final String[] mKeys = { "abc2ABC", "def3DEF", "ghi4GHI",
			"jkl5JKL", "mno6MNO", "pqrs7PQRS", "tuv8TUV", "wxyz9WXYZ" };
	
}

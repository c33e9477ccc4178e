/*
 * Implements a Pinyin method that accepts letter keys or digit keys. Raw keys are buffered in
 * mInputedChars and chosen words in mlstCandindates. __update replays the raw keys into the shared
 * KeyInputCore, then either reports candidates directly or posts a Handler message. handleMessage
 * publishes the candidates and, 100 ms later, shows composing text in which the first combination
 * string replaces the keys it covers. Mode switches select the first candidate and commit before
 * the new key is added. mIsT9 is static, so every instance shares the current mode.
 */
package com.iflytek.xiri.ime.pinyin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.impl.KeyInputCore;
import com.iflytek.xiri.ime.Method;
import com.iflytek.xiri.ime.MethodType;
import com.iflytek.xiri.ime.util.IMEAdapter;

import java.util.LinkedList;

import tv.yuyin.R;
import tv.yuyin.utility.MyLog;

public class MethodPinyin implements MethodType, Handler.Callback {

	private Context mContext;
	private Method.Listener mListener;
	private Handler mHandler;
	private KeyInputCore mInputCore = null;
	private String mInputedChars = "";
	private LinkedList<Candindates> mlstCandindates = new LinkedList<Candindates>();
	private static Boolean mIsT9 = false;
	public MethodPinyin(Context context, Method.Listener listener) {
		mContext = context;
		mListener = listener;
		mInputCore = KeyInputCore.getInstance(context);
		// Handler(Callback) binds to the constructing thread's Looper, so candidate refreshes run
		// on that thread.
		mHandler = new Handler(this);
	}

	private boolean __hasComposingText() {
		// Either chosen words or raw keys count as composing text.
		return (mlstCandindates.size() > 0) || (mInputedChars.length() > 0);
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
		MyLog.logD("KonkaTouch", "" + __hasComposingText());
		if (__hasComposingText()) {
			// In digit mode, the first combination string stands in for the keys it covers. If it
			// is "ping" and the input is "74648", the commit is the chosen words plus "ping8".
			if (mIsT9) {
				String chars = "";
				// 先获取第一个候选词
				if (mInputCore.getCombinationString(0) == null) {
					chars = "";
				} else {
					chars = mInputCore.getCombinationString(0);
				}

				if (mInputedChars.length() > 0) {
					String ret = "";
					for (Candindates words : mlstCandindates) {
						ret += words.words;
					}
					ret += chars;
					// 取去第一个候选词后的剩余输入串
					ret += mInputedChars.substring(chars.length());
					mListener.onMethodCommitText(ret);
				} else {
					mListener.onMethodCommitText(__getComposingText());
				}

			} else {
				mListener.onMethodCommitText(__getComposingText());
			}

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

			Candindates candindate = mlstCandindates.getLast();
			mlstCandindates.removeLast();

			// A selection made with a null combination stored no consumed keys. It is treated as
			// "", so the restored input only loses the word.
			mInputedChars = (candindate.inputChars == null ? "" : candindate.inputChars) + mInputedChars;

			__update();

		} else if (mInputedChars.length() > 0) {

			mInputedChars = mInputedChars.substring(0,
					mInputedChars.length() - 1);
			__update();

		} else {
			return result;
		}

		result = true;

		return result;
	}

	private void __update() {
		__update(true);
	}

	/**
	 * When sendMsg is false, candidates are reported synchronously and no composing text is
	 * pushed. doMulType relies on this before it sets its own composing text.
	 */
	private void __update(boolean sendMsg) {
		if (mInputedChars.length() > 0) {
			if (mIsT9) {
				mInputCore.setInputMode(17);
				mInputCore.resetKeyProcessing(0);

				char[] chars = mInputedChars.toCharArray();
				for (int i = 0; i < chars.length; i++) {
					mInputCore.processInputKey(chars[i],
							gKeySeqs[chars[i] - '2']);
				}
			} else {

				mInputCore.setInputMode(1);
				mInputCore.resetKeyProcessing(0);

				char[] chars = mInputedChars.toLowerCase().toCharArray();
				MyLog.logD("Pinyin_in", chars.length + "chars");
				for (int i = 0; i < chars.length; i++) {
					mInputCore.processInputSingleKey(chars[i]);
				}
			}
		} else {
			mInputCore.resetKeyProcessing(0);
		}
		String actionLabel = null;
		if (__hasComposingText()) {
			actionLabel = mContext.getText(R.string.label_action_key_ok)
					.toString();
		}

		// The message path defers the candidate update and triggers the delayed composing refresh
		// in handleMessage.
		if (sendMsg) {
			// 通过Handler刷新候选词
			Message message = new Message();
			message.what = 1;
			message.obj = actionLabel;
			mHandler.sendMessage(message);
		} else {
			mListener.onMethodUpdate(mResults, actionLabel);
		}

	}

	@Override
	public void doType(char key) {

		boolean isT9 = Character.isDigit(key);

		// 有输入字符&&先后两次输入模式不一样
		if (mInputedChars.length() > 0 && isT9 != mIsT9) {
			// 选择联想词并且commitText
			doSelect(0);
			// 先应该提交之前的输入串再提交此输入
			doAction();
		}
		if (__hasComposingText()) {
			MyLog.logD("pinyin", __getComposingText());
			// Composing text accepted by IMEAdapter.isSymbol is committed here, and the pending
			// state is cleared.
			if (IMEAdapter.isSymbol(__getComposingText())) {
				mListener.onMethodCommitText(__getComposingText());
				mInputedChars = "";
				mlstCandindates.clear();
			}
		}

		mIsT9 = isT9;

		// Keys accumulate here, and __update replays the whole string each time.
		mInputedChars += key;

		__update();

	}

	@Override
	public void doSelect(int index) {
		// Does nothing when no raw keys are pending, so doType's doSelect(0) is harmless after a
		// commit.
		if (mInputedChars.length() > 0) {
			Candindates cands = new Candindates();
			Log.v("MethodPinyin", "1:" + cands.words);
			Log.v("MethodPinyin", "2:" + index);
			Log.v("MethodPinyin", "3:" + mInputCore.getCandidateWordByIndex(index));
			cands.words = mInputCore.getCandidateWordByIndex(index);
			Log.v("MethodPinyin", "4");
			
			if (mIsT9) {
				Log.v("MethodPinyin", "4:" + cands.inputChars);
				Log.v("MethodPinyin", "5:" + index);
				Log.v("MethodPinyin", "6:" + mInputCore.getCombinationString(index));
				Log.v("MethodPinyin", "7:" + mInputedChars);
				String comb = mInputCore.getCombinationString(index);
				if (comb != null) {
					Log.v("MethodPinyin", "8:" + comb.length());
					Log.v("MethodPinyin", "9:" + mInputedChars.substring(0 ,comb.length()));
					// In digit mode, the consumed key count is the combination length. Input
					// "74648" with combination "ping" consumes "7464".
					cands.inputChars = mInputedChars.substring(0 ,comb.length());
				} else {
					cands.inputChars = null;
				}
				Log.v("MethodPinyin", "10");
			} else {
				Log.v("MethodPinyin", "10:" + index);
				Log.v("MethodPinyin", "11:" + cands.inputChars);
				Log.v("MethodPinyin", "12:" + mInputCore.getCombinationString(index));
				cands.inputChars = mInputCore.getCombinationString(index);
				Log.v("MethodPinyin", "13");
			}

			mlstCandindates.add(cands);
			Log.v("MethodPinyin", "14");
			if (cands.inputChars != null) {
				Log.v("MethodPinyin", "15:" + cands);
				Log.v("MethodPinyin", "16:"+ cands.inputChars);
				Log.v("MethodPinyin", "17:"+ cands.inputChars.length());
				Log.v("MethodPinyin", "18:"+ mInputedChars);
				Log.v("MethodPinyin", "19:"+ mInputedChars.substring(cands.inputChars.length()));
				mInputedChars = mInputedChars.substring(cands.inputChars.length());
				Log.v("MethodPinyin", "20");
			} else {
				Log.v("MethodPinyin", "21:"+ mInputedChars);
				Log.v("MethodPinyin", "22:"+ mInputedChars.substring(0));
				// A null combination leaves the raw input unchanged while the word is still added.
				mInputedChars = mInputedChars.substring(0);
				Log.v("MethodPinyin", "23");
			}
			Log.v("MethodPinyin", "24");
			if (mInputedChars.length() > 0) {
				__update();
			} else {
				String s = __getComposingText();
				mListener.onMethodCommitText(s);

				mInputedChars = "";
				mlstCandindates.clear();
			}
		}
	}

	@Override
	public void doMulType(char key, int count) {
		boolean isT9 = Character.isDigit(key);

		// The mode only follows the key while the buffer is empty. Otherwise the stored mode is
		// kept until doType sees the switch.
		if (mInputedChars.length() == 0) {
			mIsT9 = isT9;
		}

		if (isT9) {
			switch (key) {
			case '1':
				mInputedChars = "";
				__update(false);
				// Repeated '1' presses cycle "，", "。", then commit an empty string.
				switch (count % 3) {
				case 0:
					mListener.onMethodComposingUpdate("，");
					break;
				case 1:
					mListener.onMethodComposingUpdate("。");
					break;
				case 2:
					mListener.onMethodCommitText("");
					break;
				}
				break;
			case '0':
				mInputedChars = "";
				__update(false);
				final String[] space = { " ", "↵" };
				// Repeated '0' presses alternate between a space and "↵".
				mListener.onMethodComposingUpdate(space[count % space.length]);
				MyLog.logD("space", count + "");
				break;
			default:
				doType(key);
				break;
			}
		} else {
			doType(key);
		}
	}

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

	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// 先执行联想词显示功能
			String actionLabel = (String) msg.obj;
			mListener.onMethodUpdate(mResults, actionLabel);
			// The composing refresh is posted after the candidate update, so it reads the core's
			// state after that update.
			mHandler.sendEmptyMessageDelayed(2, 100);
			break;
		case 2:
			String chars = "";
			// 先获取第一个候选词
			if (mInputCore.getCombinationString(0) == null) {
				chars = "";
			} else {
				chars = mInputCore.getCombinationString(0);
			}
			if (mInputedChars.length() > 0) {
				String ret = "";
				for (Candindates words : mlstCandindates) {
					ret += words.words;
				}
				ret += chars;
				// 取去第一个候选词后的剩余输入串
				ret += mInputedChars.substring(chars.length());
				mListener.onMethodComposingUpdate(ret);
			} else {
				mListener.onMethodComposingUpdate(__getComposingText());
			}
			break;
		}
		// Every message is reported as handled, including codes other than 1 and 2.
		return true;
	}
	
	private class Candindates {
		public String inputChars = "";
		public String words = "";
	}

	private static final String[] gKeySeqs = { "abc", "def", "ghi", "jkl",
			"mno", "pqrs", "tuv", "wxyz" };

}

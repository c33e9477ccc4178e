/*
 * Wraps the Smart native engine in a lazily started singleton that turns key presses into
 * candidate words. getInstance builds the object with resource callbacks that open raw resources
 * through the static context. Every public query except getMoreCandidateWords and release first
 * runs init, which loads the native library, starts the engine and loads the symbol, main and
 * auxiliary dictionaries. setInputMode must run before key processing so that a mapping dictionary
 * is loaded. The engine then takes keys through processInputKey or processInputSingleKey, and the
 * count and index getters read its candidates.
 */
package com.iflytek.inputmethod.business.inputdecode.impl.keystoke.impl;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.iflytek.inputmethod.business.inputdecode.impl.engine.LocalEngine;

import tv.yuyin.R;
import tv.yuyin.net.Logger;

public class KeyInputCore 
{
	private final static String TAG = KeyInputCore.class.getSimpleName();
	/**
	 * Shared property array for a single key, so single-key calls need no new allocation.
	 */
	private final static int[] SINGLE_KEY_PROP = {0};
	private static KeyInputCore mInstance = null;
	static Context mContext = null;
	/**
	 * Starts at -1, whose low four bits are 15, so the first setInputMode with a supported mode
	 * always finds a different mapping and loads it.
	 */
	private int mCurrentMode = -1;
	private boolean mIsInit = false;
	IResources mRess = null;
	public static interface IResources
	{
		public AssetFileDescriptor getEnglishMapFd();
		public AssetFileDescriptor getPinyinMapFd();
		public AssetFileDescriptor getSymbolsFd();
	}
	private KeyInputCore(Context context, IResources res)
	{
		if(context==null) {
			return;
		}
		mRess = res;
	}
	private void init()
	{
		// The flag is checked outside the lock and again inside it, so concurrent callers start
		// the engine once. After a failure it stays false, and the next call tries again.
		if (!mIsInit) {
			synchronized (this) {
				try {
					System.loadLibrary("smartaiwrite-jni-v5");
				} catch (UnsatisfiedLinkError e) {
				}
				if (mIsInit) {
					return;
				}
				if (!LocalEngine.nativeSmartInitEngine()) {
					return;
				}
				AssetFileDescriptor symbolsFD = mRess.getSymbolsFd();
				Logger.debug(TAG, "begin Load");
				// The && stops at the first load that fails, so later dictionaries are skipped and
				// the engine is released.
				if (!(LocalEngine.nativeSmartLoadSymbols(symbolsFD.getFileDescriptor(), symbolsFD
						.getStartOffset(), symbolsFD.getLength())
						&& LocalEngine.nativeSmartLoadMainDict(null, 0l, 0) && LocalEngine
						.nativeSmartLoadAuxiDict(null, 0l, 0))) {
					Logger.debug(TAG, "Load faild");
					LocalEngine.nativeSmartReleaseEngine();		
					Logger.debug(TAG, "Load faild throw exception");
				} else {
					Logger.debug(TAG, "Load Succcess");
					mIsInit = true;
				}
				
			}
		}
	}
	/**
	 * If construction throws, the exception is swallowed and null is returned.
	 */
	public static KeyInputCore getInstance(Context context)
	{
		if(mInstance == null)
		{
			KeyInputCore.mContext = context;
			try{
				mInstance = new KeyInputCore(context, new IResources()
				{
					@Override
					public AssetFileDescriptor getSymbolsFd()
					{
						return mContext.getResources().openRawResourceFd(R.raw.key_sym);
					}
		
					@Override
					public AssetFileDescriptor getPinyinMapFd()
					{
						return mContext.getResources().openRawResourceFd(R.raw.py_map);
					}

					@Override
					public AssetFileDescriptor getEnglishMapFd()
					{
						return mContext.getResources().openRawResourceFd(R.raw.py_map);
					}
				});
			}catch(Exception ex){}
		}
		return mInstance;
	}
	
	public boolean setInputMode(int newMode) {
		Logger.debug(TAG, "setInputMode");
		init();
		// Only the low four bits choose the mapping: newMode 0x21 gives 1 and loads the pinyin
		// map, and 0x14 gives 4 and loads the English one.
		int mappingMode = newMode&0xf;
		int oldMappingMode = mCurrentMode&0xf;
		if (mappingMode != oldMappingMode) {
			switch (mappingMode) {
			case 1:
			case 5:
				loadMappingDict(mRess.getPinyinMapFd());
				break;
			case 4:
				loadMappingDict(mRess.getEnglishMapFd());
				break;
			// Unsupported low bits return false before the engine or mCurrentMode change, but only
			// when they differ from the current mode's low bits.
			default:
				return false;
			}
		}
		// The old mode is passed before mCurrentMode is overwritten on the next line.
		LocalEngine.nativeSmartSetInputMethod(newMode, mCurrentMode);
		mCurrentMode = newMode;
		// Modes 1 and 5 both reset the fuzzy rules with 0.
		if  ((newMode & 0xf)  == 1) {
			LocalEngine.nativeSmartSetFuzzyPinyinRules(0);
		} else if (((newMode & 0xf)  ==  5)) {
			LocalEngine.nativeSmartSetFuzzyPinyinRules(0);
		}
		return true;
	}
	/**
	 * A null descriptor returns false without calling the native loader.
	 */
	private boolean loadMappingDict(AssetFileDescriptor mapping)
	{
		boolean bRet = true;
		if (null == mapping) {
			bRet = false;
		}
		else {
			bRet = LocalEngine.nativeSmartLoadMapping(mapping.getFileDescriptor(), mapping
					.getStartOffset(), mapping.getLength());
			Logger.debug(TAG, "loadMappingDict ret "+bRet);
		}
		return bRet;
	}
	public int processInputKey(char inputKey, String associationKeys)
	{
		Logger.debug(TAG, "processInputKey");
		init();
		int keyProp[]=SINGLE_KEY_PROP;
		String inputKeyStr = String.valueOf(inputKey);
		// When association keys are present they replace inputKey entirely. For "abc", the call
		// sends "abc" with {0,0,0}.
		if(associationKeys!=null&&associationKeys.length()>0)
		{
			keyProp = new int[associationKeys.length()];
		}
		else
		{
			associationKeys = inputKeyStr;
		}
		return LocalEngine.nativeSmartProcessInputKeys(associationKeys,
				keyProp, '\0');
	}
	public int processInputSingleKey(char singleKey)
	{
		Logger.debug(TAG, "processInputSingleKey");
		init();
		return LocalEngine.nativeSmartProcessInputKeys(String.valueOf(singleKey),SINGLE_KEY_PROP, '\0');
	}
	public void resetKeyProcessing(int oldWordStartPosInPending)
	{
		Logger.debug(TAG, "resetKeyProcessing");
		init();
		LocalEngine.nativeSmartBeginKeyProcessingSession(oldWordStartPosInPending);
	}
	public int getCandidateWordsCount(boolean bPlatoon)
	{
		Logger.debug(TAG, "getCandidateWordsCount");
		init();
		return LocalEngine.nativeSmartGetOutputStringCount(bPlatoon);
	}
	public int getPredictWordsCount(char[] words, boolean bPlatoon) {
		Logger.debug(TAG, "getPredictWordsCount");
		init();
		return LocalEngine.nativeSmartGetWordAssociation(words, bPlatoon);
	}
	public String getCandidateWordByIndex(int index)
	{
		Logger.debug(TAG, "getCandidateWordByIndex");
		String str = null;
		init();
		// A null from the engine yields a null result rather than an empty string.
		char[] word = LocalEngine.nativeSmartGetEmitStrings(index);
		if(word!=null)
		{
			str = LocalEngine.nativeSmartToVisibleString(word);
		}
		return str;
	}

	/**
	 * 获取候选词编码
	 */
	public String getCandidateCodeByIndex(int index) {
		Logger.debug(TAG, "getCandidateCodeByIndex");
		String codeString = null;
		init();
		char[] codes = LocalEngine.nativeSmartGetEmitStrings(index);
		if(codes != null) {
			for (int i = 0; i < codes.length; i++) {
				// The byte cast keeps the low 8 bits with sign extension, so char 0x00E9 logs as
				// "ffffffe9".
				Logger.debug("InputCore", "intString[" + i + "]:" + Integer.toHexString((byte)codes[i]));
			}
			// Unlike getCandidateWordByIndex, the chars are returned as they are, without
			// nativeSmartToVisibleString.
			codeString = String.valueOf(codes);
		}
		return codeString;
	}
	public char[] getDecodedKeys()
	{
		Logger.debug(TAG, "getDecodedKeys");
		init();
		return LocalEngine.nativeSmartGetParsedKeys();
	}
	public String getCombinationString(int index)
	{
		Logger.debug(TAG, "getCombinationString");
		String str = null;
		init();
		char[] word = LocalEngine.nativeSmartGetEmitKeys(index);
		if(word!=null)
		{
			str = String.valueOf(word);
		}
		return str;
	}

	public int getCombinationKeysCount()
	{
		Logger.debug(TAG, "getCombinationKeysCount");
		init();
		return LocalEngine.nativeSmartGetCombinationKeysCount();
	}

	public String getCombinationKeys(int index)
	{
		Logger.debug(TAG, "getCombinationKeys");
		String str = null;
		init();
		char[] keys = LocalEngine.nativeSmartGetCombinationKeys(index);
		if (keys != null) {
			str = String.valueOf(keys);			
		}
		return str;
	}

		public void release()
		{
			// Clearing mInstance makes the next getInstance build a fresh object whose init starts
			// the engine again.
			if( mInstance != null )
			{
				LocalEngine.nativeSmartReleaseEngine();
				mInstance = null;
			}
		}

	/**
	 * 获取下一组候选词的候选个数
	 */
	public int getMoreCandidateWords() {
		// Unlike the other queries this skips init, so the engine must already be running.
		Logger.debug(TAG, "getMoreCandidateWords");
		return LocalEngine.nativeSmartGetMoreOutputStringCount();
	}
}

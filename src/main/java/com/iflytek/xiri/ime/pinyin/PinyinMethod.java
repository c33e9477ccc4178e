/*
 * Builds Chinese text from key presses, typed either as digits, where each digit stands for a
 * letter group, or as letters. Raw keys collect in composing and are replayed into the key core on
 * each update. Picking a candidate moves a prefix of those keys into a segment, and text is sent
 * as final when composing empties or on commit. Updates are posted through a Handler: the
 * candidate list is announced first, and 100 ms later the partial text is rebuilt, with the core's
 * top spelling in place of the digits it covers. Switching between digit and letter keys picks the
 * first candidate and commits before the new key is handled.
 */
package com.iflytek.xiri.ime.pinyin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.impl.KeyInputCore;
import com.iflytek.xiri.ime.CandidateListener;
import com.iflytek.xiri.ime.CandidateSource;
import com.iflytek.xiri.ime.KeyInputControl;
import com.iflytek.xiri.ime.keymap.ImeKeyMapper;

import java.util.Iterator;
import java.util.LinkedList;

import tv.yuyin.R;
import tv.yuyin.net.Logger;

public final class PinyinMethod implements Handler.Callback, KeyInputControl
{
    
    private Context context;
    private CandidateListener callback;

	/**
	 * Package-private because PinyinCandidates reads its candidates from it.
	 */
	KeyInputCore core=null;
	/**
	 * Letters for each digit key, indexed by the digit minus '2'.
	 */
	private static final String[] keyMap = new String[] {
     "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"
    };

	/**
	 * True while composing holds digits; it is static, so every PinyinMethod instance shares one
	 * value.
	 */
	private static Boolean pinyinMode=false;
    
	/**输入的串*/
    private String composing;
	/**
	 * Chosen words in input order; a segment's code may be null when the core gave no combination.
	 */
	private LinkedList<PinyinSegment> committed;


    private CandidateSource candidates;

    public PinyinMethod(Context context, CandidateListener callback) {

            this.composing = "";
            this.committed = new LinkedList<PinyinSegment>();

            this.candidates = new PinyinCandidates(this);

            this.context = context;
            this.callback = callback;

            this.core = KeyInputCore.getInstance(context);
            // The Handler is bound to the constructing thread's Looper, so posted updates run
            // there after the current call returns.
            this.handler = new Handler(this);
    }

    private boolean hasComposition() {
            // True when either a segment or pending keys exist.
            return committed.size() > 0 || composing.length() > 0;
    }

    private String buildText() {
            
            String str = "";
    		Iterator<PinyinSegment> i = committed.iterator();
    		while (i.hasNext()) {
                PinyinSegment s = i.next();
    			str += s.text;
    		}
    		str += composing;
    		return str;
    }


    @Override
    public final void reset() {
            composing = "";
            committed.clear();
            updateView(true);
    }

    @Override
    public final boolean commit() {
        Logger.debug("VendorTouch", String.valueOf(hasComposition()));
        if (!hasComposition())  return false;

        // In digit mode the final text replaces the digits covered by the core's top combination
        // with that spelling. A segment text "X", composing "746" and combination "pi" give
        // "Xpi6".
        if(pinyinMode){
			String pinyinCode;

			// A null combination counts as empty, which leaves composing as it was typed.
			if(core.getCombinationString(0) == null)
			{
				pinyinCode="";
			}
			else
			{
				pinyinCode=core.getCombinationString(0);		
			}

			if(composing.length()>0) 
			{
	             String committedText = "";
	     		Iterator<PinyinSegment> i = committed.iterator();
	     		while (i.hasNext()) {
	     			PinyinSegment     s = i.next();
	     			committedText += s.text;
	     		}

	             String fullText= committedText +
	                     pinyinCode + composing.substring(pinyinCode.length());
			    callback.onFinalText(fullText);
			}else 
			{
				callback.onFinalText(buildText());
			}             
        }        
        else 
        {
        	callback.onFinalText(buildText());
        }
        
        composing = "";
        committed.clear();
        refresh();

        return true;

    }


    @Override
    public final boolean backspace() {

            // A segment with a null code restores no keys, so only its word is removed.
            if (committed.size() > 0) {
                    PinyinSegment seg = (PinyinSegment) committed.getLast();
                    committed.removeLast();
                    composing = (seg.code == null ? "" : seg.code) + composing;
                    refresh();
            }
            else {
                    // With no segments, one raw key is dropped; false is returned only when there
                    // is nothing to remove.
                    if (composing.length() > 0) {
                            composing = composing.substring(0, composing.length() - 1);
                            refresh();
                    }
                    else
                            return false;
            }

            return true;
            
    }

    /**
     * Always goes through the Handler, so the candidate and partial text updates arrive later.
     */
    private void refresh() {
            updateView(true);

    }

    /**
     * Replays composing into the core, then reports the candidates. With notify set, the report is
     * posted as message 1, which also triggers the delayed partial text. Without it, the listener
     * is told at once and the partial text is not updated.
     */
    private void updateView(boolean notify) {
        
            if (composing.length() > 0) {

            	if (true == pinyinMode)
        		{
	            		// Each digit is sent with its letter group, so '7' goes with "pqrs".
	            		core.setInputMode(17);
			    		core.resetKeyProcessing(0);
			    		char[] tempKeyCode = composing.toCharArray();
			    		for(int i = 0; i < tempKeyCode.length; i++)
			    		{
			    		    core.processInputKey(tempKeyCode[i], keyMap[tempKeyCode[i]-'2']);
			    		}
        		}
        		else
        		{
        				// Letters are sent one at a time, in lowercase.
        				core.setInputMode(1);
	    		        core.resetKeyProcessing(0);
	    		        char[] tempKeyCode = composing.toLowerCase().toCharArray();
	    		        Logger.debug("Pinyin_in", tempKeyCode.length+"chars");
	    		        for(int i = 0; i < tempKeyCode.length; i++)
	    		        {
	    		        	
	    		            core.processInputSingleKey(tempKeyCode[i]);
	    		        }

        		}
            }
            else{
                    core.resetKeyProcessing(0);
            }
            
            String finishLabel = null;
            // The confirm label is set only while a segment or pending keys exist.
            if (hasComposition())
            	finishLabel = context.getText(R.string.label_action_key_ok).toString();

        if(notify){
        	Message msg = new Message();
        	msg.what = 1;
        	msg.obj = finishLabel;
        	handler.sendMessage(msg);
        }
        else{
         	callback.onCandidatesReady(candidates, finishLabel);	
        }
        
    }

	@Override
	public final void inputChar(char keyCode){
		boolean newPinyinMode = Character.isDigit(keyCode);
		// A switch between digit and letter keys while keys are pending takes the first candidate
		// and then commits what is left, so the new key starts a fresh composition.
		if(composing.length() > 0 && newPinyinMode != pinyinMode){
			startWithMode(0);
			commit();
		}

		if(hasComposition()){
			Logger.debug("pinyin", buildText());
			// Sends the text as final when ImeKeyMapper treats it as a commit symbol, then
			// clears segments and composing.
			if(ImeKeyMapper.isCommitSymbol(buildText())) {
				callback.onFinalText(buildText());
				composing = "";
				committed.clear();
			}
		}


		// The mode is set and the key appended only after any commit, so refresh replays composing
		// in the new key's mode.
		pinyinMode = newPinyinMode;
		composing +=  keyCode;

		refresh();
	}

    /**
     * 点下再点联想的词或者字母
     */
    @Override
    public final void startWithMode(int index) {
    	// Ignored when no raw keys are pending.
    	if (composing.length() > 0) {
	    	PinyinSegment seg = new PinyinSegment(this);
	        Log.v("MethodPinyin", "1:"+seg.text);
	        Log.v("MethodPinyin", "2:"+index);
	        Log.v("MethodPinyin", "3:"+core.getCandidateWordByIndex(index));
	        seg.text = core.getCandidateWordByIndex(index);
	        Log.v("MethodPinyin", "4");
	        // In digit mode the code is the prefix of composing as long as the core's combination
	        // string, because that string is spelled in letters.
	        if(pinyinMode)
	        {
	        	Log.v("MethodPinyin", "4:"+seg.code);
	        	Log.v("MethodPinyin", "5:"+index);
	        	Log.v("MethodPinyin", "6:"+core.getCombinationString(index));
	        	Log.v("MethodPinyin", "7:"+composing);
	        	String comb = core.getCombinationString(index);
	        	if (comb != null) {
	        		Log.v("MethodPinyin", "8:"+comb.length());
	        		Log.v("MethodPinyin", "9:"+composing.substring(0,comb.length()));
	        		seg.code = composing.substring(0,comb.length());
	        	} else {
	        		// With no combination, the segment keeps a null code and composing stays
	        		// whole.
	        		seg.code = null;
	        	}
	        	Log.v("MethodPinyin", "10");
	        	
	        }
	        else
	        {
	        	Log.v("MethodPinyin", "10:"+index);
	        	Log.v("MethodPinyin", "11:"+seg.code);
	        	Log.v("MethodPinyin", "12:"+core.getCombinationString(index));
	        	// In letter mode the combination string itself becomes the code.
	        	seg.code = core.getCombinationString(index);
	        	Log.v("MethodPinyin", "13");
	        }	        	
	        committed.add(seg);
	        Log.v("MethodPinyin", "14");	    
	        if (seg.code != null){
	        	Log.v("MethodPinyin", "15:"+seg);
	        	Log.v("MethodPinyin", "16:"+seg.code);
	        	Log.v("MethodPinyin", "17:"+seg.code.length());
	        	Log.v("MethodPinyin", "18:"+composing);
	        	Log.v("MethodPinyin", "19:"+composing.substring(seg.code.length()));
	        	composing = composing.substring(seg.code.length());
	        	Log.v("MethodPinyin", "20");
	        }
	        else
	        {
	        	Log.v("MethodPinyin", "21:"+composing);
	        	Log.v("MethodPinyin", "22:"+composing.substring(0));
	        	composing = composing.substring(0);
	        	Log.v("MethodPinyin", "23");
	        }
	        Log.v("MethodPinyin", "24");
	        // Leftover keys refresh the candidates. When all keys are used, the whole text is sent
	        // as final and state is cleared without a view update.
	        if (composing.length() > 0) {
	                refresh();
	        }
	        else {
	                String text = buildText();
	                callback.onFinalText(text);
	                composing = "";
	                committed.clear();
	        }
    	}
    }


	private Handler handler;
    /**
     * 这个就是多点击模式
     */
    @Override
    public final void inputCharRepeat(char keyCode, int keyRepeatCount)
    {
            // The mode is left to inputChar, so it sees a mode change and auto-commits as needed.
            boolean digitKey = Character.isDigit(keyCode);
            if (digitKey){
                	// Key 1 clears pending keys and updates candidates directly, without the
                	// delayed partial text. It then cycles "，", "。" and an empty final text by
                	// repeat count.
                	if(keyCode == '1'){
                    	//将comp清空，然后显示标点
            			composing="";
            			updateView(false);
                        switch (keyRepeatCount % 3) {
                            case 0:
                                callback.onPartialText("，");
                                break;
                            case 1:
                                callback.onPartialText("。");
                                break;
                            case 2:
                                callback.onFinalText("");
                                break;
                            default:
                                break;
                        }
                    }
                    else if(digitKey && keyCode=='0'){
                        composing="";
                        updateView(false);
                        final String[] pinwo = new String[] {" ", "↵"};
                        callback.onPartialText(pinwo[keyRepeatCount % pinwo.length]);
                        Logger.debug("space", ""+keyRepeatCount);
                    }
                    else{
                    	// Other digits are handled as single presses, and the repeat count is not
                    	// used.
                    	inputChar(keyCode);	
                    }
                }
                else{
                        inputChar(keyCode);
                }
        }

    /**
     * Message 1 announces candidates with the label carried in obj and schedules message 2 after
     * 100 ms. Message 2 rebuilds the partial text from the core's top combination at the moment it
     * runs, not at the moment it was posted.
     */
    @Override
    public final boolean handleMessage(Message msg) {
    	switch(msg.what){
    	case 1: {
			String finishLabel = (String)msg.obj;
			callback.onCandidatesReady(candidates, finishLabel);
			handler.sendEmptyMessageDelayed(2, 100);
			break;
    	}
		case 2: {
			String pinyinCode;

			if(core.getCombinationString(0) == null)
			{
				pinyinCode="";
			}
			else
			{
				pinyinCode=core.getCombinationString(0);		
			}

			// Same spelling substitution as commit in digit mode, shown here as partial text
			// instead.
			if(composing.length()>0) 
			{
	             String committedText = "";
	     		Iterator<PinyinSegment> i = committed.iterator();
	     		while (i.hasNext()) {
	     			PinyinSegment     s = i.next();
	     			committedText += s.text;
	     		}

	             String fullText= committedText +
	                     pinyinCode + composing.substring(pinyinCode.length());
				callback.onPartialText(fullText);
			}else {            		
				callback.onPartialText(buildText());
			}
			
            break;
        }
    	}
        // Every message is reported as handled.
        return true;
    }

}

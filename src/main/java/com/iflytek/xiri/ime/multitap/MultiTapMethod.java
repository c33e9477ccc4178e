/*
 * Turns key presses into text for a listener, using two modes chosen per key: digit keys and all
 * other keys. Pending raw keys sit in composing and are replayed into the key core on every
 * refresh. Picking a candidate moves a prefix of those keys into a segment that holds the chosen
 * word, and once composing empties the segments are sent as final text. Repeat presses of a digit
 * key cycle through punctuation, whitespace or letters and show the current choice as partial
 * text. A switch between digit and non-digit keys commits whatever is pending before the new key
 * is handled.
 */
package com.iflytek.xiri.ime.multitap;

import android.content.Context;

import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.impl.KeyInputCore;
import com.iflytek.xiri.ime.CandidateListener;
import com.iflytek.xiri.ime.CandidateSource;
import com.iflytek.xiri.ime.KeyInputControl;
import com.iflytek.xiri.ime.keymap.ImeKeyMapper;

import java.util.Iterator;
import java.util.LinkedList;

import tv.yuyin.R;
import tv.yuyin.net.Logger;

public final class MultiTapMethod implements KeyInputControl {
    private Context context;
    private CandidateListener callback;
    /**
     * True when the last key handled was a digit; it decides how refresh feeds composing to the
     * core and how startWithMode derives a segment's code.
     */
    private boolean digitMode;
	/**
	 * Raw key characters not yet turned into a chosen word; never null, and empty means nothing is
	 * pending.
	 */
	private String composing;
	/**
	 * Chosen words in input order; their text is shown ahead of composing, and backspace can pop
	 * the last one back into raw keys.
	 */
	private LinkedList<MultiTapSegment> committed;
	/**
	 * Package-private because MultiTapCandidates reads the candidate list from it.
	 */
	KeyInputCore keyCore = null;


    private CandidateSource candidates;
    public MultiTapMethod(Context context, CandidateListener callback) {
            this.composing = "";
            this.committed = new LinkedList<MultiTapSegment>();

            this.candidates = new MultiTapCandidates(this);

            this.context = context;
            this.callback = callback;
            this.keyCore = KeyInputCore.getInstance(context);

    }

    /**
     * Letters for each digit key, indexed by the digit minus '2': '5' gives index 3, which is
     * "jkl".
     */
    private static final String[] letterGroups = new String[] {
     "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"
    };

    /**
     * Cycle order for repeated presses of a digit key: lowercase letters, then the digit, then
     * uppercase; index 5 of "pqrs7PQRS" is 'P'.
     */
    private static final String[] numberedLetterGroups = new String[] {
     "abc2ABC", "def3DEF", "ghi4GHI", "jkl5JKL", "mno6MNO", "pqrs7PQRS", "tuv8TUV", "wxyz9WXYZ"
    };

    /**
     * True only when there is at least one chosen segment and also pending composing; commit and
     * the finish label depend on this.
     */
    private boolean hasComposition() {
            return committed.size() > 0 && composing.length() > 0;
    }

    /**
     * Joins every segment's text in order and appends the raw composing keys; this is the string
     * shown as partial text.
     */
    private String buildText() {
    	String str = "";
		Iterator<MultiTapSegment> i = committed.iterator();
		while (i.hasNext()) {
			MultiTapSegment     s = i.next();
			str += s.text;
		}
		str += composing;
		return str;

    }

    /**
     * 删除所有变量
     */
    @Override
    public final void reset() {
            composing = "";
            committed.clear();
            refresh();
    }
    /**
     * 确认当前的输入串。
     */
    @Override
    public final boolean commit() {
            // Nothing is sent when the check fails, and returning false tells the caller that no
            // text was produced.
            if (!hasComposition())  return false;

            callback.onFinalText(buildText());
            composing = "";
            committed.clear();
            refresh();

            return true;
    }
    /**
     * 回退
     */
    @Override
    public final boolean backspace() {

            // Undoing a choice comes first: the last segment's code goes back ahead of composing.
            // Segments [code "94"] with composing "6" become composing "946", and the core again
            // offers candidates for all three keys.
            if (committed.size() > 0) {
                    MultiTapSegment seg = (MultiTapSegment) committed.getLast();
                    committed.removeLast();
                    composing = seg.code + composing;
                    refresh();
            }
            else {
                    // With no segments, one raw key is dropped; false is returned only when there
                    // is nothing at all to remove.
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
     * 更新候选字列表
     */
    private void refresh() {


            // The core is reset and the whole of composing is replayed on each call, so its
            // candidates match composing rather than an earlier state.
            if (composing.length() > 0) {
            	if (true == digitMode)
        		{
	            		keyCore.setInputMode(20);
	    		        keyCore.resetKeyProcessing(0);
	    		        // Each digit is sent together with its letter group, so '9' goes with
	    		        // "wxyz".
	    		        char[] tempKeyCode = composing.toCharArray();
	    		        for(int i = 0; i < tempKeyCode.length; i++)
	    		        {
	    		            keyCore.processInputKey(tempKeyCode[i], letterGroups[tempKeyCode[i]-'2']);
	    		        }
        		}
        		else
        		{
        				keyCore.setInputMode(4);
	    		        keyCore.resetKeyProcessing(0);
	    		        // Other keys are sent one at a time, in lowercase.
	    		        char[] tempKeyCode = composing.toLowerCase().toCharArray();
	    		        for(int i = 0; i < tempKeyCode.length; i++)
	    		        {
	    		            keyCore.processInputSingleKey(tempKeyCode[i]);
	    		        }

        		}
            }
            else
	        {
                keyCore.resetKeyProcessing(0);
	        }

            // The confirm label is shown only while hasComposition holds and is null otherwise.
            String finishLabel = null;
            if (hasComposition())
                    finishLabel = context.getText(R.string.label_action_key_ok).toString();

            // Candidates are announced before the partial text, so the listener receives both for
            // the same state.
            callback.onCandidatesReady(candidates, finishLabel);
            callback.onPartialText(buildText());

    }

    @Override
    public final void inputChar(char newchar) {
    		Logger.debug("dotype",String.valueOf(newchar));
            // A digit key arriving while non-digit keys are pending, or the reverse, commits the
            // pending input before the mode flips.
            boolean newDigitMode = Character.isDigit(newchar);
            if (composing.length() > 0 && newDigitMode != digitMode) {
                    commit();
            }
            digitMode = newDigitMode;


            if (digitMode)
            {
            	// A digit is sent as its value plus 7 rather than as itself, so '2' sends "9".
            	int keycode = newchar + 7 - '0';
            	callback.onFinalText(String.valueOf(keycode));
            }else
            {
    		    callback.onFinalText(String.valueOf(newchar));
            }
            // A single press leaves nothing pending, so composing is cleared and the core is reset
            // through refresh.
            composing = "";
            refresh();
    }

    @Override
    public final void startWithMode(int index) {
            // Takes the word at index from the core's current candidates and removes the keys it
            // used from the front of composing.
            MultiTapSegment seg = new MultiTapSegment(this);
            seg.text = keyCore.getCandidateWordByIndex(index);
            if(digitMode)
            {                	
            	// In digit mode the code is the prefix of the typed digits with the same length as
            	// the core's combination string, which is spelled in letters. A combination of
            	// length 2 for composing "946" gives code "94" and leaves "6".
            	seg.code = composing.substring(0,keyCore.getCombinationString(index).length());            	
            }
            else
            {
            	seg.code = keyCore.getCombinationString(index);
            }
            
            committed.add(seg);

            composing = composing.substring(seg.code.length());
            // Leftover keys get fresh candidates. When every key is used, the full text is sent as
            // final and state is cleared without a refresh, so the listener's candidate list is
            // not updated here.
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



    /**
     * 这个函数就是在按一个键，刷动一个指定字符时调用的。
     */
    @Override
    public final void inputCharRepeat(char keyCode, int keyRepeatCount) {
    	// Same mode-switch rule as inputChar: pending input of the other kind is committed first.
    	boolean newDigitMode = Character.isDigit(keyCode);
        if (composing.length() > 0 && newDigitMode != digitMode) {
                commit();
        }
        digitMode = newDigitMode;
        
            
            if (digitMode)
            {         
            	switch(keyCode)
            	{
            		case '1':
            		{
            			// For key 1, a candidate is picked first only when more than one exists.
            			// Presses then cycle through a comma, a period and an empty final text;
            			// the switch returns, so composing is left as it is.
            			if (candidates.getCount() > 1)

                        startWithMode(0);
                                switch (keyRepeatCount % 3)
                                {
                                    case 0:
                                        callback.onPartialText(",");
                                        return;
                                    case 1:
                                        callback.onPartialText(".");
                                        return;
                                    case 2:
                                        callback.onFinalText("");
                                        return;
                                    default:
                                        return;
                                }
            		}
                    default:	
            	   {
            		   // Key 0 cycles through ImeKeyMapper.whitespaceSymbols by repeat count,
            		   // after the same candidate pick.
            		   if (keyCode=='0')
            		   {
            			   if (candidates.getCount() > 1)
                            {
                                startWithMode(0);
                            }
                                                            callback.onPartialText(ImeKeyMapper.whitespaceSymbols[keyRepeatCount % ImeKeyMapper.whitespaceSymbols.length]);
                                                            return;
            		   }
            		   else  if (keyCode>='2'&&keyCode<='9') 
                           {
				            // Keys 2 to 9 cycle through their numbered group: key '7' with repeat
				            // count 5 shows 'P'.
				            int groupIndex = Integer.parseInt(String.valueOf(keyCode)) - 2;
                                                            char newchar = numberedLetterGroups[groupIndex].charAt(keyRepeatCount % numberedLetterGroups[groupIndex].length());
  		   
				            callback.onPartialText(String.valueOf(newchar));
                           }
           
                   }
            	}
            
            }
            else
            {
            	// Non-digit keys ignore the count and go straight out as final text.
            	callback.onFinalText(String.valueOf(keyCode));
            }
            // Reached only by keys 2 to 9 and by non-digit keys, because keys 0 and 1 return
            // earlier.
            composing = "";

    }
}

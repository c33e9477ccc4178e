/*
 * Dispatches broadcasts from voice, handwriting, remote-control and TV-side senders into the
 * InputMethod service. Each action is tested against every block in turn, and most blocks act only
 * while an input connection is open. A handwriting start forces the window up and starts
 * recognition after a delay. Voice-input start and stop pause and resume the controller, and
 * remote keys and text go to the editor. The close and switch actions hide or toggle the window
 * through the InputMethodManager.
 */
package com.iflytek.xiri.ime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import com.iflytek.xiri.ime.keymap.ImeKeyMapper;
import tv.yuyin.util.Logger;

final class InputReceiver extends BroadcastReceiver
{
	final InputMethod inputMethod;
	
	InputReceiver(InputMethod paramInputMethod)
	{
		this.inputMethod = paramInputMethod;
	}
	
	public final void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
        Logger.debug("INPUTReceiver", action);
        // handwriting state changes
        if(action.equals(ImeKeyMapper.writeStateAction)||action.equals("com.iflytek.smartcontrol.WRITE_STATE_CHANGED")){
    		String state = intent.getStringExtra("WriteState");
    		Logger.debug("HcrReceiver", state == null ? "null" : state);
    		if("start".equals(state)){
    			// Handwriting starts only for an open, editable field.
    			if(this.inputMethod.inputConnection != null && this.inputMethod.editorInfo.inputType != 0){
                    int model = 0;
                    model = intent.getIntExtra("model", model); 
                    // The model extra, 0 when absent, is stored in a static field of ImeKeyMapper.
                    ImeKeyMapper.reservedFlag = model;
    				if(inputMethod.controller.isActive() == false){
    					// pendingFlag makes the following showSoftInput restart input.
    					inputMethod.pendingFlag = true; 
    					inputMethod.inputMethodManager.showSoftInputFromInputMethod(inputMethod.imeToken, InputMethodManager.SHOW_FORCED);
    				}
    				// Recognition starts 50 ms later if the controller is already active,
    				// otherwise after 500 ms.
    				long delay = 500;
    				if(this.inputMethod.controller.isActive() == true){
    					delay = 50;
    				}
    				RecognizerStartTask task = new RecognizerStartTask(this);
    				inputMethod.handler.postDelayed(task,delay);
    			}    			
    		}else if(this.inputMethod.inputConnection != null && ("stop".equals(state)||"finish".equals(state))){    			    		
    			this.inputMethod.controller.stopHandwriting();
    		}
    	}
        if(((action.equals("com.iflytek.dmt.itv.voiceplatform.voicedetect.inputstart")) ||
				action.equals(ImeKeyMapper.inputStartAction))
        		&& inputMethod.inputConnection != null && inputMethod.editorInfo.inputType != 0){
        	
        	// Composing text is finished first, so nothing is left mid-composition when voice
        	// input begins.
        	inputMethod.inputConnection.finishComposingText();   	
    		// Falls back to defaultHandler when no handler is current.
    		if(inputMethod.currentHandler == null){
    			inputMethod.currentHandler = inputMethod.defaultHandler;
    		}  			
    		inputMethod.currentHandler.reset();
    		inputMethod.controller.pauseInput();
        }
        if((action.equals("com.iflytek.dmt.itv.voiceplatform.voicedetect.inputstop") ||
        		action.equals(ImeKeyMapper.inputStopAction))
        		&& inputMethod.inputConnection != null){
        	inputMethod.currentHandler.reset();
        	inputMethod.controller.resumeInput();
        }
        if(ImeKeyMapper.remoteKeyAction.equals(action)) {
        	// A missing keycode extra gives -1, which is passed on unchanged.
        	int keyCode = intent.getIntExtra("keycode", -1);
        	InputMethod.sendKeyToEditor(inputMethod, keyCode);
        }
        if(ImeKeyMapper.remoteSubmitTextAction.equals(action)) {
        	String content = intent.getStringExtra("text");
        	if(inputMethod.inputConnection != null){
        		// A cursor position of 1 puts the cursor just after the committed text.
        		inputMethod.inputConnection.commitText(content,1);
        	}
        }
        if(ImeKeyMapper.tvPartnerInputAction.equals(action)){
        	String content = intent.getStringExtra("input_content");
        	if(inputMethod.inputConnection != null){
        		inputMethod.inputConnection.commitText(content,1);
        	}
        }
        if("com.changhong.dmt.itv.tvpartner.closeimeui".equals(action)){
        	inputMethod.inputMethodManager.hideSoftInputFromInputMethod(inputMethod.imeToken, 0);
        }
        if ("com.changhong.system.systemkeyfor3rd".equals(action)) {
        	int keyCode = intent.getIntExtra("android.intent.extra.KEY_EVENT", 0);
        	// Any key other than ImeKeyMapper.imeType, including a missing extra read as 0, hides
        	// the window.
        	if (keyCode != ImeKeyMapper.imeType) {
        		inputMethod.inputMethodManager.hideSoftInputFromInputMethod(inputMethod.imeToken, 0);
        	}
        	
        }
        if ("com.inesa.imeui.close".equals(action)) {
        	inputMethod.inputMethodManager.hideSoftInputFromInputMethod(inputMethod.imeToken, 0);
        }
        if ("com.inesa.imeui.switch".equals(action)) {
        	// Toggles: shows the window when the controller is inactive and hides it otherwise.
        	if(inputMethod.controller.isActive() == false){
        		inputMethod.inputMethodManager.showSoftInputFromInputMethod(inputMethod.imeToken,
        				InputMethodManager.SHOW_FORCED);
        	}else{
        		inputMethod.inputMethodManager.hideSoftInputFromInputMethod(inputMethod.imeToken, 0);
        	}
        }
	}
	
}

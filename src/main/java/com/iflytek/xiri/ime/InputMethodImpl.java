/*
 * Receives the framework's input-method calls and copies their state into the enclosing
 * InputMethod service: window token, binding, input connection, editor info and session, which the
 * rest of the service reads. Show and hide requests go to the ImeController created in the first
 * attachToken, so that call must come first. hideSoftInput stamps lastEventTime, and showSoftInput
 * ignores requests that arrive within 400 ms of it. The start and end of editing are announced
 * through InputMethod's start and stop broadcasts.
 */
package com.iflytek.xiri.ime;

import android.inputmethodservice.AbstractInputMethodService;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodSession;
import android.view.inputmethod.InputMethodSubtype;

import tv.yuyin.util.Logger;

final class InputMethodImpl extends AbstractInputMethodService.AbstractInputMethodImpl
{
	final InputMethod inputMethod;
	
	InputMethodImpl(InputMethod inputMethod)
	{
		// Qualified super call binds this inner-class instance to the given service.
		inputMethod.super();
		this.inputMethod = inputMethod;
	}
	
	public final void attachToken(IBinder token)
	{
		Logger.debug("InputMethod.AbstractInputMethodImpl", "attachToken");
		// Only the first token is kept, and the controller is built once with it; later tokens are
		// ignored.
		if (this.inputMethod.imeToken == null)
		{
			this.inputMethod.imeToken = token;
			this.inputMethod.controller = new ImeController(inputMethod, inputMethod, token);
	    }
	}
	
	public final void bindInput(InputBinding binding)
	{
		Logger.debug("InputMethod.AbstractInputMethodImpl", "bindInput");
		this.inputMethod.inputBinding = binding;
		Logger.debug("bindInput", "bindInput.pid=(" + binding.getPid() + "),bindInput.uid=(" + binding.getUid() + ")");
	    // The client process name is looked up from the binding's pid.
	    this.inputMethod.processName = InputMethod.lookupProcessName(this.inputMethod, binding.getPid()); 
	}

    /**
     * Subtype changes are ignored.
     */
    public final void changeInputMethodSubtype(InputMethodSubtype subtype)
    {
    }
    
	public final void hideSoftInput(int flags, ResultReceiver resultReceiver)
	{
		Logger.debug("InputMethod.AbstractInputMethodImpl", "hideSoftInput(" + flags + ")");
		this.inputMethod.controller.hideInput();
		if (resultReceiver != null)
	      resultReceiver.send(3, null);
		// Stamps the hide time that showSoftInput measures against.
		this.inputMethod.lastEventTime = System.currentTimeMillis();
	}
	
	public final void restartInput(InputConnection inputConnection, EditorInfo editorInfo)
	{
		Logger.debug("InputMethod.AbstractInputMethodImpl", "restartInput");
		startInput(inputConnection, editorInfo);
	}
	
	public final void showSoftInput(int flags, ResultReceiver resultReceiver)
	{
    	Logger.debug("InputMethod.AbstractInputMethodImpl", "showSoftInput(" + flags + ")");
    	
    	long currentTime = System.currentTimeMillis();
    	Logger.debug("time", (currentTime-this.inputMethod.lastEventTime)+"");
    	// ignore show requests that follow a hide within 400 ms
    	if((currentTime-this.inputMethod.lastEventTime) >= 400){
	    	if (flags != 0) {
	        	
	            // With no connection or a TYPE_NULL editor, the service asks to hide its own
	            // window instead of showing.
	            if ((this.inputMethod.inputConnection == null) || (this.inputMethod.editorInfo.inputType == 0))
	            {
	              this.inputMethod.inputMethodManager.hideSoftInputFromInputMethod(this.inputMethod.imeToken, 0);
	            }
	            else {
	            	// A flags value other than 1 while input is inactive leads to restartInput;
	            	// otherwise a pending handwriting show leads to restartInput and anything else
	            	// to startInput.
	            	if (flags != 1 && !this.inputMethod.inputActive) {
	            		if (flags != 3 && this.inputMethod.inputActive) {
	            			this.inputMethod.controller.startInput(this.inputMethod.editorInfo);
	            		} else {
	            			this.inputMethod.controller.restartInput(this.inputMethod.editorInfo);
	            		}
	            	} else if (this.inputMethod.pendingFlag == true) {
	            		this.inputMethod.controller.restartInput(this.inputMethod.editorInfo);
	            	} else {
	            		this.inputMethod.controller.startInput(this.inputMethod.editorInfo);
	            	}
	            	
	            	// Cleared here so only the show that the flag was set for restarts input.
	            	this.inputMethod.pendingFlag = false;
	            	// 2 is RESULT_SHOWN.
	            	if (resultReceiver != null) resultReceiver.send(2, null);
	            } 
	            return;
	    	}
	    	// With flags 0 nothing is shown and RESULT_UNCHANGED_HIDDEN (1) is reported.
	    	if (resultReceiver != null) resultReceiver.send(1, null);
    	}else 
        {
          if (resultReceiver != null)
            resultReceiver.send(3, null);
        }
    }
	
	public final void startInput(InputConnection inputConnection, EditorInfo editorInfo)
	{
		Logger.debug("InputMethod.AbstractInputMethodImpl", new StringBuilder().append("startInput(").append(inputConnection != null ? "inputConnection" : "null")
	            .append(", info.imeOptions=").append(editorInfo.imeOptions)
	            .append(", info.actionId=").append(editorInfo.actionId)
	            .append(", info.actionLabel=").append(editorInfo.actionLabel)
	            .append(", info.packageName=").append(editorInfo.packageName)
	            .append(", info.fieldId=").append(editorInfo.fieldId)
	            .append(", info.fieldName=").append(editorInfo.fieldName)
	            .append(", info.inputType=").append(editorInfo.inputType)
	            .append(", info.hintText=").append(editorInfo.hintText)
	            .append(", info.label=").append(editorInfo.label)
	            .append(")").toString());
		
	    this.inputMethod.inputConnection = inputConnection;
	    this.inputMethod.editorInfo = editorInfo;
	    // A missing connection or TYPE_NULL editor counts as not editable and sends the stop
	    // broadcast.
	    if ((this.inputMethod.inputConnection == null) || (this.inputMethod.editorInfo.inputType == InputType.TYPE_NULL))
	    	InputMethod.sendEditableStopBroadcastToTV(this.inputMethod);
	    else
	    	InputMethod.sendEditableStartBroadcastToTV(this.inputMethod);
	}
	
	public final void unbindInput()
	{
		Logger.debug("InputMethod.AbstractInputMethodImpl", "unbindInput");
		
		this.inputMethod.inputConnection = null;
		// Setting inputType to 0 makes the other checks in the service treat the old editor as not
		// editable.
		if (this.inputMethod.editorInfo != null) this.inputMethod.editorInfo.inputType = 0;
	    InputMethod.sendEditableStopBroadcastToTV(this.inputMethod);
	}
	
	public final void createSession(android.view.inputmethod.InputMethod.SessionCallback callback)
	{
		super.createSession(callback);
		Logger.debug("InputMethod.AbstractInputMethodImpl", new StringBuilder().append("createSession(")
				.append(callback != null ? "callback" : "null")
				.append(")").toString());
	}
	
	public final void revokeSession(InputMethodSession session)
	{
		super.revokeSession(session);
		Logger.debug("InputMethod.AbstractInputMethodImpl", new StringBuilder().append("revokeSession(")
				.append(session != null ? "session" : "null")
				.append(")").toString());
	}

	public final void setSessionEnabled(InputMethodSession session, boolean enabled)
	{
		super.setSessionEnabled(session, enabled);
		Logger.debug("InputMethod.AbstractInputMethodImpl", new StringBuilder().append("setSessionEnabled(")
				.append(session != null ? "session" : "null")
				.append(", ").append(enabled).append(")").toString());
		
		// Holds the session only while it is enabled.
		this.inputMethod.inputSession = (enabled ? session : null);
	}
	
}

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
	
	InputMethodImpl(InputMethod paramInputMethod)
	{
		paramInputMethod.super();
		this.inputMethod = paramInputMethod;
	}
	
	public final void attachToken(IBinder paramIBinder)
	{
		Logger.debug("InputMethod.AbstractInputMethodImpl", "attachToken");
		if (this.inputMethod.imeToken == null)
		{
			this.inputMethod.imeToken = paramIBinder;
			this.inputMethod.candidateView = new ImeController(inputMethod, inputMethod, paramIBinder);
	    }
	}
	
	public final void bindInput(InputBinding paramInputBinding)
	{
		Logger.debug("InputMethod.AbstractInputMethodImpl", "bindInput");
		this.inputMethod.inputBinding = paramInputBinding;
		Logger.debug("bindInput", "bindInput.pid=(" + paramInputBinding.getPid() + "),bindInput.uid=(" + paramInputBinding.getUid() + ")");
	    this.inputMethod.processName = InputMethod.lookupProcessName(this.inputMethod, paramInputBinding.getPid()); 
	}

    public final void changeInputMethodSubtype(InputMethodSubtype arg1)
    {
    }
    
	public final void hideSoftInput(int paramInt, ResultReceiver paramResultReceiver)
	{
		Logger.debug("InputMethod.AbstractInputMethodImpl", "hideSoftInput(" + paramInt + ")");
		this.inputMethod.candidateView.hideInput();
		if (paramResultReceiver != null)
	      paramResultReceiver.send(3, null);
		this.inputMethod.lastEventTime = System.currentTimeMillis();
	}
	
	public final void restartInput(InputConnection paramInputConnection, EditorInfo paramEditorInfo)
	{
		Logger.debug("InputMethod.AbstractInputMethodImpl", "restartInput");
		startInput(paramInputConnection, paramEditorInfo);
	}
	
	public final void showSoftInput(int paramInt, ResultReceiver paramResultReceiver)
	{
    	Logger.debug("InputMethod.AbstractInputMethodImpl", "showSoftInput(" + paramInt + ")");
    	
    	long currentTime = System.currentTimeMillis();
    	Logger.debug("time", (currentTime-this.inputMethod.lastEventTime)+"");
    	// ignore show requests that follow a hide within 400 ms
    	if((currentTime-this.inputMethod.lastEventTime) >= 400){
	    	if (paramInt != 0) {
	        	
	            if ((this.inputMethod.inputConnection == null) || (this.inputMethod.editorInfo.inputType == 0))
	            {
	              this.inputMethod.inputMethodManager.hideSoftInputFromInputMethod(this.inputMethod.imeToken, 0);
	            }
	            else {
	            	if (paramInt != 1 && !this.inputMethod.inputActive) {
	            		if (paramInt != 3 && this.inputMethod.inputActive) {
	            			this.inputMethod.candidateView.startInput(this.inputMethod.editorInfo);
	            		} else {
	            			this.inputMethod.candidateView.restartInput(this.inputMethod.editorInfo);
	            		}
	            	} else if (this.inputMethod.pendingFlag == true) {
	            		this.inputMethod.candidateView.restartInput(this.inputMethod.editorInfo);
	            	} else {
	            		this.inputMethod.candidateView.startInput(this.inputMethod.editorInfo);
	            	}
	            	
	            	this.inputMethod.pendingFlag = false;
	            	if (paramResultReceiver != null) paramResultReceiver.send(2, null);
	            } 
	            return;
	    	}
	    	if (paramResultReceiver != null) paramResultReceiver.send(1, null);
    	}else 
        {
          if (paramResultReceiver != null)
            paramResultReceiver.send(3, null);
        }
    }
	
	public final void startInput(InputConnection paramInputConnection, EditorInfo paramEditorInfo)
	{
		Logger.debug("InputMethod.AbstractInputMethodImpl", new StringBuilder().append("startInput(").append(paramInputConnection != null ? "inputConnection" : "null")
	            .append(", info.imeOptions=").append(paramEditorInfo.imeOptions)
	            .append(", info.actionId=").append(paramEditorInfo.actionId)
	            .append(", info.actionLabel=").append(paramEditorInfo.actionLabel)
	            .append(", info.packageName=").append(paramEditorInfo.packageName)
	            .append(", info.fieldId=").append(paramEditorInfo.fieldId)
	            .append(", info.fieldName=").append(paramEditorInfo.fieldName)
	            .append(", info.inputType=").append(paramEditorInfo.inputType)
	            .append(", info.hintText=").append(paramEditorInfo.hintText)
	            .append(", info.label=").append(paramEditorInfo.label)
	            .append(")").toString());
		
	    this.inputMethod.inputConnection = paramInputConnection;
	    this.inputMethod.editorInfo = paramEditorInfo;
	    if ((this.inputMethod.inputConnection == null) || (this.inputMethod.editorInfo.inputType == InputType.TYPE_NULL))
	    	InputMethod.sendEditableStopBroadcastToTV(this.inputMethod);
	    else
	    	InputMethod.sendEditableStartBroadcastToTV(this.inputMethod);
	}
	
	public final void unbindInput()
	{
		Logger.debug("InputMethod.AbstractInputMethodImpl", "unbindInput");
		
		this.inputMethod.inputConnection = null;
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
		
		this.inputMethod.inputSession = (enabled ? session : null);
	}
	
}

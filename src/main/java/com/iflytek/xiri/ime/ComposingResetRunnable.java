/*
 * Ends composition on the input method's connection. If the character just before the cursor is
 * U+21B5, it commits empty text and sends an Enter key instead.
 */
package com.iflytek.xiri.ime;

import tv.yuyin.net.Logger;

final class ComposingResetRunnable implements Runnable {
  final InputMethod inputMethod;

  ComposingResetRunnable(InputMethod inputMethod) {
    this.inputMethod = inputMethod;
  }

  @Override
  public final void run() {
    if (inputMethod.inputConnection != null){
    	// a trailing enter symbol is removed and handed to the input method
    	try {
		// getTextBeforeCursor can return null, so toString throws; the catch logs this and falls
		// through to finishComposingText.
		String content =inputMethod.inputConnection.getTextBeforeCursor(1,0).toString();
		if(content.equals("\u21b5")){
			inputMethod.inputConnection.commitText("",0);
			InputMethod.sendEnterKey(inputMethod);
			// Returning here skips finishComposingText in the enter-symbol case.
			return;
		}
    	}
    	catch(NullPointerException e){
    		Logger.error(InputMethod.TAG, "getTextBeforeCursor Error!");
		}
		inputMethod.inputConnection.finishComposingText();
	}
  }
  
}

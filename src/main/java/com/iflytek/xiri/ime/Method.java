/*
 * Contract for an input engine: Results exposes indexed candidate strings, Listener receives
 * composing, update and commit events, and the engine supports reset, delete, action and select.
 */
package com.iflytek.xiri.ime;

public interface Method {
	public static interface Results {

		int getResultCount();

		String getResult(int index);
		
	}

	public static interface Listener {
		void onMethodComposingUpdate(String compose);
		void onMethodUpdate(Results results, String pinyin);
		void onMethodCommitText(String compose);
		void onMethodCommitText(String compose, boolean space);

	}

	void reset();
	boolean doDelete();
	boolean doAction();
	void doSelect(int index);

}

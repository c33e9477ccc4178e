/*
 * Callback pair notified when the candidate area is shown or hidden.
 */
package com.iflytek.xiri.ime;

public interface CandidateVisibilityListener {
	
	void onShow();

	void onHide();

}

/*
 * Callbacks that AllCandidateView fires after showing its dialog and after cancelling it.
 */
package com.iflytek.xiri.ime;

public interface OnShowListener {
	void onShow();
	void onClose();
}

/*
 * Cancel listener for a dialog; it keeps the candidate view but does nothing when the dialog is
 * cancelled.
 */
package com.iflytek.xiri.ime;

import android.content.DialogInterface;

final class CandidateCancelListener implements DialogInterface.OnCancelListener {
	final CandidateView candidateView;

	CandidateCancelListener(CandidateView candidateView) {
		this.candidateView = candidateView;
	}

	@Override
	public final void onCancel(DialogInterface arg0) {
	}
}

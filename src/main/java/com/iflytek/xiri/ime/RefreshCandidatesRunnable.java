/*
 * Rebuilds the candidate display by clearing every row from the container and then showing the
 * view's current candidates again from its stored start index.
 */
package com.iflytek.xiri.ime;

final class RefreshCandidatesRunnable implements Runnable {
  final CandidateView candidateView;

  RefreshCandidatesRunnable(CandidateView candidateView) {
    this.candidateView = candidateView;
  }
  @Override
  public final void run() {
	candidateView.candidateContainer.removeAllViews();
	candidateView.showCandidates(candidateView.candidates, candidateView.startIndex);
  }
}

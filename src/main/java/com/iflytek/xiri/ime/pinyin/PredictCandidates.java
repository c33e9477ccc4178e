/*
 * Serves predicted words from the key core but takes the count from its owner's field, so setting
 * that field to zero hides the list without touching the core.
 */
package com.iflytek.xiri.ime.pinyin;

import com.iflytek.xiri.ime.CandidateSource;

final class PredictCandidates implements CandidateSource {
	final PredictMethod predictor;

	PredictCandidates(final PredictMethod _predictor) {
		this.predictor = _predictor;
	}

	@Override
	public final int getCount() {
		return this.predictor.candidateCount;
	}

	@Override
	public final String getCandidate(int index) {
		return this.predictor.core.getCandidateWordByIndex(index);
	}
}

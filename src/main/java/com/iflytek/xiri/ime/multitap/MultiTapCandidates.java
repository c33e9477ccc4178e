/*
 * Exposes the multi-tap method's candidate list by reading the count and each word live from its
 * owner's key core on every call.
 */
package com.iflytek.xiri.ime.multitap;

import com.iflytek.xiri.ime.CandidateSource;

final class MultiTapCandidates implements CandidateSource {
	final MultiTapMethod owner;

	MultiTapCandidates(final MultiTapMethod _owner) {
		this.owner = _owner;
	}

	@Override
	public final int getCount() {
		return this.owner.keyCore.getCandidateWordsCount(false);
	}

	@Override
	public final String getCandidate(int index) {
		return this.owner.keyCore.getCandidateWordByIndex(index);
	}
}

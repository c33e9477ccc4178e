/*
 * Exposes the pinyin method's candidate list by reading the count and each word live from its
 * owner's key core on every call.
 */
package com.iflytek.xiri.ime.pinyin;

import com.iflytek.xiri.ime.CandidateSource;

final class PinyinCandidates implements CandidateSource {
	final PinyinMethod owner;

	PinyinCandidates(final PinyinMethod _owner) {
		this.owner = _owner;
	}

	@Override
	public final int getCount() {
		return this.owner.core.getCandidateWordsCount(false);
	}

	@Override
	public final String getCandidate(int index) {
		return this.owner.core.getCandidateWordByIndex(index);
	}

}

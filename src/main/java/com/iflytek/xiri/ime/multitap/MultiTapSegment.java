/*
 * Pairs the raw keys consumed by one candidate pick with the word that was chosen.
 */
package com.iflytek.xiri.ime.multitap;

final class MultiTapSegment {
	public String code;
	public String text;
	final MultiTapMethod owner;

	MultiTapSegment(MultiTapMethod _owner) {
		this.owner = _owner;
	}
}

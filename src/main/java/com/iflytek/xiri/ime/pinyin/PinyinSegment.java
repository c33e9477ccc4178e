/*
 * Holds the raw keys used by one pinyin candidate pick and the chosen word; both start empty.
 */
package com.iflytek.xiri.ime.pinyin;

final class PinyinSegment {
	public String code;
	public String text;
	final PinyinMethod owner;

	PinyinSegment(PinyinMethod _owner) {
		this.owner = _owner;
		this.code = "";
		this.text = "";
	}
}

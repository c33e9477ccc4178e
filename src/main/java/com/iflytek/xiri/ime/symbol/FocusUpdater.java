/*
 * Runs posted after a focus move: marks the panel's new focused view selected and, when that view
 * is a category tab, refills the keys with that category, so tabs switch on focus alone.
 */
package com.iflytek.xiri.ime.symbol;

import tv.yuyin.R;

final class FocusUpdater implements Runnable {

	final SymbolPanel owner;

	FocusUpdater(SymbolPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.focusedView.setSelected(true);
		switch (owner.focusedView.getId()){
		case R.id.symbol_cn:
		case R.id.symbol_en:
		case R.id.symbol_internet:
		case R.id.symbol_face:
		case R.id.symbol_num:
		case R.id.symbol_special:
		case R.id.symbol_serial:
		case R.id.symbol_greece:
		case R.id.symbol_pinyin:
		case R.id.symbol_zhuyin:
		case R.id.symbol_bushou:
			owner.switchCategory(owner.focusedView.getId());
			break;
		}
	}

}

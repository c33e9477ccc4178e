/*
 * When the panel's dialog is cancelled, by touch outside or by dismiss, tells the panel's
 * callback, if set, that it is hidden.
 */
package com.iflytek.xiri.ime.symbol;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {

	final SymbolPanel owner;

	CancelListener(SymbolPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (owner.callback != null) {
			owner.callback.onHide();
		}
	}

}

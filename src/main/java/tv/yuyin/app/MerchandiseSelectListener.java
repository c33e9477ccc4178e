/*
 * Receives the app picked in the multi-app shopping picker and starts shopping in it, reading
 * name, channel and operation from the processor at the moment of selection.
 */
package tv.yuyin.app;

import android.content.Context;

import tv.yuyin.view.AppSelectListener;

final class MerchandiseSelectListener implements AppSelectListener{
	
	final MerchandiseMultiAction multiAction;

	MerchandiseSelectListener(MerchandiseMultiAction multiAction){
		this.multiAction = multiAction;
	}

	@Override
	public final void onAppSelected(ExtendCommand c) {
		MerchandiseProcessor p = multiAction.processor;
		Context context = multiAction.context;
		MerchandiseProcessor.startShopping(context, c, p.name, p.channel, p.operation);
	}

}

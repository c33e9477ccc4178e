/*
 * Callback for several matching shopping apps: confirming opens a picker over apps, and
 * MerchandiseSelectListener turns the choice into a shopping request; cancelling does nothing.
 */
package tv.yuyin.app;

import android.content.Context;

import java.util.List;

final class MerchandiseMultiAction implements ActionCallback{
	
	final Context context;
	final List apps ;
	final MerchandiseProcessor processor;

	MerchandiseMultiAction(MerchandiseProcessor processor, Context context, List apps){
		this.processor = processor;
		this.context = context;
		this.apps = apps;
	}

	@Override
	public final void onConfirm() {
		MerchandiseProcessor processor = this.processor;
		processor.showMultiSelect(context, apps, new MerchandiseSelectListener(this));
	}

	@Override
	public final void onCancel() {
		
	}

}

/*
 * Callback for exactly one matching shopping app: confirming starts shopping in the first entry of
 * apps with the processor's current name, channel and operation; cancelling does nothing.
 */
package tv.yuyin.app;

import android.content.Context;

import java.util.List;

final class MerchandiseSingleAction implements ActionCallback{
	
	final Context context;
	final List apps;
	final MerchandiseProcessor processor;

	MerchandiseSingleAction(MerchandiseProcessor processor, Context context, List apps){
		this.processor = processor;
		this.context = context;
		this.apps = apps;
	}

	@Override
	public final void onConfirm() {
		MerchandiseProcessor p = processor;
		MerchandiseProcessor.startShopping(context, (ExtendCommand) apps.get(0), p.name, p.channel, p.operation);
	}

	@Override
	public final void onCancel() {
		
	}

}

/*
 * Callback for several matching music apps: confirming opens a picker over the processor's apps
 * and hands the choice to MusicSelectListener; cancelling only calls Collector.
 */
package tv.yuyin.app;

import tv.yuyin.collector.Collector;

final class MusicMultiAction implements ActionCallback{
	
	final MusicProcessor processor;

	MusicMultiAction(MusicProcessor processor){
		this.processor = processor;
	}

	@Override
	public final void onConfirm() {
		MusicProcessor processor = this.processor;
		
		processor.showMultiSelect(processor.context, processor.apps, new MusicSelectListener(this));
	}

	@Override
	public final void onCancel() {
		Collector.getInstance();
		Collector.noop();
	}

}

/*
 * On confirmation, opens the multi-app popup over the owner's matched apps; a pick goes to
 * CommandSelectListener, which keeps this callback to reach the owner.
 */
package tv.yuyin.app;

import tv.yuyin.collector.Collector;

final class AppCommandMultiSelectCallback implements ActionCallback {
	final AppCommandHandler owner;

	AppCommandMultiSelectCallback(AppCommandHandler appCommandHandler) {
		this.owner = appCommandHandler;
	}
	
	@Override
	public final void onConfirm() {
		owner.showMultiSelect(owner.context, owner.matchedApps,
				new CommandSelectListener(this));
	}

	@Override
	public final void onCancel() {
		Collector.getInstance();
		Collector.noop();
	}
}

package tv.yuyin.app;

import tv.yuyin.collector.Collector;

/**
 * On confirm, shows the matched apps in a popup; the chosen app is then sent the command.
 */
final class MultiSelectCallback2 implements ActionCallback {
	final AppCommandHandler searchState;

	MultiSelectCallback2(AppCommandHandler appCommandHandler) {
		this.searchState = appCommandHandler;
	}
	
	@Override
	public final void onConfirm() {
		searchState.showMultiSelect(searchState.context, searchState.matchedApps,
				new CommandSelectListener(this));
	}

	@Override
	public final void onCancel() {
		Collector.getInstance();
		Collector.noop();
	}
}

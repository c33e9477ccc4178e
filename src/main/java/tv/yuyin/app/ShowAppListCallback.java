package tv.yuyin.app;

import com.iflytek.xiri.DeviceInfo;

import tv.yuyin.app.store.MultiAppSelector;
import tv.yuyin.collector.Collector;

/**
 * Shows searchableApps under the category hint when confirmed.
 */
final class ShowAppListCallback implements ActionCallback {
	final AppCommandHandler state;

	ShowAppListCallback(AppCommandHandler appCommandHandler) {
		this.state = appCommandHandler;
	}

	@Override
	public final void onConfirm() {
		// With storeApps null, the selector gets no store link. Otherwise it gets the store URL
		// and post info, but the store list itself only on one dispatch channel and only when
		// non-empty.
		if (state.storeApps != null) {
			if ("iflytek-tcl".equals(DeviceInfo.getDispatchChannel(state.context))
					&& state.storeApps.size() > 0) {
				MultiAppSelector.getInstance(state.context).show(
						state.searchableApps, state.getCategoryHint(), true,
						state.buildStoreUrl(), state.buildPostInfo(state.storeApps),
						state.storeApps, state.objectName);
			} else {
				MultiAppSelector.getInstance(state.context).show(
						state.searchableApps, state.getCategoryHint(), true,
						state.buildStoreUrl(), state.buildPostInfo(state.storeApps),
						null, state.objectName);
			}
		} else {
			MultiAppSelector.getInstance(state.context).show(
					state.searchableApps, state.getCategoryHint(), false,
					null, null, null, state.objectName);
		}
		Collector.getInstance();
		Collector.noop();
	}

	@Override
	public final void onCancel() {
		Collector.getInstance();
		Collector.noop();
	}
}

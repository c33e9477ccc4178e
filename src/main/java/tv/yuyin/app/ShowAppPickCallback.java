/*
 * On confirmation, opens the MultiAppSelector over the owner's launchableApps under the fixed
 * title 你可以选择以下应用.
 */
package tv.yuyin.app;

import com.iflytek.xiri.DeviceInfo;

import tv.yuyin.app.store.MultiAppSelector;
import tv.yuyin.collector.Collector;

final class ShowAppPickCallback implements ActionCallback {
	final AppCommandHandler owner;

	ShowAppPickCallback(AppCommandHandler appCommandHandler) {
		this.owner = appCommandHandler;
	}

	@Override
	public final void onConfirm() {
		// A non-null storeApps turns the store part on with its URL and post info; the store list
		// itself goes in only on one dispatch channel and only when it is non-empty, otherwise
		// null.
		if (owner.storeApps != null) {
			if ("iflytek-tcl".equals(DeviceInfo.getDispatchChannel(owner.context))
					&& owner.storeApps.size() > 0) {
				MultiAppSelector.getInstance(owner.context).show(
						owner.launchableApps, "你可以选择以下应用", true,
						owner.buildStoreUrl(), owner.buildPostInfo(owner.storeApps),
						owner.storeApps, owner.objectName);
			} else {
				MultiAppSelector.getInstance(owner.context).show(
						owner.launchableApps, "你可以选择以下应用", true,
						owner.buildStoreUrl(), owner.buildPostInfo(owner.storeApps),
						null, owner.objectName);
			}
		} else {
			// With storeApps null, the store part is off (false) and its three store arguments are
			// null.
			MultiAppSelector.getInstance(owner.context).show(
					owner.launchableApps, "你可以选择以下应用", false,
					null, null, null, owner.objectName);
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

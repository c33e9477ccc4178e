/*
 * On confirmation, opens AppSearchActivity with the owner's category hint, store URL, post info
 * from storeApps and the string form of appList.
 */
package tv.yuyin.app;

import android.content.Intent;

import tv.yuyin.app.store.AppSearchActivity;
import tv.yuyin.collector.Collector;

final class UninstallSearchCallback implements ActionCallback {
	final AppCommandHandler owner;

	UninstallSearchCallback(AppCommandHandler appCommandHandler) {
		this.owner = appCommandHandler;
	}
	
	@Override
	public final void onConfirm() {
		Intent intent = new Intent(owner.context, AppSearchActivity.class);
		intent.putExtra("title", owner.getCategoryHint());
		intent.putExtra("url", owner.buildStoreUrl());
		intent.putExtra("postInfo", owner.buildPostInfo(owner.storeApps));
		intent.putExtra("matchApps", owner.appList.toString());
		// isUninstallView is passed explicitly as false, which SearchAppCallback leaves out.
		intent.putExtra("isUninstallView", false);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		owner.context.startActivity(intent);
		Collector.getInstance();
		intent.toUri(0);
		Collector.noop();
	}

	@Override
	public final void onCancel() {
		Collector.getInstance();
		Collector.noop();
	}
}

/*
 * On confirmation, opens AppSearchActivity titled with the owner's category hint, passing the
 * store URL, post info built from storeApps and the matched apps.
 */
package tv.yuyin.app;

import android.content.Intent;

import tv.yuyin.app.store.AppSearchActivity;
import tv.yuyin.collector.Collector;

final class SearchAppCallback implements ActionCallback {
	final AppCommandHandler owner;

	SearchAppCallback(AppCommandHandler appCommandHandler) {
		this.owner = appCommandHandler;
	}
	
	@Override
	public final void onConfirm() {
		Intent intent = new Intent(owner.context, AppSearchActivity.class);
		intent.putExtra("title", owner.getCategoryHint());
		intent.putExtra("url", owner.buildStoreUrl());
		intent.putExtra("postInfo", owner.buildPostInfo(owner.storeApps));
		// matchApps is the string form of appList, so the activity receives text rather than the
		// list objects.
		intent.putExtra("matchApps", owner.appList.toString());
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

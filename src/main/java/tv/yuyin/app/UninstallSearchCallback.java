package tv.yuyin.app;

import android.content.Intent;

import tv.yuyin.app.store.AppSearchActivity;
import tv.yuyin.collector.Collector;

/**
 * Opens the app search screen with the same extras as SearchAppCallback, plus isUninstallView set
 * to false. No launch is recorded here.
 */
final class UninstallSearchCallback implements ActionCallback {
	final AppCommandHandler state;

	UninstallSearchCallback(AppCommandHandler appCommandHandler) {
		this.state = appCommandHandler;
	}
	
	@Override
	public final void onConfirm() {
		Intent intent = new Intent(state.context, AppSearchActivity.class);
		intent.putExtra("title", state.getCategoryHint());
		intent.putExtra("url", state.buildStoreUrl());
		intent.putExtra("postInfo", state.buildPostInfo(state.storeApps));
		intent.putExtra("matchApps", state.appList.toString());
		intent.putExtra("isUninstallView", false);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		state.context.startActivity(intent);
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

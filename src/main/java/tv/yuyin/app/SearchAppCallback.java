package tv.yuyin.app;

import android.content.Intent;

import tv.yuyin.app.store.AppSearchActivity;
import tv.yuyin.collector.Collector;

final class SearchAppCallback implements ActionCallback {
	final AppCommandHandler state;

	SearchAppCallback(AppCommandHandler appCommandHandler) {
		this.state = appCommandHandler;
	}
	
	@Override
	public final void onConfirm() {
		// Opens the app search screen with title, store URL, post info and the matched list as
		// text. appList must be non-null.
		Intent intent = new Intent(state.context, AppSearchActivity.class);
		intent.putExtra("title", state.getCategoryHint());
		intent.putExtra("url", state.buildStoreUrl());
		intent.putExtra("postInfo", state.buildPostInfo(state.storeApps));
		intent.putExtra("matchApps", state.appList.toString());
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

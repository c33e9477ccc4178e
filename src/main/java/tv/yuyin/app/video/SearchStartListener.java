package tv.yuyin.app.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import tv.yuyin.util.HttpCallback;

/**
 * Opens the video search screen with the search result it asked for, unless the loading
 * dialog was closed with the back key meanwhile.
 */
final class SearchStartListener implements HttpCallback {
	static boolean cancelled;
	final Intent intent;
	final Context context;

	SearchStartListener(Intent intent, Context context) {
		this.intent = intent;
		this.context = context;
		cancelled = false;
	}

	@Override
	public void onTextLoaded(String content) {
		VideoProcessDialog.getInstance(context).dismiss();
		if (cancelled) {
			return;
		}
		Intent start = new Intent(intent);
		start.setClass(context, VideoSearchActivity.class);
		start.putExtra("json", content);
		start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(start);
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
	}

	@Override
	public void onError() {
		VideoProcessDialog.getInstance(context).dismiss();
	}
}

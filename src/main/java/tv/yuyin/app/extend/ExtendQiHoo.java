package tv.yuyin.app.extend;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import tv.yuyin.util.Logger;

public final class ExtendQiHoo extends ExtendApp implements AppStoreListener {

	protected ExtendQiHoo(Context context) {
		super(context, "com.qihoo.tvstore", "360应用商店", "", false);
	}

	@Override
	protected final void init() {
	}

	@Override
	protected final int getMinSupportVersion() {
		return 0;
	}

	/**
	 * Opens the store with the request's "extends" JSON handed on as an extra.
	 */
	@Override
	public final void onExecuteAppStore(Intent intent) {
		Logger.debug(TAG, "IAppStoreListener name : " + Uri.decode(intent.toUri(0)));
		Intent launch = mContext.getPackageManager().getLaunchIntentForPackage("com.qihoo.tvstore");
		if (launch == null) {
			Logger.debug(TAG, "no launch activity");
			return;
		}
		launch.putExtra("extends", intent.getStringExtra("extends"));
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(launch);
	}
}

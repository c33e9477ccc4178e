/*
 * Callback handed to the recommender's install flow. When it reports done, it launches the target
 * app's launcher intent with the string that the owning extension saved from the last command, and
 * it does nothing if the package has no launch intent.
 */
package tv.yuyin.app.extend;

import android.content.Intent;

import tv.yuyin.app.recommend.OnDoneListener;

final class AppStoreLaunchListener implements OnDoneListener {
	final RecommendedAppStoreExtend owner;

	AppStoreLaunchListener(RecommendedAppStoreExtend owner) {
		this.owner = owner;
	}

	@Override
	public final void onDone() {
		Intent launchIntent = this.owner.context.getPackageManager().getLaunchIntentForPackage("");
		if (launchIntent != null) {
			launchIntent.setAction("android.intent.action.MAIN");
			launchIntent.addCategory("android.intent.category.LAUNCHER");
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			launchIntent.putExtra("", this.owner.pendingExtra);
			this.owner.context.startActivity(launchIntent);
		}

	}
}

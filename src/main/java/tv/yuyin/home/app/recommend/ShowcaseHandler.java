/*
 * Routes the overlay's button messages to the showcase on the handler's thread. 4 dismisses, 5
 * forwards to the install callback, 6 forwards to afterCompletion, and any other what is ignored.
 * Each case first logs the current app name.
 */
package tv.yuyin.home.app.recommend;

import android.os.Handler;
import android.os.Message;

import tv.yuyin.net.Logger;

final class ShowcaseHandler extends Handler
{
	final CustomRecommendShowcase showcase;

	ShowcaseHandler(CustomRecommendShowcase showcase) {
		this.showcase = showcase;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what){
		case 6:
			Logger.error("CustomRecommendShowcome", this.showcase.appName + " aftercompletion");
			showcase.afterCompletion();
			break;
		case 5:
			Logger.error("CustomRecommendShowcome", this.showcase.appName + " install");
			showcase.notifyInstall();
			break;
		case 4:
			Logger.error("CustomRecommendShowcome", this.showcase.appName + " dismiss");
			showcase.dismiss();
		}
	}
}

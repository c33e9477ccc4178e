/*
 * Delayed step of SuningApp's search. It starts the search list activity with the owner's keyWord
 * as read at run time, not as it was when posted.
 */
package tv.yuyin.app.extend;

import android.content.ComponentName;
import android.content.Intent;

final class SuningSearchTask implements Runnable {

	final SuningApp owner;
	
	SuningSearchTask(SuningApp suningApp) {
		owner = suningApp;
	}

	@Override
	public final void run() {
		Intent i = new Intent();
		i.setAction("android.intent.action.VIEW");
		i.putExtra("keyWord", owner.keyWord);
		i.setComponent(new ComponentName("com.suning.tv.ebuy",
				"com.suning.tv.ebuy.ui.search.SearchListActivity"));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		owner.mContext.startActivity(i);
	}

}

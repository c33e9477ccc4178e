/*
 * Opens the train-ticket query URL that TrainTicketQuery builds when it finds no app for the
 * request. It is handed to showExitTips, and both confirm and cancel report to Collector.
 */
package tv.yuyin.app;

import android.content.Intent;
import android.net.Uri;

import tv.yuyin.collector.Collector;

final class BrowserOpenCallback implements ActionCallback {
	final TrainTicketQuery owner;

	BrowserOpenCallback(TrainTicketQuery trainticketQuery) {
		owner = trainticketQuery;
	}

	@Override
	public void onConfirm() {
	    // The URL is read from the owner when confirm runs, so it holds whatever the latest
	    // process() call stored.
	    Uri uri = Uri.parse(owner.url);
	    Intent intent = new Intent("android.intent.action.VIEW", uri);
	    // NEW_TASK lets the view start from a context that may not be an Activity; any start
	    // failure is swallowed so the report below still runs.
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.setData(uri);
	    try {
	      owner.context.startActivity(intent);
		} catch (Exception e) {
		}
		
		Collector.getInstance();
		intent.toUri(0);
		Collector.report();
	}

	@Override
	public void onCancel() {
		Collector.getInstance();
		Collector.report();
	}
}

/*
 * On confirm, sends the parsed train query as a NOTIFY service intent to TrainTicketQuery's first
 * candidate app, with that app's commandSource as the command; on cancel it resets XiriCore. Both
 * paths report to Collector.
 */
package tv.yuyin.app;

import android.content.Intent;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.collector.Collector;

final class TrainTicketSendCallback implements ActionCallback {
	final TrainTicketQuery owner;

	TrainTicketSendCallback(TrainTicketQuery trainticketQuery) {
		owner = trainticketQuery;
	}

	@Override
	public void onConfirm() {

		Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
		intent.putExtra("from", owner.fromCityShort);
		intent.putExtra("", owner.toCityShort);
		intent.putExtra("date", owner.date);
		// Package and command both come from items.get(0), so items must be non-null and non-empty
		// when confirm runs.
		intent.setPackage(((ExtendCommand) owner.items.get(0)).targetPackage);
		intent.putExtra("_command", ((ExtendCommand) owner.items.get(0)).commandSource);
		intent.putExtra("_token", XiriCore.getInstance(owner.context).getRequestToken());
		
		owner.context.startService(intent);
		
		Collector.getInstance();
		intent.toUri(0);
		Collector.report();
	}

	@Override
	public void onCancel() {
		// Cancel resets XiriCore before reporting; confirm does not reset.
		XiriCore.getInstance(owner.context).reset();
		Collector.getInstance();
		Collector.report();
	}
}

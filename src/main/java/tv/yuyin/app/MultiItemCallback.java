/*
 * On confirm, shows a multi-select list of the candidate apps through TravelQuery and hands the
 * user's choice to a MultiSelectListener that points back here; cancel does nothing.
 */
package tv.yuyin.app;

import android.content.Context;

import java.util.List;

final class MultiItemCallback implements ActionCallback {
	final TravelQuery owner;
	final Context context;
	final List items;

	MultiItemCallback(TravelQuery travelQuery, Context context, List items) {
		owner = travelQuery;
		this.context = context;
		this.items = items;
	}

	@Override
	public void onConfirm() {
		owner.showMultiSelect(context, items, new MultiSelectListener(this));
	}

	@Override
	public void onCancel() {
	}
}

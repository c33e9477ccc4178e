/*
 * When clicked, opens the MSC log activity from the settings view's context and then dismisses
 * that view.
 */
package tv.yuyin.settings;

import android.content.Intent;
import android.view.View;

import tv.yuyin.msc.tool.MscLogActivity;
import tv.yuyin.net.Logger;

final class MscLogClickListener implements View.OnClickListener {
	final SetVoiceAboutUpdateView outerView;

	MscLogClickListener(SetVoiceAboutUpdateView outterView) {
		this.outerView = outterView;
	}

	@Override
	public final void onClick(View arg0) {
		Logger.debug("Update-SetVoiceAboutUpdateView", "mscLog click");
		Intent i = new Intent(outerView.context,
				MscLogActivity.class);
		// NEW_TASK lets startActivity work even when the view's context is not an Activity;
		// CLEAR_TOP brings an existing log activity forward instead of stacking a second one.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		outerView.context.startActivity(i);
		outerView.dismiss();
	}

}

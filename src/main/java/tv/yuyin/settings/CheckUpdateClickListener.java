/*
 * Each click on the about view's update button asks the Xiri core, reached through the view's
 * context, to check for an update.
 */
package tv.yuyin.settings;

import android.view.View;

import com.iflytek.xiri.XiriCore;

/**
 * 检查更新按钮点击
 *
 */
final class CheckUpdateClickListener implements View.OnClickListener {

	final SetVoiceAboutView aboutView;
	CheckUpdateClickListener(SetVoiceAboutView setvoiceaboutview) {
		aboutView = setvoiceaboutview;
	}

	@Override
	public final void onClick(View v) {
		XiriCore.getInstance(aboutView.context).checkForUpdate();
	}
}

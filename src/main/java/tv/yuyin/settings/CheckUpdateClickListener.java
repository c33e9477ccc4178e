package tv.yuyin.settings;

import android.view.View;

import com.iflytek.xiri.XiriManager;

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
		XiriManager.getInstance(aboutView.context).checkUpdate();
	}
}

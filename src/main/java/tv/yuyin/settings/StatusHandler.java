/*
 * Any message runs one fixed sequence on the log tip view, whatever its what: update its device
 * view, stop and mail the log, then exit.
 */
package tv.yuyin.settings;

import android.os.Handler;
import android.os.Message;

import tv.yuyin.net.Logger;

final class StatusHandler extends Handler {

	final LogTipView logTipView;
	StatusHandler(LogTipView logtipview) {
		super();
		this.logTipView = logtipview;
	}
	@Override
	public final void handleMessage(Message msg) {
		logTipView.handleVoiceSetDeviceView();
		Logger.stop();
		Logger.sendLogMail(logTipView.context);
		logTipView.exit();
	}
}

/*
 * Concrete IOpenVoice binder for OpenVoiceService: availability comes from the current dongle id,
 * and start and stop post tasks to the service handler, so recording control runs on that thread
 * instead of a binder thread.
 */
package tv.yuyin.openvoice2;

import android.os.Binder;

import com.iflytek.xiri.dongle.DongleManager;

import tv.yuyin.e.filter.AppFilter;
import tv.yuyin.net.Logger;

final class ServiceBinder extends OpenVoiceStub {

	final OpenVoiceService service;

	ServiceBinder(OpenVoiceService openVoiceService) {
		service = openVoiceService;
	}

	@Override
	public final boolean isAvailable() {
		boolean flag;
		if (DongleManager.getInstance().getCurrentDongle() != -1)
			flag = true;
		else
			flag = false;
		return flag;
	}

	@Override
	public final void stop() {
		Logger.debug("OpenVoiceService", "stop");
		service.handler.post(new StopServiceTask(this));
	}

	@Override
	public final void start(OpenVoiceDataCallback dataCallback) {
		Logger.debug("OpenVoiceService", "start");
		String[] callers = service.getPackageManager().getPackagesForUid(Binder.getCallingUid());
		// Only the first package sharing the caller's uid is checked; a uid with no packages is
		// rejected as well.
		if (callers == null || !AppFilter.isAllowed(service, callers[0]))
			throw new SecurityException("open voice not allowed for uid " + Binder.getCallingUid());
		// Stored before the start task is posted, so the record listener has a callback by the
		// time recording begins.
		service.callback = dataCallback;
		service.handler.post(new StartServiceTask(this));
	}
}

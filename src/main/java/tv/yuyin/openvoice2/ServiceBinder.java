package tv.yuyin.openvoice2;

import com.iflytek.xiri.dongle.DongleManager;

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
		service.callback = dataCallback;
		service.handler.post(new StartServiceTask(this));
	}
}

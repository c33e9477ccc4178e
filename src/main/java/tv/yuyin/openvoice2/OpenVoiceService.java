/*
 * Bound service exposing IOpenVoice: binding is refused unless AppFilter allows the package of the
 * top activity, and each accepted bind creates a recorder for the current dongle and a main-thread
 * handler that the binder and record listener use.
 */
package tv.yuyin.openvoice2;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.iflytek.xiri.dongle.DongleManager;

import tv.yuyin.ai.recognizer.AudioSink;
import tv.yuyin.ai.recognizer.DongleRecognizerFactory;
import tv.yuyin.net.TopActivityManager;
import tv.yuyin.e.filter.AppFilter;

public class OpenVoiceService extends Service {
	DongleRecognizerFactory recorder;
	AudioSink recordListener = new ServiceRecordListener(this);
	OpenVoiceStub binder = new ServiceBinder(this);
	OpenVoiceDataCallback callback;
	Handler handler;

	@Override
	public IBinder onBind(Intent intent) {
		boolean isTrusted = AppFilter.isAllowed(this,
				TopActivityManager.getInstance(this)
						.getTopActivityPkgName());
		if (!isTrusted) {
			// A null binder leaves the client without an interface to call.
			return null;
		} else {
			recorder = DongleRecognizerFactory.create(this,
					DongleManager.getInstance().getCurrentDongle());
			handler = new Handler();
			return binder;
		}
	}
}

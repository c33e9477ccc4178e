/*
 * Recording sink for OpenVoiceService that forwards each buffer, error and end of data to the
 * client callback; a RemoteException from the client stops the recording.
 */
package tv.yuyin.openvoice2;

import android.os.RemoteException;

import tv.yuyin.ai.recognizer.AudioSink;
import tv.yuyin.net.Logger;

final class ServiceRecordListener implements AudioSink {

	final OpenVoiceService service;

	ServiceRecordListener(OpenVoiceService openVoiceService) {
		service = openVoiceService;
	}

	@Override
	public final int write(byte[] dataBuffer, int bufferLength, int bufferSize) {
		Logger.debug("OpenVoiceService",
				new StringBuilder().append("onRecordData length=")
						.append(bufferLength).toString());
		// A non-negative third argument is taken as the volume; otherwise the parameter is reused
		// as the sample index.
		int volume = bufferSize;
		if (bufferSize < 0) {
			// no volume given: derive it from the peak of the 16-bit little-endian samples
			int volumeSum = 0;
			bufferSize = 0;
			for (;;) {
				// Scans bufferLength/2 samples, so an odd length leaves the last byte out.
				if (bufferSize >= bufferLength / 2) {
					// Scales the peak to 0..30; for example, a peak of 16384 gives 30*16384>>15 =
					// 15, and a sample of -32768 gives 30.
					volume = 30 * volumeSum >> 15;
					break;
				}
				// The high byte supplies the sign, and the low byte is masked so it stays
				// unsigned.
				int sampleValue = dataBuffer[2 * bufferSize + 1] << 8
						| (dataBuffer[2 * bufferSize] & 0xFF);
				if (sampleValue > volumeSum) {
					volumeSum = sampleValue;
				} else if (-sampleValue > volumeSum) {
					volumeSum = -sampleValue;
				}
				bufferSize++;
			}
		}
		try {
			service.callback.onData(dataBuffer, bufferLength,
					volume);
		} catch (RemoteException e) {
			service.recorder.stopRecording();
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public final void onError(String message) {
		Logger.debug("OpenVoiceService", "onError");
		try {
			service.callback.onError();
		} catch (RemoteException e) {
			service.recorder.stopRecording();
			e.printStackTrace();
		}
	}

	@Override
	public final void stop() {
		Logger.debug("OpenVoiceService", "onDataEnd");
		try {
			service.callback.onDataEnd();
		} catch (RemoteException e) {
			service.recorder.stopRecording();
			e.printStackTrace();
		}
	}
}

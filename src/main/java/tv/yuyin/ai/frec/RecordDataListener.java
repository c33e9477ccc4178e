/*
 * Handles each recorded audio chunk for a FarRecognizer. It reports a volume level, opens the
 * cloud session on the first chunk if startRecognition did not, streams the chunk to the
 * recognizer and the log, and runs VAD to end input. It also maps recorder errors and end of data
 * onto the listener. All of this is skipped once recStatus is STATUS_CANCEL.
 */
package tv.yuyin.ai.frec;

import com.iflytek.Setting;
import com.iflytek.speech.SpeechRecognizer;
import com.iflytek.speech.SpeechUser;
import com.iflytek.vad.VadEngine;
import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.XiriCore;

import tv.yuyin.ai.core.DataListener;
import tv.yuyin.ai.core.BaseRecognizer;
import tv.yuyin.util.Logger;

final class RecordDataListener implements DataListener {
	final FarRecognizer recognizer;

	RecordDataListener(FarRecognizer farRecognizer) {
		this.recognizer = farRecognizer;

	}

	@Override
	public final int onRecordData(byte[] data, int dataLen, int flag) {
		if (this.recognizer.recStatus != FarRecognizer.STATUS_CANCEL) {
			int volume;
			// A non-negative flag is taken as the volume itself; a negative one makes the level be
			// computed from the samples.
			if (flag >= 0)
				volume = flag;
			else {
				// peak amplitude of the 16-bit little-endian samples, scaled to 0..30
				volume = 0;
				int sampleIndex = 0;
				while (true) {
					// dataLen / 2 samples are read, so an odd trailing byte is ignored.
					if (sampleIndex >= dataLen / 2)
						break;
					// The high byte keeps its sign and the low byte is masked. Example: bytes
					// 0x00, 0x80 give -32768.
					int sample = (data[(sampleIndex * 2 + 1)] << 8) | (data[(sampleIndex * 2)] & 0xFF);
					// Negative samples become their magnitude. A positive sample not above the
					// peak is negated too, but then it cannot exceed the peak.
					if (sample <= volume)
						sample = -sample;
					if (sample > volume)
						volume = sample;
					sampleIndex++;
				}

				// Example: peak 16384 gives 491520 >> 15 = 15, and peak 32768 (from -32768) gives
				// 30.
				volume = 30 * volume >> 15;
			}

			recognizer.listener.onStatus(volume);

			// Same setup as in startRecognition, done here when recording started before any
			// session existed.
			if (!recognizer.started) {
				String sceneType = XiriCore.getInstance(recognizer.context).getSceneType();
				boolean isGameScene;
				if (!sceneType.equals("doudizhu") && !sceneType.equals("mahjong"))
					isGameScene = false;
				else
					isGameScene = true;
				XiriCore.getInstance(recognizer.context).setModeFlag(isGameScene);
				recognizer.applyEngineConfig();

				if (recognizer.recognizer == null) {
					String serverConfig = BaseRecognizer.getServerConfig(recognizer.context)
							+ ",dvc=" + DeviceInfo.getUuid(recognizer.context)
							+ ",uuid=" + DeviceInfo.getUuid(recognizer.context)
							+ ",auth_id=" + DeviceInfo.getAuthId(recognizer.context);

					if(!BaseRecognizer.initialized){
						SpeechUser.getUser().login(recognizer.context, null, null, serverConfig, null);
						BaseRecognizer.initialized = true;
					}
					recognizer.recognizer = SpeechRecognizer.createRecognizer(recognizer.context, serverConfig);

					if (DeviceInfo.getVersionName(recognizer.context).contains("$(SVNREV)")) {
						Setting.a(false);
						Setting.a(Setting.LOG_LEVEL.all, "/data/data/com.iflytek.xiri/msc.log");
					} else {
						Setting.a(false);
						Setting.a(Setting.LOG_LEVEL.none, "");
					}
				}

				if (recognizer.recognizer != null) {
					if (!recognizer.recognizer.isAvaible()) {
						recognizer.recognizer.cancel();
					}

					// dvc and auth_id are always appended here, with no uuid, unlike the
					// startRecognition path.
					String paramsStr = recognizer.recognizerParams
							+ ",dvc=" + DeviceInfo.getUuid(recognizer.context)
							+ ",auth_id=" + DeviceInfo.getAuthId(recognizer.context);

					Logger.debug("DEVLOG", "onRecordData recognizeStream para:" + paramsStr);
					paramsStr += ",tv_semantic=kcloud,prs=0";
					Logger.debug(FarRecognizer.LOG_TAG,"VAD reset");
					if(recognizer.vadActive){
						recognizer.vadEnded = false;
						recognizer.vadEngine.reset();
					}
					paramsStr += ",hx_word=" + recognizer.hotWord;
					if (isGameScene)
						recognizer.recognizer.recognizeStream(recognizer.recognizerListener, "games", paramsStr, recognizer.buildGrammar(recognizer.context));
					else
						recognizer.recognizer.recognizeStream(recognizer.recognizerListener, recognizer.engineType, paramsStr, recognizer.buildGrammar(recognizer.context));
				}

				// Set even when no recognizer could be created, so later chunks do not retry
				// setup.
				recognizer.started = true;
			}

			// Every chunk, the first included, is streamed once a recognizer exists.
			if (this.recognizer.recognizer != null)
				this.recognizer.recognizer.writeAudio(data, 0, dataLen);

			recognizer.recordFileManager.writeLog(data);

			// A flag of -110 skips the VAD check; the chunk is still streamed and logged.
			if(recognizer.vadActive && flag != -110){
				int ret = recognizer.vadEngine.vadCheck(data, dataLen, new VadEngine.VadData());
				// -1 is taken as end of speech, and vadEnded makes this run once per session. The
				// time is stamped before listening stops so onResults can measure latency.
				if(ret == -1 && !recognizer.vadEnded){
					recognizer.lastTimeMillis = System.currentTimeMillis();
					recognizer.listener.onRecordStart();
					Logger.debug(FarRecognizer.LOG_TAG, "endLog");
					recognizer.recordFileManager.endLog();
					Logger.debug(FarRecognizer.LOG_TAG,"VAD stopListening");
					recognizer.vadEnded = true;
					if (recognizer.recognizer != null)
						recognizer.recognizer.stopListening();
					recognizer.callback.stopRecord();
				}
			}
		}
		// The return value is always 0.
		return 0;
	}

	@Override
	public final void onError(String errInfo) {
		Logger.debug(FarRecognizer.LOG_TAG, "onError, mRecStatus=" + recognizer.recStatus);
		if (recognizer.recStatus != FarRecognizer.STATUS_CANCEL)
			recognizer.listener.onFailure(BaseRecognizer.SERVER_DEV_ID);
	}

	@Override
	public final void onDataEnd() {
		Logger.debug(FarRecognizer.LOG_TAG,"VAD onDataEnd mRecStatus = " + recognizer.recStatus);
		if (recognizer.recStatus != FarRecognizer.STATUS_CANCEL) {
			if (recognizer.recognizer != null) {
				recognizer.recognizer.stopListening();
			}
			recognizer.listener.onRecordStart();
		}else{
			if (recognizer.recStatus == FarRecognizer.STATUS_CANCEL)
				recognizer.recordFileManager.stopLog();
		}
	}
}

/*
 * Handles recorder callbacks for a XiriRecognizer by reading and changing its package-visible
 * fields directly. Each audio chunk yields a volume level for the callback, goes to the speech
 * session and is appended to the recording file. While the owner's loggedIn is false, a chunk also
 * sets up the session and opens a recognizeStream call. onDataEnd closes the stream and then
 * either finishes or discards the recording.
 */
package tv.yuyin.ai.core;

import android.text.TextUtils;

import com.iflytek.Setting;
import com.iflytek.speech.SpeechRecognizer;
import com.iflytek.speech.SpeechUser;
import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.XiriCore;
import com.iflytek.xiri.dongle.DongleManager;
import com.iflytek.xiri.dongle.DongleTypes;

import tv.yuyin.util.Logger;

final class RecordDataHandler implements DataListener{
	
	final XiriRecognizer owner;
	
	RecordDataHandler(XiriRecognizer owner) {
		this.owner = owner;
	}
	
	@Override
	public final int onRecordData(byte[] data, int len, int volume) {
		Logger.log(XiriRecognizer.TAG, "onRecordData length=" + len);
		// Once the owner is in STATUS_CANCEL, chunks are dropped, so nothing reaches the volume
		// callback, the stream or the file.
		if (owner.recStatus != XiriRecognizer.STATUS_CANCEL) {
			
			// A negative volume means no level was supplied, so one is derived: each byte pair is
			// combined with the second byte as the high byte, the largest magnitude is kept and
			// scaled by 30/32768. A peak of 16384 gives 16384*30 = 491520, shifted right 15 = 15;
			// fewer than two bytes leave 0.
			if(volume < 0){
				int volumeTmp = 0;
				int old_volume = 0;
				int count = len/2;
				for(int key=0; key<count; key++){
					volumeTmp = (data[2*key+1]<<8)|(data[2*key]);
					if(volumeTmp > 0){
						if(volumeTmp > old_volume)
							old_volume = volumeTmp;
					}else{
						if((0-volumeTmp) > old_volume)
							old_volume = 0-volumeTmp;
					}
				}	
				volume = (old_volume*30)>>15;			
			}
		
			owner.recognizerCallback.onStatus(volume);

			// This path runs only when startRecognize did not open the stream itself; setting
			// loggedIn below stops later chunks from reopening it.
			if (!owner.loggedIn) {
				String sceneType = XiriCore.getInstance(owner.context).getSceneType();
				boolean bGame = false;
				if(sceneType.equals("mahjong") || sceneType.equals("doudizhu") || sceneType.equals("dispatcher")){
					bGame = true;
				}	
				XiriCore.getInstance(owner.context).setModeFlag(bGame);
				
				// Runs after setModeFlag because updateParams reads the mode flag when deciding on
				// the aue suffix.
				owner.updateParams();
				String initPara = "";
				if (owner.speechRecognizer == null) {
					initPara = BaseRecognizer.getServerConfig(owner.context) + ",dvc=" + DeviceInfo.getUuid(owner.context) + ",uuid=" + 
					DeviceInfo.getUuid(owner.context) + ",auth_id=" + DeviceInfo.getAuthId(owner.context);
					// initialized is static on BaseRecognizer, so the login is skipped if any user
					// of that flag has already logged in.
					if (!BaseRecognizer.initialized) {
						SpeechUser.getUser().login(owner.context, null, null, initPara, null);
						BaseRecognizer.initialized = true;
					}
					owner.speechRecognizer = SpeechRecognizer.createRecognizer(owner.context, initPara);
					Logger.log(XiriRecognizer.TAG, "onRecordData initPara = " + initPara);
	                if (DeviceInfo.getVersionName(owner.context).contains("$(SVNREV)")) {
		                Setting.a(true);
		                Setting.a(Setting.LOG_LEVEL.all, "/data/data/com.iflytek.xiri/msc.log");
	                } else {
		                Setting.a(false);
		                Setting.a(Setting.LOG_LEVEL.none, "");
	                }
				}
				if (owner.speechRecognizer != null) {
					if (!owner.speechRecognizer.isAvaible()) {
						owner.speechRecognizer.cancel();
					}
					String _params = owner.params;

					_params += ",dvc=" + DeviceInfo.getUuid(owner.context) + ",auth_id=" + DeviceInfo.getAuthId(owner.context);
					 Logger.log("GXH","onRecordData recognizeStream para:" + _params);
					 
					_params += ",tv_semantic=kcloud,prs=0";
					// Third-party dongles add a client code, and a fixed literal is sent when the
					// dongle reports none.
					if (DongleManager.getInstance().getDongleType(owner.dongleId) == DongleTypes.dongle_third_party){
						String tc = DongleManager.getInstance().getThirdCode(owner.dongleId);
						Logger.log(XiriRecognizer.TAG, "try up third code");
						if (!TextUtils.isEmpty(tc)) {
							_params += ",tv_cnum=,tv_clc=" + tc;
						} else {
							_params += ",tv_cnum=,tv_clc=" + "10101010101010101010ac";
						}
					}
					
					
					if(bGame)
						owner.speechRecognizer.recognizeStream(owner.recognizerListener, "games", _params, owner.buildGrammarJson(owner.context));
					else
					 	owner.speechRecognizer.recognizeStream(owner.recognizerListener, owner.domain, _params, owner.buildGrammarJson(owner.context));
				}
				owner.loggedIn = true;
			}
			
			// The session may be null if creation failed, but the recording file still receives
			// every chunk.
			if (owner.speechRecognizer != null)
				owner.speechRecognizer.writeAudio(data, 0, len);
			owner.recordFileManager.writeAudio(data);
		}
		return 0;
	}

	@Override
	public final void onError(String errorMsg) {
		Logger.log(XiriRecognizer.TAG, "onError, mRecStatus=" + owner.recStatus);
		if (owner.recStatus != XiriRecognizer.STATUS_CANCEL) {
			// Recorder errors go out as SERVER_DEV_ID, the same value as
			// XiriRecognizer.ERROR_RECORDER; the recording is discarded even after a cancel.
			owner.recognizerCallback.onFailure(BaseRecognizer.SERVER_DEV_ID);
		}
		owner.recordFileManager.discardRecording();

	}

	@Override
	public final void onDataEnd() {
		Logger.log(XiriRecognizer.TAG, "onDataEnd mRecStatus = " + owner.recStatus);
		if (owner.recStatus != XiriRecognizer.STATUS_CANCEL) {
			if (owner.speechRecognizer != null) {
				owner.speechRecognizer.stopListening();
			}
			owner.recognizerCallback.onRecordStart();
			owner.recordFileManager.stopRecording();
		} else if (owner.recStatus == XiriRecognizer.STATUS_CANCEL) {
			owner.recordFileManager.discardRecording();
		}
		 
		// Stamped whether or not the round was cancelled, and resultEndTime is reset again to -1.
		owner.dataEndTime = System.currentTimeMillis();
		owner.resultEndTime = -1;
	}
}

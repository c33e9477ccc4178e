/*
 * Runs one streaming speech recognition session. startRecognition stores the listener, opens a
 * recording log and asks the callback to start recording, passing RecordDataListener to receive
 * the audio. The cloud session opens in one of two places: right here once started is true, or on
 * the first audio chunk in RecordDataListener. Both paths apply the engine config, reuse one
 * SpeechRecognizer and stream to RecognizerCallback. recStatus is shared with both helper classes,
 * which drop output after onEnd cancels. Input ends through VAD in RecordDataListener, through
 * timeOutCommit or through onDataEnd.
 */
package tv.yuyin.ai.frec;

import android.content.Context;

import com.iflytek.Setting;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.SpeechRecognizer;
import com.iflytek.speech.SpeechUser;
import com.iflytek.vad.VadEngine;
import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.XiriCore;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.ai.appdata.CustomAppData;
import tv.yuyin.ai.core.DataListener;
import tv.yuyin.ai.core.BaseRecognizer;
import tv.yuyin.ai.core.RecognizeListener;
import tv.yuyin.recorderfilemanager.SaveRecorderlog;
import tv.yuyin.settings.EngineConfig;
import tv.yuyin.settings.SettingsStore;
import tv.yuyin.util.Logger;

public final class FarRecognizer extends BaseRecognizer {
	static String LOG_TAG = "FarRecognizer";
	/**
	 * recStatus值可以为STATUS_START、STATUS_END和STATUS_CANCEL
	 */
	private static int STATUS_START = 0x1001;
	private static int STATUS_END = 0x1002;
	static int STATUS_CANCEL = 0x1003;
	/**
	 * Static, so every instance shares it; startRecognition clears it.
	 */
	public static boolean idle  = true;
	Context context;
	RecognizeListener listener;
	RecognizeCallback callback;
	SpeechRecognizer recognizer = null;
	/**
	 * Starts at 0, which is none of the three statuses. The helper classes compare only against
	 * STATUS_CANCEL, so any other value lets audio and results through.
	 */
	int recStatus = 0;
	/**
	 * Stamped when input ends, by VAD or by timeOutCommit, and subtracted in onResults to log the
	 * elapsed time. Before the first stamp, -1 makes that figure the current time plus one.
	 */
	long lastTimeMillis = -1;
	/**
	 * False until the first audio chunk has opened the cloud session in RecordDataListener. Once
	 * it is true, startRecognition opens the session itself before recording starts.
	 */
	boolean started = false;
	String engineType = "tv";
	/**
	 * Comma-separated key=value options. applyEngineConfig replaces them, and session start
	 * appends device ids, fixed semantic options and hx_word.
	 */
	String recognizerParams = "sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000," +
			"usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";
	private int recMode = 0;
	String lastResult = null;
	SaveRecorderlog recordFileManager = null;
	VadEngine vadEngine;
	boolean vadActive = true;
	private boolean logEnabled = false;
	/**
	 * Latch that makes VAD end handling run once per session; it is cleared on VAD reset and in
	 * onEnd.
	 */
	boolean vadEnded = false;
	/**
	 * Both helpers keep a back-reference to this object and read its package-private fields
	 * directly.
	 */
	DataListener dataListener = new RecordDataListener(this);
	RecognizerListener recognizerListener = new RecognizerCallback(this);
	String hotWord;


	public FarRecognizer(Context context, RecognizeCallback callback, String hotWord){
		this.context = context;
		this.callback = callback;
		vadEngine = VadEngine.getInstance();
		vadEngine.initialize(16000);
		this.hotWord = hotWord;
		recordFileManager = new SaveRecorderlog(context);
	}

	@Override
	public final void startRecognize(RecognizeListener listener, String filePath, int fileCount) {

	}

	@Override
	public final void onBegin() {
		// The helpers treat STATUS_END like STATUS_START, because they only test for
		// STATUS_CANCEL.
		recStatus = STATUS_END;
	}

	/**
	 * Ends input the way the VAD end does in RecordDataListener, without the onRecordStart notice:
	 * it closes the log, stamps the time used for result latency, stops listening and stops
	 * recording. recognizer must already be non-null, because nothing checks it.
	 */
	public final void timeOutCommit(){
		Logger.debug(LOG_TAG, "timeOutCommit");
		recordFileManager.endLog();
		lastTimeMillis = System.currentTimeMillis();
		recognizer.stopListening();
		callback.stopRecord();

	}

	@Override
	public final void onEnd() {
		Logger.debug(LOG_TAG, "cancel()");
		vadEnded = false;
		// Set before cancel(), so callbacks raised by the cancel already see the status and stay
		// silent toward the listener.
		recStatus = STATUS_CANCEL;
		if (recognizer != null) {
			recognizer.cancel();
		}
	}

	/**
	 * A null config gives the "tv" defaults, type 1 gives "smsfar" with mandarin, type 2 gives
	 * "iat" with cantonese, and type 3 gives "iat" with lmz.
	 */
	final void applyEngineConfig() {
		EngineConfig engine = SettingsStore.getEngineConfig(this.context);
		if (engine != null) {
			if (engine.type == 1) {
				this.engineType = "smsfar";
				this.recognizerParams = "language=zh_cn,accent=mandarin,domain=fariat,sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000," +
						"usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";
			} else {
				// Any other non-null type keeps the engineType and params from the previous call.
				if (engine.type == 2){
					this.engineType = "iat";
					this.recognizerParams = "language=zh_cn,accent=cantonese,domain=iat,sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000," +
							"usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";
				}else if (engine.type == 3){
					this.engineType = "iat";
					this.recognizerParams = "language=zh_cn,accent=lmz,domain=iat,sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000," +
							"usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";
				}
			}
		} else {
			engineType = "tv";
			this.recognizerParams = "sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000," +
					"usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";
		}
		// recMode is tested first, so with the -124 set by startRecognition neither branch holds
		// and engine.type is not read here. Otherwise the aue option is added only for type 1
		// outside game mode.
		if(recMode > 0 && engine.type == 1 && !XiriCore.getInstance(this.context).getModeFlag()){
			recognizerParams += ",aue=ico;-1";
		}else if(recMode == -123 && engine.type == 1 && !XiriCore.getInstance(this.context).getModeFlag()){
			recognizerParams += ",aue=ico;-1";
		}
	}

	/**
	 * Returns the JSON request context as a string, or null if a JSONException is thrown.
	 */
	final String buildGrammar(Context context) {
		JSONObject jsonObject = new JSONObject();
		String grammar = null;

		try {
			XiriCore xiriCore = XiriCore.getInstance(context);
			HashMap<String, CustomAppData> customAppDatas = xiriCore.getAppMap();

			JSONArray jsonArray = new JSONArray();
			JSONObject object;

			// A null app map leaves the list empty, so it serializes as "[]".
			if (customAppDatas != null)
			{
				Set<String> keySet = customAppDatas.keySet();
				for (String key : keySet)
				{
					object = new JSONObject();
					object.put("name", customAppDatas.get(key).getDefaultAppName());
					object.put("pkg", key);
					jsonArray.put(object);
				}
			}

			jsonObject.put("VAF-Cookie", "");
			jsonObject.put("VAF-Config", "TV_iFLYTEK_Trial");
			// The array is stored in its string form, so this field holds JSON text and not a
			// nested array.
			jsonObject.put("XIRI2_APP_List", jsonArray.toString());
			jsonObject.put("tvmodel", DeviceInfo.getModel());
			jsonObject.put("firm",DeviceInfo.getDispatchChannel(context));
			jsonObject.put("uuid",DeviceInfo.getUuid(context));
			jsonObject.put("devid",DeviceInfo.getUuid(context));
			jsonObject.put("appid",appId);
			jsonObject.put("version",DeviceInfo.getVersionName(this.context));
			jsonObject.put("versioncode",DeviceInfo.getVersionCode(this.context));
			jsonObject.put("customid", "iflytek");
			jsonObject.put("callerAppid",appId);
			jsonObject.put("fc",DeviceInfo.getSettingChannel(context));
			jsonObject.put("fv",DeviceInfo.getInitVersion(context));

			Logger.debug(LOG_TAG,"grammar:" + jsonObject.toString());
			grammar = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return grammar;
	}

	public final void startRecognition(RecognizeListener listener1, LinkedList paramsMap, boolean logFlag) {
		vadActive = true;
		logEnabled = logFlag;
		recStatus = STATUS_START;
		recMode = -124;
		listener = listener1;
		idle = false;
		Logger.debug("SLOG", "createLog");
		recordFileManager.createLog(-124);

		// True only after RecordDataListener has opened a session once; before that, setup is
		// deferred to the first audio chunk.
		if (started) {
			String sceneType = XiriCore.getInstance(this.context).getSceneType();
			boolean isGameScene;
			// The "doudizhu" and "mahjong" scenes set the mode flag and stream with the "games"
			// type instead of engineType.
			if (!sceneType.equals("doudizhu") && !sceneType.equals("mahjong"))
				isGameScene = false;
			else
				isGameScene = true;
			XiriCore.getInstance(this.context).setModeFlag(isGameScene);
			applyEngineConfig();

			// Created once and reused by later sessions; login is guarded separately.
			if (this.recognizer == null) {
				String serverConfig = getServerConfig(this.context)
						+ ",dvc=" + DeviceInfo.getUuid(this.context)
						+ ",uuid=" + DeviceInfo.getUuid(this.context)
						+ ",auth_id=" + DeviceInfo.getAuthId(this.context);

				// initialized is static in BaseRecognizer, so login runs once per process, not once
				// per recognizer.
				if(!initialized){
					SpeechUser.getUser().login(this.context, null, null, serverConfig, null);
					initialized = true;
				}
				this.recognizer = SpeechRecognizer.createRecognizer(this.context, serverConfig);

				Setting.a(false);
				Setting.a(Setting.LOG_LEVEL.none, "");
			}

			if (this.recognizer != null) {
				// A recognizer that is not available is cancelled before the new stream starts.
				if (!this.recognizer.isAvaible()) {
					this.recognizer.cancel();
				}

				String paramsStr = recognizerParams;
				// Ids are appended only when the uuid is non-null. The RecordDataListener path
				// always appends dvc and auth_id.
				if(DeviceInfo.getUuid(this.context) != null){
					paramsStr += ",dvc=" + DeviceInfo.getUuid(this.context)
							+ ",uuid=" + DeviceInfo.getUuid(this.context)
							+ ",auth_id=" + DeviceInfo.getAuthId(this.context);
				}

				Logger.debug("DEVLOG", "recognizeStream para:" + paramsStr);
				paramsStr += ",tv_semantic=kcloud,prs=0";
				Logger.debug(LOG_TAG,"VAD 1 start reset");
				// vadActive was just set true, so the VAD is always reset here.
				if(vadActive){
					vadEnded = false;
					vadEngine.reset();
				}
				paramsStr += ",hx_word=" + this.hotWord;
				if (isGameScene)
					this.recognizer.recognizeStream(this.recognizerListener, "games", paramsStr, buildGrammar(this.context));
				else
					this.recognizer.recognizeStream(this.recognizerListener, this.engineType, paramsStr, buildGrammar(this.context));
			}
		}

		// When started is true, recording begins after the session is open, so the first chunk in
		// onRecordData can be written straight away.
		if (this.callback != null) {
			this.callback.startRecord(this.dataListener, paramsMap);
		}
	}
}

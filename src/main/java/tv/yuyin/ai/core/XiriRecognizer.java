/*
 * Runs one recognition round per startRecognize: it picks a recorder for the dongle, starts it
 * with recordListener and starts a recording file. When loggedIn is already true it opens a
 * recognizeStream session at once; otherwise RecordDataHandler opens it on the first audio chunk.
 * recStatus, loggedIn, the session and the writer are package-visible so both listeners change
 * them directly. onBegin stops the recorder to commit the audio. onEnd marks the round cancelled
 * and cancels both the recorder and the session, and updateParams and buildGrammarJson supply each
 * stream's domain, parameters and grammar.
 */
package tv.yuyin.ai.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.Setting;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.SpeechRecognizer;
import com.iflytek.speech.SpeechUser;
import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.XiriCore;
import com.iflytek.xiri.dongle.DongleManager;
import com.iflytek.xiri.dongle.DongleTypes;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.ai.appdata.CustomAppData;
import tv.yuyin.recorderfilemanager.RecorderFileWriter;
import tv.yuyin.settings.EngineConfig;
import tv.yuyin.settings.SettingsStore;
import tv.yuyin.util.Logger;

public final class XiriRecognizer extends BaseRecognizer {
	static String TAG = "XiriRecognizer";
	
	/**
	 * The values start at 4097, so they differ from the initial recStatus of 0; only STATUS_CANCEL
	 * is package-visible, and the handlers compare against it.
	 */
	private static int STATUS_START = 4097;
	private static int STATUS_COMMIT = STATUS_START + 1;
	static int STATUS_CANCEL = STATUS_START + 2;
	
	private Recognizer recorder;
	RecognizeListener recognizerCallback;
	SpeechRecognizer speechRecognizer = null;
	/**
	 * 0 before the first round, then STATUS_START, followed by STATUS_COMMIT after onBegin or
	 * STATUS_CANCEL after onEnd.
	 */
	int recStatus  = 0;
	String sessionId = "";
	long dataEndTime = -1;
	long resultEndTime = -1;
	/**
	 * Set by RecordDataHandler after it opens a stream; while true, startRecognize opens the
	 * stream itself before any audio arrives.
	 */
	boolean loggedIn = false;
	String domain = "tv";
	String params = "sch=1,jsorec=0,ptt=0," + "plain_result=true,app=111,id=11," + "vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000,"
	+ "usrid=tv_iflytek_tv3," + "nlp_type=nlp_tv3";
	/**
	 * 0 or negative selects the local recorder, and updateParams treats -123 as a special case.
	 */
	int dongleId = 0;
	boolean lastSucceeded = true;
	String resultText = null;
	RecorderFileWriter recordFileManager = null;
	Context context;
	private SimpleDateFormat dateFormat;
	/**
	 * Makes only the first of onBegin or onEnd in a round stop or cancel the recorder.
	 */
	private boolean stopped = false;
	public static int PRIORITY_NONE = -10;
	/** Failure codes for the RecognizeListener: the recorder, the network, the remote's battery. */
	public static int ERROR_RECORDER = SERVER_DEV_ID;
	public static int ERROR_NETWORK = SERVER_GZ_ID;
	public static int ERROR_LOW_BATTERY = 0x2004;
	public static boolean isIdle = true;

	// 24G dongles map to 21845, every other dongle type to 26214
	static int getDongleCode(DongleTypes type) {
		return type == DongleTypes.dongle_iflytek_24g ? 21845 : 26214;
	}

	public XiriRecognizer(Context context) {
		this.context = context;
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		recordFileManager = new RecorderFileWriter(context);
	}

	@Override
	public final void startRecognize(RecognizeListener callback, String requestParams, int dongleId) {
		Logger.log(TAG, "TVRecognizer start()");
		recStatus = STATUS_START;
		dataEndTime = -1;
		resultEndTime = -1;
		this.dongleId = dongleId;
		
		this.recognizerCallback = callback;
		isIdle = false;
		// A positive id whose type is neither young nor third party gets its recorder from
		// RecognizerFactory; id 0, negative ids and those two types use the local recorder.
		if (dongleId > 0 && DongleManager.getInstance().getDongleType(dongleId) != DongleTypes.dongle_iflytek_young
				&& DongleManager.getInstance().getDongleType(dongleId) != DongleTypes.dongle_third_party) {
			recorder = RecognizerFactory.getRecognizer(context, dongleId);
			Logger.log(TAG, "TVRecognizer start() 5");
		} else {
			recorder = LocalRecognizerFactory.getRecognizer(context);
		}

		if(recorder != null){
			Logger.log(TAG, "TVRecognizer start() 8");
			recorder.start(recordListener,true);
			Logger.log(TAG, "TVRecognizer start() 9");
		}
		stopped = false;
		
		recordFileManager.startRecording(dongleId);
		// This block repeats the session setup in RecordDataHandler.onRecordData, so a change to
		// the domain choice or parameters has to be made in both places.
		if (loggedIn){
				String sceneType = XiriCore.getInstance(context).getSceneType();
				boolean bGame = false;
				if(sceneType.equals("mahjong") || sceneType.equals("doudizhu") || sceneType.equals("dispatcher")){
					bGame = true;
				}	
				XiriCore.getInstance(context).setModeFlag(bGame);
				
				updateParams();
				
				if (speechRecognizer == null) {
					String initPara = getServerConfig(context) + ",dvc=" + DeviceInfo.getUuid(context) + ",uuid=" + DeviceInfo.getUuid(context) + ",auth_id="
							+ DeviceInfo.getAuthId(context);
					if (!initialized) {
						SpeechUser.getUser().login(context, null, null, initPara, null);
						initialized = true;
					}
					speechRecognizer = SpeechRecognizer.createRecognizer(context, initPara);
					Logger.log(TAG, "initPara = " + initPara);
					Setting.a(false);
					Setting.a(Setting.LOG_LEVEL.none, "");	
				}
				if (speechRecognizer != null) {
					if (!speechRecognizer.isAvaible()) {
						speechRecognizer.cancel();
					}
					String _params = params;
					// On this path the device fields, including uuid, are appended only when a
					// uuid is present.
					if (DeviceInfo.getUuid(context)!=null)
						_params += ",dvc=" + DeviceInfo.getUuid(context) + ",uuid=" + DeviceInfo.getUuid(context) + ",auth_id=" + DeviceInfo.getAuthId(context);
					
					 Logger.log("GXH","recognizeStream para:" + _params);
					 
					_params += ",tv_semantic=kcloud,prs=0";
					if (DongleManager.getInstance().getDongleType(dongleId) == DongleTypes.dongle_third_party){
						String tc = DongleManager.getInstance().getThirdCode(dongleId);
						Logger.log(TAG, "try up third code");
						if (!TextUtils.isEmpty(tc)) {
							_params += ",tv_cnum=,tv_clc=" + tc;
						} else {
							_params += ",tv_cnum=,tv_clc=" + "10101010101010101010ac";
						}
					}
					
					if(bGame)
						speechRecognizer.recognizeStream(recognizerListener, "games", _params, buildGrammarJson(context));
					else
					 	speechRecognizer.recognizeStream(recognizerListener, domain, _params, buildGrammarJson(context));
				}
		}
	}

	@Override
	public final void onBegin() {
		// Commit stops the recorder so the audio ends, but leaves the speech session alone so it
		// can still return a result.
		recStatus = STATUS_COMMIT;		
		Log.e("PcmRecorder", "tv commit");
		
		if (recorder != null && !stopped) {
			Log.e("PcmRecorder", "stop recorder");
			recorder.stop();
		}
		stopped = true;
	}

	@Override
	public final void onEnd() {
		Logger.log(TAG, "cancel()");
		// The status is set first so RecordDataHandler ignores any audio or end-of-data callback
		// that arrives later.
		recStatus = STATUS_CANCEL;
		
		if (recorder != null && !stopped) {
			recorder.cancel();
		}
		stopped = true;
		
		if (speechRecognizer != null) {
			speechRecognizer.cancel();
		}
	}

	/**
	 * Sets domain and params from the stored engine config. A missing config or type 1 gives the
	 * tv domain, types 2 to 7 give iat with one accent each, and any other type keeps the previous
	 * values. The aue suffix is appended next. Translate mode with getTraMode 18 then replaces
	 * both values with an English setup, and this drops the suffix.
	 */
	final void updateParams() {
		
		EngineConfig engineConfig = SettingsStore.getEngineConfig(context);
		if(engineConfig == null || engineConfig.engineType == 1){
			domain = "tv";
			params = "sch=1,jsorec=0,ptt=0," + "plain_result=true,app=111,id=11," + "vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000,"
			+ "usrid=tv_iflytek_tv3," + "nlp_type=nlp_tv3";
		}else if(engineConfig.engineType == 2){
			domain = "iat";
			params = "language=zh_cn,accent=cantonese,domain=iat,sch=1,jsorec=0,ptt=0," + "plain_result=true,app=111,id=11," + "vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000,"
			+ "usrid=tv_iflytek_tv3," + "nlp_type=nlp_tv3";
		}else if(engineConfig.engineType == 3){
			domain = "iat";
			params = "language=zh_cn,accent=lmz,domain=iat,sch=1,jsorec=0,ptt=0," + "plain_result=true,app=111,id=11," + "vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000,"
			+ "usrid=tv_iflytek_tv3," + "nlp_type=nlp_tv3";		
		}else if(engineConfig.engineType == 4){
			domain = "iat";
			params = "language=zh_cn,accent=dongbeiese,domain=iat,sch=1,jsorec=0,ptt=0," + "plain_result=true,app=111,id=11," + "vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000,"
			+ "usrid=tv_iflytek_tv3," + "nlp_type=nlp_tv3";		
		}else if(engineConfig.engineType == 5){
			domain = "iat";
			params = "language=zh_cn,accent=henanese,domain=iat,sch=1,jsorec=0,ptt=0," + "plain_result=true,app=111,id=11," + "vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000,"
			+ "usrid=tv_iflytek_tv3," + "nlp_type=nlp_tv3";
		}else if(engineConfig.engineType == 6){
			domain = "iat";
			params = "language=zh_cn,accent=changshanese,domain=iat,sch=1,jsorec=0,ptt=0," + "plain_result=true,app=111,id=11," + "vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000,"
			+ "usrid=tv_iflytek_tv3," + "nlp_type=nlp_tv3";	
		}else if(engineConfig.engineType == 7){
			domain = "iat";
			params = "language=zh_cn,accent=shanxinese,domain=iat,sch=1,jsorec=0,ptt=0," + "plain_result=true,app=111,id=11," + "vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000,"
			+ "usrid=tv_iflytek_tv3," + "nlp_type=nlp_tv3";	
		}
        
		// Example: engine type 1, not in game mode, with a positive id of a 24G dongle gives the
		// tv params ending in ",aue=ico;-1". With engine type 3 the same dongle gets the
		// accent=lmz params and no suffix.
		if (dongleId > 0) {		
			if((engineConfig == null || engineConfig.engineType == 1) && !XiriCore.getInstance(context).getModeFlag()
					&&DongleManager.getInstance().getDongleType(dongleId) != DongleTypes.dongle_iflytek_young
					&& DongleManager.getInstance().getDongleType(dongleId) != DongleTypes.dongle_third_party) {
				params += ",aue=ico;-1";
			}
		} else {
			if (dongleId == -123) {
				if((engineConfig == null || engineConfig.engineType == 1) && !XiriCore.getInstance(context).getModeFlag()){
					params += ",aue=ico;-1";
				}
			}
		}
		if(XiriCore.getInstance(context).isTranslateMode() && XiriCore.getInstance(context).getTraMode() == 18){
			domain = "sms-en";
			params = "language=en_us,accent=mandarin,domain=iat,sch=1,jsorec=0,ptt=0," + "plain_result=true,app=111,id=11," + "vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000,"
			+ "usrid=tv_iflytek_tv3," + "nlp_type=nlp_tv3";
		}
	}

	/**
	 * Builds the grammar string for every recognizeStream: one name/pkg object per app-map entry,
	 * serialized into XIRI2_APP_List, plus device and version fields. A null map gives an empty
	 * list, entries follow the map's iteration order, and a JSONException makes the method return
	 * null.
	 */
	final String buildGrammarJson(Context context) {
		String js = null;
		JSONObject json2 = new JSONObject();
		try {
			JSONArray json_apps; HashMap<String,CustomAppData> appMap;
			json_apps = new JSONArray();
			appMap = XiriCore.getInstance(context).getAppMap();
			if(appMap != null){
				Set<String> keys = appMap.keySet();
				for (String key : keys) {
					CustomAppData app = appMap.get(key); 
					JSONObject json1 = new JSONObject();
					json1.put("name", app.getDefaultAppName());
					json1.put("pkg", key);
					
					json_apps.put(json1);
				}
			}
			json2.put("VAF-Cookie", "");
			json2.put("VAF-Config", "TV_iFLYTEK_Trial");
			json2.put("XIRI2_APP_List", json_apps.toString());
			json2.put("tvmodel", DeviceInfo.getModel());
			json2.put("firm", DeviceInfo.getDispatchChannel(context));
			json2.put("uuid", DeviceInfo.getUuid(context));
			json2.put("devid", DeviceInfo.getUuid(context));
			json2.put("appid", appId);
			json2.put("version", DeviceInfo.getVersionName(this.context));
			json2.put("versioncode", DeviceInfo.getVersionCode(this.context));
			json2.put("customid", "iflytek");
			json2.put("callerAppid", appId);
			json2.put("fc", DeviceInfo.getSettingChannel(context));
			json2.put("fv", DeviceInfo.getInitVersion(context));
			Logger.log(TAG, "grammar:" + json2.toString());
			js = json2.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return js;
	}
	
	/**
	 * Both listeners are built during field initialization holding this, and they read the owner's
	 * fields only when their callbacks run, after the constructor has set context.
	 */
	RecognizerListener recognizerListener = new XiriRecognizerListener(this);

	DataListener recordListener = new RecordDataHandler(this);
}

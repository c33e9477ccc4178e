/*
 * Runs one remote voice session over a socket to another device. The constructor wraps the socket
 * in a CommunicationUnit whose incoming messages go to RemoteTalkHandler. start stores the
 * caller's talk id and callback, and only when that id equals remoteId sends a JSON "start"
 * command with recognition parameters and a serialised bundle of talk states. It then replays the
 * current state to the callback. The on* methods pass volume, speech-begin, result and error to
 * the callback only while currentId equals remoteId, so events for another talk are not delivered.
 */
package tv.yuyin.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.ai.appdata.CustomAppData;
import tv.yuyin.ai.core.BaseRecognizer;
import tv.yuyin.settings.EngineConfig;
import tv.yuyin.settings.SettingsStore;
import tv.yuyin.util.Logger;

import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.XiriCore;

public class RemoteTalk {
	static final String TAG = RemoteTalk.class.getSimpleName();
	
	CommunicationUnit session = null;
	TalkListener talkListener = null;
	RemoteCallback talkCallback = null;

	/**
	 * currentId comes from start and remoteId starts at -1, so no event reaches the callback until
	 * both hold the same talk id.
	 */
	int currentId = 0;
	int remoteId = -1;
	private String appCookie = null;
	private String appToken = null;
	private String defaultParams = "sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000,usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";
	/**
	 * Defaults plus the caller appid; updateParams rebuilds this from defaultParams alone before
	 * each start.
	 */
	String recParams = defaultParams
			+ ",caller.appid=" + BaseRecognizer.appId;
	Context context = null;
	String errorDescription;
	String resultNlp = null;

	/**
	 * State code replayed by start: 0 cancel, 2 volume, 3 speech begin, 4 result, 5 error, 6
	 * select; any other value does nothing.
	 */
	int state = 0;
	int volume = 0;
	int errorCode = 0;
	int selectedIndex = -1;
	boolean busy = false;
	Bundle extras = null;
	
	
	public String vafCookie = "";

	String appList = "";

	

	Handler handler = new Handler();
	String uninstallAppName = "";
	String uninstallPackage = "";

	// 静默卸载可用时交给系统服务，否则弹出系统卸载界面
	static void uninstall(RemoteTalk talk, Context context, String packageName) {
		if (XiriCore.getInstance(talk.context).isAudioReady()) {
			Bundle bundle = new Bundle();
			bundle.putString("uninstallpackage", packageName);
			XiriCore.getInstance(talk.context).sendBundle(bundle, "SILENCEUNINSTALL");
		} else {
			Uri uri = Uri.parse("package:" + packageName);
			Intent intent = new Intent("android.intent.action.DELETE", uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Clears busy and always returns false, so a caller can reset the flag and produce a boolean
	 * in one expression.
	 */
	static boolean clearBusy(RemoteTalk talk) {
		talk.busy = false;
		return false;
	}

	/**
	 * Builds a JSON description of the version, speech synthesis setup, recognition setup and log
	 * endpoint; a JSONException stops filling but the object built so far is still logged and
	 * returned.
	 */
	final String buildManifest() {
		JSONObject json = new JSONObject();
		try {
			json.put("Version", DeviceInfo.getVersionName(context));
			json.put("Name", "");

			JSONObject tts = new JSONObject();
			tts.put("INIT", "timeout=2000");
			tts.put("appid", BaseRecognizer.appId);
			tts.put("PARA", "");
			tts.put("USELOCAL", "1");
			json.put("", tts);
			String lsurl = "server_url=" + "http://dev.voicecloud.cn/index.htm"
					+ ",appid=" + BaseRecognizer.appId 
							+ "";

			JSONObject rec = new JSONObject();
			String recInit = lsurl
							+ "" + DeviceInfo.getUuid(context)
					+ ",uuid=" + DeviceInfo.getUuid(context)
					+ ",auth_id=" + DeviceInfo.getAuthId(context);
			rec.put("INIT", recInit);
			rec.put("", "");
			rec.put("PARA", defaultParams);
			rec.put("RATE", 1600);
			rec.put("", "http://vitv.voicecloud.cn/");
			rec.put("NetCheckURL1", "");
			rec.put("NetCheckURL2", "");
			json.put("REC", rec);
			
			JSONObject logJson= new JSONObject();
			logJson.put("URL", "http://vitvUtility.LOGoicecloud.cn/");
			json.put("LOG", logJson);
		} catch (JSONException exp) {
		}
		Logger.log(TAG, "Manifest: " + json.toString());
		return json.toString();
	}

	/**
	 * Returns null when conversion throws, and logs the bundle's own toString instead.
	 */
	final String bundleToString(Bundle extras) {
		String s = null;
		try {
			JSONObject json = bundleToJson(extras);
			s = json.toString();

		} catch (Exception e) {
			Logger.log("BundleToJson", extras.toString());
		}
		return s;
	}

	/**
	 * Recursive: nested Bundles become nested objects, other values are stored as their toString,
	 * and null values are skipped; for example {a:1, b:{c:true}} becomes
	 * {"a":"1","b":{"c":"true"}}.
	 */
	private JSONObject bundleToJson(Bundle bd) throws JSONException {
		JSONObject json = new JSONObject();
		Set<String> set = bd.keySet();
		for(String key:set){
			Object obj = bd.get(key);
			if(obj != null){
				if(obj.getClass() == Bundle.class){
					json.put(key, bundleToJson((Bundle)obj));
				}else{
					if (key == null){
						Logger.log("BundleToJson", "key ==null "+ obj.toString());
					}
					json.put(key,obj.toString());


				}
			}
		}
		return json;
	}

	/**
	 * Produces one {name, pkg} object per entry of the XiriCore app map, in HashMap order; if a
	 * put fails, the partly filled object is still added.
	 */
	final String buildAppList() {
		JSONArray applistArray = new JSONArray();
		HashMap mActionMap = XiriCore.getInstance(context).getAppMap();
		for(Iterator it = mActionMap.keySet().iterator(); it.hasNext();) {
			String packageName = (String)it.next();
			JSONObject appJson = new JSONObject();
			try {
				appJson.put("name", ((CustomAppData)mActionMap.get(packageName)).getDefaultAppName());
				appJson.put("pkg", ((CustomAppData)mActionMap.get(packageName)).getPackageName());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			applistArray.put(appJson);
		}
		
		return applistArray.toString();
	}

	/**
	 * Maps errorCode to a server id: 3 gives SERVER_BJ_ID, 1 or 2 gives SERVER_GZ_ID, and any
	 * other value gives SERVER_DEV_ID.
	 */
	final void onError() {
		Logger.log(TAG, "_onError");
		if(currentId == remoteId){
			if (talkCallback != null)
				talkCallback.onError(errorCode == 3 ? BaseRecognizer.SERVER_BJ_ID
						: ((errorCode == 1) || (errorCode == 2) ? BaseRecognizer.SERVER_GZ_ID
								: BaseRecognizer.SERVER_DEV_ID));
		}
	}

	private BroadcastReceiver receiver = new TalkReceiver(this);
	/**
	 * Field initialisers run before the constructor body, so the session created there receives
	 * this listener rather than null.
	 */
	MessageListener protocolListener = new RemoteTalkHandler(this);

	final void onVolume() {
		Logger.log(TAG, "mRemoteID:" + remoteId + " mCurrentID:" + currentId);
		if (currentId == remoteId) {
			Logger.log(TAG, "_onVolume1");
			if (talkCallback != null){
				talkCallback.onVolume(volume);
				Logger.log(TAG, "_onVolume3 mvol:" + volume);
			}
		}

	}

	final void onReg() {
		Logger.log(TAG, "_onReg mCurrentID=" + currentId + " mRemoteID:"
				+ remoteId);
		if (currentId == remoteId) {
			
			if (talkCallback != null)
				talkCallback.onBeginSpeech();
			// Once the callback knows speech has begun, XiriCore is told to commit the recording.
			XiriCore.getInstance(context).commitRecord();
			Logger.log(TAG, "_onReg");
		}

	}

	final void onRes() {
		Logger.log(TAG, "_onRes");
		if (currentId == remoteId) {
			
			Logger.log(TAG, "mResultNLP:" + resultNlp);
			if (talkCallback != null) {
				talkCallback.onResult(resultNlp);
			}

		}

	}

	static final void onSelect() {
		Logger.log(TAG, "_onSelect");
	}

	static final void onCancel() {
		Logger.log(TAG, "_onCancel");
	}

	public RemoteTalk(Socket newSocket, Context c, TalkListener callback) {
		this.context = c;
		talkListener = callback;
		session = new CommunicationUnit(context, newSocket, protocolListener);
	}

	/**
	 * currentId and the callback are replaced even when the ids differ; in that case nothing is
	 * sent and no state is replayed.
	 */
	public final void start(RemoteCallback callback, int newId, Bundle extras) {
		Logger.log(TAG,"start--------->RemoteTalkId:"+hashCode() +"start talkid:"
				+ newId + "mRemoteID:"+ remoteId +"mState:" + state);
		currentId = newId;
		talkCallback = callback;
		if (currentId == remoteId) {
			JSONObject message = new JSONObject();
			try {
				message.put("cmd", "start");
				message.put("talkid", newId);
				// Refreshes recParams from the engine settings so the language mode in effect now
				// is used for this talk.
				updateParams();
				String recPara = recParams;
				// Appends the talk id after a separator, for example "a=1" with newId 7 becomes
				// "a=1,vitvid=7".
				if (recPara.length() > 0)
					 recPara += ",";
				recPara += "vitvid=" + newId;

				if (extras != null) {
					Logger.logDetail(TAG, "talkStates != null");
					Set<String> keys = extras.keySet();
					Iterator<String> itr = keys.iterator();
					while (itr.hasNext()) {
						String name = itr.next();
						Logger.logDetail(TAG, "key: " + name);
						// Each matched extras key drops its first four characters, so key
						// "rec_lang" with value "x" appends ",lang=x".
						if (name.startsWith(""))
							recPara += ","
									+ name.substring(4)
									+ "="
									+ extras.get(name).toString();
					}
				}else{
					Logger.logDetail(TAG, "talkStates == null");
				}
				
				Logger.log("RemoteTalk", "recPara:  " + recPara);
							// The time and date sent to the server are taken from the current
							// moment plus one minute.
							Date date = new Date();  
							SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
							SimpleDateFormat format1 = new SimpleDateFormat("");
				Logger.log("RemoteTalk", "start   sDateFormat2.format(date)1"
						+  format1.format(date));
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(date);
							// 时间加一分钟
							calendar.add(Calendar.MINUTE,1);
				date = calendar.getTime(); 
				Logger.log("RemoteTalk", "start   sDateFormat2.format(date)2"
						+ format1.format(date));
				recPara = recPara
						+ ",time="+ format1.format(date)
						+ ",date="+ format2.format(date)
						+ ",auth_id=" + DeviceInfo.getAuthId(context)
				+ ",tv_semantic="+ "kcloud";
				
				
				Bundle talkStates = extras;
				if(talkStates == null){
					talkStates = new Bundle();
				}
				// Puts go into a copy, so the caller's extras bundle is left unchanged.
				Bundle newTalkStates = new Bundle(talkStates);
				
				newTalkStates.putString("VAF-Cookie", vafCookie);
				newTalkStates.putString("VAF-Config","");
				if(!"".equals(appList)) {
					String appListString = buildAppList();
					if (!TextUtils.isEmpty(appListString)) {
						newTalkStates.putString("XIRI2_APP_List", appListString);
					}
					newTalkStates.putString("tvmodel",
							DeviceInfo.getModel());
					newTalkStates.putString("firm",
							DeviceInfo.getDispatchChannel(context));
					newTalkStates.putString("uuid",
							DeviceInfo.getUuid(context));
					newTalkStates.putString("devid",
							DeviceInfo.getUuid(context));
					newTalkStates.putString("appid",BaseRecognizer.appId);
					newTalkStates.putString("version",
							DeviceInfo.getVersionName(context));
					newTalkStates.putString("versioncode",
							DeviceInfo.getVersionCode(context) + "");
					newTalkStates.putString("customid", "");
					newTalkStates.putString("callerAppid", BaseRecognizer.appId);
					newTalkStates.putString("", DeviceInfo.getSettingChannel(context));
					newTalkStates.putString("", DeviceInfo.getInitVersion(context));
				}
				
				message.put("recPara", recPara);
				message.put("talkStates",
						bundleToString(newTalkStates));

			} catch (JSONException e) {
				return;
			}
			String content = message.toString();
			Logger.logDetail(TAG, "content: " + content);
			session.send(content);

			// Replays the latest known state right after sending, so a callback attached after
			// that state arrived still gets the event; cancel and select only log.
			switch (state) {
			case 0:
				onCancel();
				break;
			case 2:
				onVolume();
				break;
			case 3:
				onReg();
				break;
			case 4:
				onRes();
				break;
			case 5:
				onError();
				break;
			case 6:
				onSelect();
				break;
			default:
				break;
			}

		}
	}

	@Override
	protected void finalize() throws Throwable {
		Logger.log(TAG, "finalize");
		super.finalize();
	}

	/**
	 * A missing config or mode 1 restores the defaults, modes 2 and 3 add language, accent and
	 * domain prefixes, and any other mode leaves recParams as it was.
	 */
	final void updateParams() {
		EngineConfig newConfig = SettingsStore.getEngineConfig(context);
		if (newConfig == null || newConfig.mode == 1) {
			recParams = defaultParams;
		} else if (newConfig.mode == 2) {
			recParams = "language=zh_cn,accent=cantonese,domain=iat,"
					+ defaultParams;
		} else if (newConfig.mode == 3) {
			recParams = "language=zh_cn,accent=lmz,domain=iat,"
					+ defaultParams;

		}
	}
}

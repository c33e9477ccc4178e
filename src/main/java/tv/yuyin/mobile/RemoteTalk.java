/*
 * Serves one socket connection from a mobile controller. Each message arriving through
 * CommunicationUnit is parsed as JSON and dispatched on its "cmd" field: it either updates the
 * speech-session state and forwards the event to a RemoteStartListener, or acts on the device (key
 * presses, broadcasts, launching or uninstalling apps, a power confirmation dialog). Local code
 * drives the other direction: start, cancel, doBu and toHome build JSON requests and send them
 * over the same unit. mRemoteID comes from the remote "start" message and mCurrentID from the
 * local start call, and speech events reach mListen only while the two are equal. The init reply
 * and start build the same kind of recognition-parameter string from REC_PARA, and add a
 * talk-states bundle converted to JSON.
 */
package tv.yuyin.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.iflytek.xiri.Constants;
import com.iflytek.xiri.XiriCore;

import java.io.File;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.nlp.CustomData;
import tv.yuyin.recognizer.IRecognizer;
import tv.yuyin.servlet.RemoteWebServer;
import tv.yuyin.settings.VoiceManager;
import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.utility.MyLog;
import tv.yuyin.utility.TopActivityManager;
import tv.yuyin.view.WindowConfirmView;

public class RemoteTalk {
	
	private static final String TAG = RemoteTalk.class.getSimpleName();
	
	public static final String ACTION_MOBILE_HOME = "com.iflytek.xiri.mobile.tohome";
	
	private CommunicationUnit mCommUnit = null;
	private RemoteTalkLisener mRemoteTalkListener = null;
	private RemoteStartListener mListen = null;
	
	/**
	 * Talk id given to the latest local start; cancel and doBu reset it to 0 after sending their
	 * message.
	 */
	private int mCurrentID = 0;
	/**
	 * Talk id from the last remote "start" message; it begins at -1 so it cannot match the initial
	 * mCurrentID of 0 before any start arrives.
	 */
	private int mRemoteID = -1;
	private String m_VacResStatus = null;
	private String m_VacResRawText = null;
	private Context mContext = null;
	/**
	 * Last remote event kind: 0 cancel, 1 start, 2 volume, 3 recognizing, 4 result, 5 error, 6
	 * select; start uses it to replay the matching callback.
	 */
	private int mState = 0;
	private int mVol = 0;
	private String mResultNLP = null;
	
	private int m_iErrCode = 0;					///< 错误类型
	
	/**
	 * Sent as "VAF-Cookie" in every talk-states bundle; empty unless set from outside, since the
	 * onCookie branch stores nothing.
	 */
	public String mCookie = "";
	/**
	 * App id sent by the mobile side in init; when non-empty it replaces the device app id in the
	 * manifest and adds the extra device fields to every talk-states bundle.
	 */
	private String mMobileAppid = "";
	/**
	 * Bound to the thread that constructs this object; used only for the delayed app-open check.
	 */
	private Handler mHandler = new Handler();
	private String mUninstallName = "";
	private String mUninstallpkgName = "";
	
	
    /**
     * Remote error codes read by _onError: 1 and 2 both become NET_ERROR, 3 becomes NOSPEAK_ERROR,
     * and any other code becomes RECORD_ERROR.
     */
    private static final int VAF_REC_ERROR_NET		= 1;
    private static final int VAF_REC_ERROR_SERVER	= 2;
    private static final int VAF_REC_NO_SPEAK	= 3;
	
	/**
	 * Input that is not JSON is dropped by the outer catch, and a missing cmd gives "" from
	 * optString, which matches no branch.
	 */
	CommunicationUnit.ICommunicationUnitListener mCommlsn = new CommunicationUnit.ICommunicationUnitListener() {		
		public void onMsgRecv(String msg) {
			MyLog.logD(TAG, "RemoteTalkId:" + RemoteTalk.this.hashCode() + "onMsgRecv msg:" + msg + " mCurrentID" +  mCurrentID);
			try {
				JSONObject info = new JSONObject(msg);
				String cmd = info.optString("cmd");
				// Records the remote talk id and sets state 1, then hands this session to
				// mRemoteTalkListener keyed by its hashCode; that listener is used without a null
				// check, so the constructor must receive one.
				if (cmd.equals("start")) {
					int talkid = info.optInt("talkid");
					boolean isrec = info.optBoolean("startrec");
					mRemoteID = talkid;
					mState = 1;
					MyLog.logD("testtest", "talkid1 =" + talkid);
					mRemoteTalkListener.onStart("" + RemoteTalk.this.hashCode(), isrec, talkid, RemoteTalk.this);
				}else if(cmd.equals("showhelp")){
					XiriCore.getInstance(mContext).shortClick();
				} else if (cmd.equals("onVolume")) {
					// State and volume are stored before the callback so that a later start with a
					// matching id can replay them.
					mState = 2;
					mVol = info.optInt("vol");
					try {
						_onVolume();
					} catch (RemoteException e) {
					}
				} else if (cmd.equals("onError")) {
					// Code and description are kept in fields because _onError reads them, both
					// here and when start replays state 5.
					mState = 5;
					m_iErrCode = info.optInt("errcode");
					m_strErrDes = info.optString("errdes");
					MyLog.logD(TAG, "onError: " + "errcode=" + m_iErrCode +", errdes=" + m_strErrDes);
					try {
						_onError();
					} catch (RemoteException e) {
					}
				} else if (cmd.equals("onReging")) {
					mState = 3;
					try {
						_onReg();
					} catch (RemoteException e) {
					}
				} else if (cmd.equals("onCookie")) {
				}else if (cmd.equals("onResult")) {
					// The result text is taken from the "NLP2" field; optString gives "" when it
					// is absent.
					mState = 4;
					mResultNLP = info.optString("NLP2");
					_onRes();
				} else if (cmd.equals("cancel")) {
					mState = 0;
					try {
						_onCancel();
					} catch (RemoteException e) {
					}
				} else if (cmd.equals("select")) {
					mState = 6;
					m_iSelectIndex = info.optInt("index");
					_onSelect();
				}else if (cmd.equals("init")) {
					// Answers with a manifest, recognition parameters and talk states. Example:
					// appid "m1" turns ",appid=" followed by IRecognizer.APPID in the manifest
					// into ",appid=m1" and adds "appidreplaced": true.
					mMobileAppid = info.optString("appid", "");
					MyLog.logD(TAG, "init");
					JSONObject deviceInfo = new JSONObject();
					try {
						// Both the "short" and "long" entries hold the same ANDROID_ID value.
						deviceInfo.put("short", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
						deviceInfo.put("long", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
						if(!TextUtils.isEmpty(Constants.getUUID(mContext))){
							deviceInfo.put("uuid", Constants.getUUID(mContext));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String manifestString = getManifest();
					if(!"".equals(mMobileAppid)){
						manifestString = manifestString.replace(",appid=" + IRecognizer.APPID, ",appid=" + mMobileAppid);
					}
					if(!TextUtils.isEmpty(Constants.getUUID(mContext))){
						manifestString = manifestString + ",auth_id=" + Constants.getAuthID(mContext);
					}
					if (manifestString.length()>0) {
						JSONObject object = new JSONObject();
						try {
							object.put("cmd", "init");
							if(!"".equals(mMobileAppid)){
								object.put("appidreplaced", true);
							}
							JSONObject inmanifest = new JSONObject(manifestString);
							object.put("manifest", inmanifest);
							String version = Constants.getVersionName(mContext);
							// A version entry is sent only when the version name has at least
							// three dot-separated parts: "2.5.1" gives
							// {Major:2,Minor:5,Revision:1}, while "2.5" sends none.
							if (version != null && version.split("\\.").length > 2) {
								object.put("version", "{Major:"+version.split("\\.")[0]+",Minor:"+version.split("\\.")[1]+",Revision:"+version.split("\\.")[2]+"}");
							}
							object.put("deviceid", deviceInfo.toString());
							object.put("requestport", RemoteWebServer.getInstance(mContext).getPort());
							initPara();
							String mRecPara = REC_PARA;
							if (mRecPara.length() > 0) {
								mRecPara += ",";
							}
							// vitvid is 0 here because no talk id exists yet during init.
							mRecPara += "vitvid=" + 0;
							MyLog.logD(TAG, "recPara: "+" " + mRecPara);
							Date dat=new Date();
							SimpleDateFormat sDateFormat1= new SimpleDateFormat("yyyy-MM-dd");
							SimpleDateFormat sDateFormat2= new SimpleDateFormat("HH:mm:ss");

							MyLog.logD(TAG, "start   sDateFormat2.format(date)1"+sDateFormat2.format(dat));
							// The time and date sent are one minute after now, both taken from the
							// same shifted Date, so at 23:59:30 the date part already names the
							// next day.
							Calendar ca=Calendar.getInstance(); 
							ca.setTime(dat);
							ca.add(Calendar.MINUTE, 1);		
							dat=ca.getTime();
							MyLog.logD(TAG, "start   sDateFormat2.format(date)2"+sDateFormat2.format(dat));
							mRecPara += ",time=" + sDateFormat2.format(dat)+ ",date="+sDateFormat1.format(dat);
							mRecPara += ",auth_id=" + Constants.getAuthID(mContext);
							// The starting bundle is empty, so the talk states contain only the
							// keys added below.
							Bundle rcmd_extend = new Bundle();
							Bundle mTalkStates = rcmd_extend;
							Bundle talkStates = new Bundle(mTalkStates);
							talkStates.putString("VAF-Cookie", mCookie);
							talkStates.putString("VAF-Config", "Xiri3.1");
							// The device and version fields are added only when the mobile side
							// supplied its own app id.
							if(!"".equals(mMobileAppid)){
								String AppListString = getAppListString();
								if(!TextUtils.isEmpty(AppListString)){
									talkStates.putString("XIRI2_APP_List", AppListString);
								}
								talkStates.putString("tvmodel", Constants.getDeviceModel());
								talkStates.putString("firm", Constants.getChannel(mContext));
								talkStates.putString("uuid", Constants.getUUID(mContext));
								talkStates.putString("appid", IRecognizer.APPID);
								talkStates.putString("version", Constants.getVersionName(mContext));
								talkStates.putString("versioncode", ""+Constants.getVersionCode(mContext));
								talkStates.putString("customid", "Xiri");
								talkStates.putString("callerAppid", IRecognizer.APPID);
								talkStates.putString("fc", Constants.getFirstChannel(mContext));
								talkStates.putString("fv", Constants.getFirstVersionName(mContext));
							}
							object.put("recPara", mRecPara);
							object.put("talkStates", BundleToJson(talkStates));
							object.put("tvchannel", Constants.getChannel(mContext));
							mCommUnit.sendMsg(object.toString());
							MyLog.logD(TAG, "send init");
						} catch (JSONException e) {
						}
					}
				}else if (cmd.equals("poweroff")) {
					// The power key is simulated only after the user confirms the dialog;
					// cancelling does nothing.
					MyLog.logD("==>RemoteTalk", "poweroff received");
	                WindowConfirmView.getInstance(mContext).show("确认关机吗？", 
	            		new WindowConfirmView.IConfirm() {
	                    		public void onOK() {
	                    			Bundle runInAnotherAppBundle = new Bundle();
	                    			runInAnotherAppBundle.putInt("keycode", KeyEvent.KEYCODE_POWER);
	                    			XiriCore.getInstance(mContext).runInSystem(runInAnotherAppBundle, "SIMULATEKEY");
	                    		}
	                    		public void onCancel(){
	                    			
	                    		}
	              });
				} else if(cmd.equals("sendBroadcast")){
					try {
						// The "intent" value is an intent URI string parsed by Intent.parseUri;
						// any parse or send exception is dropped.
						String intent = info.optString("intent");
						if(intent != null && !"".equals(intent)){
							mContext.sendBroadcast(Intent.parseUri(intent, 0));
						}
					} catch (Exception e) {
					}
				} else if (cmd.equals("sendkey")) {
					// optInt gives 0 when "key" is missing, and 0 matches no case, so codes not
					// listed below are ignored.
					int keycode = info.optInt("key");
					switch (keycode) {
					// These keys always go straight to KeyManager, whatever app is on top.
					case KeyEvent.KEYCODE_HOME:
					case KeyEvent.KEYCODE_VOLUME_UP:
					case KeyEvent.KEYCODE_VOLUME_DOWN:
					case KeyEvent.KEYCODE_MENU:
					case KeyEvent.KEYCODE_PAGE_UP:
					case KeyEvent.KEYCODE_PAGE_DOWN:
					case KeyEvent.KEYCODE_VOLUME_MUTE:
						KeyManager.sendKey(keycode);
						MyLog.logD("==>RemoteTalk", "SendKey " + keycode);
						break;
						
					// When the named home-shell package is on top, the key is sent as a fixed scan
					// code through SystemSignApkManager instead of as a key event; otherwise
					// KeyManager sends the key code. The same pattern repeats for the other
					// directional and center keys.
					case KeyEvent.KEYCODE_BACK:
					case KeyEvent.KEYCODE_DPAD_UP:
						if("com.coocaa.homeshell"
								.equals(TopActivityManager.getInstance(mContext).getTopActivityPkgName())){
							MyLog.logE(TAG, "TopActivityManager is com.coocaa.homeshell");
							Bundle bundle = new Bundle();
							bundle.putInt("scancode", 103);
							SystemSignApkManager.getInstance(mContext).sendAction(bundle, "SENDSCANCODE");
							break;
						}
						KeyManager.sendKey(keycode);
						break;
						
					case KeyEvent.KEYCODE_DPAD_LEFT:
						if("com.coocaa.homeshell"
								.equals(TopActivityManager.getInstance(mContext).getTopActivityPkgName())){
							MyLog.logE(TAG, "TopActivityManager is com.coocaa.homeshell");
							Bundle bundle = new Bundle();
							bundle.putInt("scancode", 105);
							SystemSignApkManager.getInstance(mContext).sendAction(bundle, "SENDSCANCODE");
							break;
						}
						KeyManager.sendKey(keycode);
						break;
						
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						if("com.coocaa.homeshell"
								.equals(TopActivityManager.getInstance(mContext).getTopActivityPkgName())){
							MyLog.logE(TAG, "TopActivityManager is com.coocaa.homeshell");
							Bundle bundle = new Bundle();
							bundle.putInt("scancode", 106);
							SystemSignApkManager.getInstance(mContext).sendAction(bundle, "SENDSCANCODE");
							break;
						}
						KeyManager.sendKey(keycode);
						break;
						
					case KeyEvent.KEYCODE_DPAD_DOWN:
						if("com.coocaa.homeshell"
								.equals(TopActivityManager.getInstance(mContext).getTopActivityPkgName())){
							MyLog.logE(TAG, "TopActivityManager is com.coocaa.homeshell");
							Bundle bundle = new Bundle();
							bundle.putInt("scancode", 108);
							SystemSignApkManager.getInstance(mContext).sendAction(bundle, "SENDSCANCODE");
							break;
						}
						KeyManager.sendKey(keycode);
						break;
						
					case KeyEvent.KEYCODE_DPAD_CENTER:
						if("com.coocaa.homeshell"
								.equals(TopActivityManager.getInstance(mContext).getTopActivityPkgName())){
							MyLog.logE(TAG, "TopActivityManager is com.coocaa.homeshell");
							Bundle bundle = new Bundle();
							bundle.putInt("scancode", 28);
							SystemSignApkManager.getInstance(mContext).sendAction(bundle, "SENDSCANCODE");
							break;
						}
						KeyManager.sendKey(keycode);
						break;
						
					// The power key is not sent directly; it goes through the same confirmation
					// dialog as the "poweroff" command.
					case KeyEvent.KEYCODE_POWER:
					{
						WindowConfirmView.getInstance(mContext).show("确认关机吗？", 
			            		new WindowConfirmView.IConfirm() {
			                    		public void onOK() {
			                    			Bundle runInAnotherAppBundle = new Bundle();
			                    			runInAnotherAppBundle.putInt("keycode", KeyEvent.KEYCODE_POWER);
			                    			XiriCore.getInstance(mContext).runInSystem(runInAnotherAppBundle, "SIMULATEKEY");
			                    		}
			                    		public void onCancel(){
			                    			
			                    		}
			              }); 
					}
						break;
					}
					
				} else if(cmd.equals("openapp")){
					// Both pkgname and name must be non-empty, and the package must have a launch
					// intent; otherwise nothing happens and no reply is sent.
					final String pkgName = info.optString("pkgname");
					final String name = info.optString("name");
					
					if(pkgName != null && !"".equals(pkgName) && name != null && !"".equals(name)){
						Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(pkgName);
						if(intent != null){
							mContext.startActivity(intent);
							// 2000 ms after launch the top package is checked, and "appopenfailed"
							// is sent back with the app name if the top package is null, empty or
							// a different package.
							mHandler.postDelayed(new Runnable() {
								public void run() {
									String topPackageName = TopActivityManager.getInstance(mContext
											).getTopActivityPkgName();
									if ((topPackageName == null || "".equals(topPackageName)) 
											|| !topPackageName.equals(pkgName)) {
										JSONObject json = new JSONObject();
										try {
											json.put("cmd", "appopenfailed");
											json.put("name", name);
										} catch (JSONException e1) {
										}
										String msg = json.toString();
										MyLog.logE(TAG, msg);
										mCommUnit.sendMsg(msg);
									}
								}
							}, 2000);
						}
					}
				} else if(cmd.equals("installapp")){
					// Only logged; no install is started for this command.
					MyLog.logD("down", "installapp");
					
				} else if(cmd.equals("uninstallapp")){
					// Name and package are stored in fields, then removal is started through
					// unInstallApp.
					mUninstallpkgName = info.optString("pkgname");
					mUninstallName = info.optString("name");
					MyLog.logD(TAG, "uninstallapp: " + mUninstallpkgName);
					unInstallApp(mContext, mUninstallpkgName);
				} else if ("volume".equals(cmd)) {
				}
			} catch (JSONException e) {
			}
			
		}
		
		// A connection-level failure destroys the session through mRemoteTalkListener, and if a
		// talk is active with a matching id, it also reports NET_ERROR to the speech listener.
		public void onError(String msg) {
			MyLog.logD(TAG, "onError---->msg:" + msg);
			if (mRemoteTalkListener != null) {				
				mRemoteTalkListener.onDestory("" + RemoteTalk.this.hashCode(), RemoteTalk.this);
			}
			if (mCurrentID == mRemoteID) {
				if (mListen != null) {
					mListen.onError(IRecognizer.NET_ERROR);
				}
			}
		}
	};
    private String m_strErrDes;							///< 错误描述
    private int m_iSelectIndex = -1;
    private boolean mIsRegister = false;
	/**
	 * The first argument this class passes to both callbacks is its own hashCode as a decimal
	 * string.
	 */
	public interface RemoteTalkLisener {
        void onStart(String packageName, boolean isStartRec, int talkId, RemoteTalk remotetalk);

        void onDestory(String packageName, RemoteTalk remotetalk);
    }

    // 声音识别监听，录音时，识别结果在此处监听，本类内载入相关操作的函数应该在此监听内
    public interface RemoteStartListener{
        // 正在录音，应该切换到正在录音的处理界面
        void onVolume(int vol);

        // 正在识别，应该切换到正在识别的显示界面
        void onRecognizing();

        // 收到结果，应该返回当前显示界面，并对其进行处理
        void onResult(String sRes);

        // 发生错误，应该返回当前显示界面，并停止其他操作
        void onError(int iError);
    };
    
    /**
     * Binds a local listener and talk id. The request is sent only when talkid equals the remote
     * id; in any case mCurrentID and mListen are replaced first. Bundle keys prefixed "NLP-" are
     * appended to the parameters without the prefix, so "NLP-scene" with value "tv" adds
     * ",scene=tv". After sending, the last remote event is replayed so that a listener attached
     * late still sees the current volume, recognizing state, result or error.
     */
    public void start(RemoteStartListener listen, int talkid, Bundle talkStates) {
    	MyLog.logD(TAG, "start--------->RemoteTalkId:" + hashCode() + "start talkid:" + talkid + "mRemoteID:" + mRemoteID + "mState:" + mState);
		mCurrentID = talkid;
		mListen = listen;
		if (mCurrentID == mRemoteID) {
			JSONObject info = new JSONObject();
			try {
				info.put("cmd", "start");
				info.put("talkid", talkid);
				initPara();
				String mRecPara = REC_PARA;
				if (mRecPara.length() > 0) {
					mRecPara += ",";
				}
				mRecPara += "vitvid=" + talkid;
				if(talkStates != null){
					MyLog.logE(TAG, "talkStates != null");
					Iterator<String> iter = talkStates.keySet().iterator();
					while (iter.hasNext()) {
						String tag = iter.next();
						MyLog.logE(TAG, "key: " + tag);
						if (tag.startsWith("NLP-")) {
							// talkStates.get(tag) is dereferenced directly, so a prefixed key
							// mapped to null would throw here rather than be skipped.
							mRecPara += "," + tag.substring(4) + "=" + talkStates.get(tag).toString();
						}
					}
				}else{
					MyLog.logE(TAG, "talkStates == null");
				}
				MyLog.logD(TAG, "recPara: "+" " + mRecPara);
				Date dat=new Date();
				SimpleDateFormat sDateFormat1= new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat sDateFormat2= new SimpleDateFormat("HH:mm:ss");

				MyLog.logD(TAG, "start   sDateFormat2.format(date)1"+sDateFormat2.format(dat));
				Calendar ca=Calendar.getInstance(); 
				ca.setTime(dat);
				ca.add(Calendar.MINUTE, 1);		
				dat=ca.getTime();
				MyLog.logD(TAG, "start   sDateFormat2.format(date)2"+sDateFormat2.format(dat));
				mRecPara += ",time=" + sDateFormat2.format(dat)+ ",date="+sDateFormat1.format(dat);
				mRecPara += ",auth_id=" + Constants.getAuthID(mContext);
				mRecPara += ",tv_semantic=kcloud";
				if(talkStates == null)
					talkStates = new Bundle();
				
				// Works on a copy, so the cookie and device keys added below are never written
				// into the caller's bundle.
				Bundle talkStatesBundle = new Bundle(talkStates);
				talkStatesBundle.putString("VAF-Cookie", mCookie);
				talkStatesBundle.putString("VAF-Config", "Xiri3.1");
				if(!"".equals(mMobileAppid)){
					String AppListString = getAppListString();
					if(!TextUtils.isEmpty(AppListString)){
						talkStatesBundle.putString("XIRI2_APP_List", AppListString);
					}
					talkStatesBundle.putString("tvmodel", Constants.getDeviceModel());
					talkStatesBundle.putString("firm", Constants.getChannel(mContext));
					talkStatesBundle.putString("uuid", Constants.getUUID(mContext));
					// Unlike the init reply, start also sends the UUID under "devid".
					talkStatesBundle.putString("devid", Constants.getUUID(mContext));
					talkStatesBundle.putString("appid", IRecognizer.APPID);
					talkStatesBundle.putString("version", Constants.getVersionName(mContext));
					talkStatesBundle.putString("versioncode", ""+Constants.getVersionCode(mContext));
					talkStatesBundle.putString("customid", "Xiri");
					talkStatesBundle.putString("callerAppid", IRecognizer.APPID);
					talkStatesBundle.putString("fc", Constants.getFirstChannel(mContext));
					talkStatesBundle.putString("fv", Constants.getFirstVersionName(mContext));
				}
				
				info.put("recPara", mRecPara);
				info.put("talkStates", BundleToJson(talkStatesBundle));
			} catch (JSONException e) {
				// On a JSON failure nothing is sent and nothing is replayed, but mCurrentID and
				// mListen have already been replaced.
				return;
			}
			String content = info.toString();
			MyLog.logE(TAG, "content: " + content);
			mCommUnit.sendMsg(content);
			try {
				// State 1 (start) has no case, so a session that has only started replays nothing.
				switch (mState) {
					case 0:
						_onCancel();
						break;
					case 2:
						_onVolume();
						break;
					case 3:
						_onReg();
						break;
					case 4:
						_onRes();
						break;
					case 5:
						_onError();
						break;
					case 6:
						_onSelect();
						break;
				}
			} catch (RemoteException e) {
			}
		}
	}
    
    /**
     * Sends cancel only when talkid is the current talk and that talk matches the remote one;
     * resetting mCurrentID to 0 stops later remote events from reaching the listener, unless the
     * remote id is itself 0.
     */
    public void cancel(int talkid) {
		MyLog.logD(TAG,
				"cancel-------->RemoteTalkId:" + hashCode()	+ "========>cancel talkid:" + talkid + "mCurrentID:" + mCurrentID + "mRemoteID:" + mRemoteID);
		if (talkid == mCurrentID && mCurrentID == mRemoteID) {
			JSONObject info = new JSONObject();
			try {
		        info.put("cmd", "cancel");
			    info.put("talkid", mCurrentID);	       
			} catch (JSONException e) {
			    mCurrentID = 0;
			    return;
			}
			mCurrentID = 0;
			mCommUnit.sendMsg(info.toString());
			MyLog.logD("RemoteTalk", "RemoteTalkId:" + hashCode() + "<========cancel");
		}
	}

	/**
	 * The index argument is not sent; the message carries only "select" and the current talk id,
	 * after which mCurrentID is reset to 0 as in cancel.
	 */
	public void doBu(int index) {
		MyLog.logD(TAG, "doBu-------->RemoteTalkId:" + hashCode() + " finalize()");
		if (mCurrentID == mRemoteID) {
			JSONObject info = new JSONObject();
			try {
				info.put("cmd", "select");
				info.put("talkid", mCurrentID);
			} catch (JSONException e) {
				mCurrentID = 0;
				return;
			}
			mCurrentID = 0;
			mCommUnit.sendMsg(info.toString());
		}
	}

	public void release() {
		
	}
	
	@Override
	protected void finalize() throws Throwable {
		MyLog.logD(TAG, "finalize");
		super.finalize();
	}
	

	
	private void _onError() throws RemoteException {
		MyLog.logD(TAG, "_onError");
    	if (mCurrentID == mRemoteID) {
    		if (null != mListen) {
            	// 语音识别错误，显示对应的错误提示
                int iError = IRecognizer.RECORD_ERROR;
                // The error code is compared here rather than when it arrives, so a replay from
                // start maps it the same way.
                if (m_iErrCode == VAF_REC_NO_SPEAK) {
                	iError = IRecognizer.NOSPEAK_ERROR;
		        } else if (m_iErrCode == VAF_REC_ERROR_NET || VAF_REC_ERROR_SERVER == m_iErrCode) {
		        	iError = IRecognizer.NET_ERROR;
		        }	            
	            mListen.onError(iError);
	    	}  
		} 
	};

	
	private void _onVolume() throws RemoteException {
		MyLog.logD(TAG, "mRemoteID:" + mRemoteID + " mCurrentID:" + mCurrentID);
    	if (mCurrentID == mRemoteID) {
    		MyLog.logD(TAG, "_onVolume1");
    		if (null != mListen) {
    			
                mListen.onVolume(mVol);
                MyLog.logD(TAG, "_onVolume3 mvol:" + mVol );
    		} 
		} 
	};

	/**
	 * Besides notifying the listener, this calls commitRec on XiriCore whenever the ids match,
	 * even when no listener is set.
	 */
	private void _onReg() throws RemoteException {
		MyLog.logD(TAG, "_onReg mCurrentID=" + mCurrentID + " mRemoteID:" + mRemoteID);
		if (mCurrentID == mRemoteID) {
    		if (null != mListen) {
                mListen.onRecognizing();
    		}  
			XiriCore.getInstance(mContext).commitRec();
			
			MyLog.logD(TAG,"_onReg");
		} 
	};

    private void _onRes() {		
		MyLog.logD(TAG, "_onRes");
    	if (mCurrentID == mRemoteID) {
    		MyLog.logD(TAG, "mResultNLP:" + mResultNLP);
    		if (null != mListen) {
    			mListen.onResult(mResultNLP);
	    	}  
		} 
   	};
    
	/**
	 * Select and cancel events only log; neither reaches the speech listener.
	 */
	private void _onSelect() {
		MyLog.logD(TAG, "_onSelect");
	};

	private void _onCancel() throws RemoteException {
		MyLog.logD(TAG, "_onCancel");
	};

	private void _doBu(int index) {
		MyLog.logD(TAG, "_doBu");
	};

	public void commitRec(int id) {
		MyLog.logD(TAG, "commitRec---->id:" + id);
	};

	/**
	 * Field initializers run before this body, so mCommlsn already exists when it is handed to the
	 * CommunicationUnit.
	 */
	public RemoteTalk(Socket sock, Context contxt, RemoteTalkLisener lsn) {
		mContext = contxt;
		mRemoteTalkListener = lsn;
		mCommUnit = new CommunicationUnit(mContext, sock, mCommlsn);
	}
	
	/**
	 * On its first broadcast the receiver unregisters itself if it was flagged as registered, then
	 * restarts the remote talk with no listener, using the broadcast extras as talk states.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	MyLog.logD(TAG, "mReceiver1");
        	if (mIsRegister) {
        		MyLog.logD(TAG, "mReceiver2");
        		mContext.unregisterReceiver(this);
        		mIsRegister = false;
        	}
        	mTalkStates = intent.getExtras();
        	start(null, mRemoteID, mTalkStates);
        }
    };
    
    private Bundle mTalkStates = null;
	
	/**
	 * Tells the mobile side to go home; nothing is sent when the communication unit is null.
	 */
	public void toHome() {
		MyLog.logD(TAG, "---->toHome");
		JSONObject info = new JSONObject();
		try {
			info.put("cmd", "tohome");
		} catch (JSONException e) {
			return;
		}
		if(mCommUnit != null){
			mCommUnit.sendMsg(info.toString());
		}
	}
	
	/**
	 * Base recognition parameters; the manifest sends them as the REC PARA, and REC_PARA adds the
	 * caller app id to them.
	 */
	private String REC_START_PARA = "sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000,usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";
	private String REC_PARA = REC_START_PARA + ",caller.appid=" + IRecognizer.APPID;
	
	private void unInstallApp(Context ctx, String pkgname){
		if(XiriCore.getInstance(mContext).canRunInSystem()){
			Bundle bundle = new Bundle();
			bundle.putString("uninstallpackage", pkgname);
			XiriCore.getInstance(mContext).runInSystem(bundle, "SILENCEUNINSTALL");
		}else {
			// 通过程序的包名创建URI
			Uri packageURI = Uri.parse("package:" + pkgname);

			// 创建Intent意图
			Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 执行卸载程序
			ctx.startActivity(intent);
		}
		
	}
	
	private void installApp(Context context, String apkdir){
		File apkfile = new File(apkdir);
		if (apkfile.exists()) {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(
					Uri.fromFile(new File(apkfile.getAbsolutePath())),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}
	
	/**
	 * Replaces REC_PARA with one of three fixed strings chosen by the saved language: 1 or no
	 * saved data gives the base string, while 2 and 3 add language, accent and domain keys in
	 * front of it. Any other language value leaves REC_PARA unchanged.
	 */
	private void initPara(){
		VoiceManager.TTSPreferData data = VoiceManager.readPreferences(mContext);
		if(data != null){
			if(data.language == 1){
				REC_PARA = "sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000,usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";
			}else if(data.language == 2){
				REC_PARA = "language=zh_cn,accent=cantonese,domain=iat,sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000,usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";
			}else if(data.language == 3){
				REC_PARA = "language=zh_cn,accent=lmz,domain=iat,sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000,usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";
			}
		}else{
			REC_PARA = "sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000,usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";
		}
	}
	
	/**
	 * Builds the manifest JSON sent in the init reply; a JSONException stops the build and returns
	 * whatever was added up to that point.
	 */
	private String getManifest() {
		JSONObject tmpObj = new JSONObject();
		try {
			tmpObj.put("Version", Constants.getVersionName(mContext));
			tmpObj.put("Name", "TV_YUYIN");
			
			JSONObject tts = new JSONObject();
			tts.put("INIT", "timeout=2000");
			tts.put("appid", IRecognizer.APPID);
			tts.put("PARA", "ent=vivi21");
			tts.put("USELOCAL", "1");
			tmpObj.put("TTS", tts);

			String REC_INIT_PARA = "server_url=http://dev.speech.example/index.htm,appid="+IRecognizer.APPID+",output=1,cfg_file=/mnt/sda/sda1/msc.cfg";
			JSONObject rec = new JSONObject();
			// The same UUID is appended under both "dvc" and "uuid", followed by the auth id.
			String rec_init_para = REC_INIT_PARA + ",dvc="
					+ Constants.getUUID(mContext);
			rec_init_para += ",uuid="
					+ Constants.getUUID(mContext);
			rec_init_para += ",auth_id="
					+ Constants.getAuthID(mContext);
			rec.put("INIT", rec_init_para);
			rec.put("ENT", "tv");
			rec.put("PARA", REC_START_PARA);
			rec.put("RATE", 1600);
			rec.put("NLP", "http://nlp.speech.example/");
			rec.put("NetCheckURL1", "www.baidu.com");
			rec.put("NetCheckURL2", "www.sina.com.cn");
			tmpObj.put("REC", rec);
			
			JSONObject log = new JSONObject();
			log.put("URL", "http://log.speech.example/");
			tmpObj.put("LOG", log);
		} catch (JSONException e) {
		}
		MyLog.logD(TAG, "Manifest: " + tmpObj.toString());
		return tmpObj.toString();				
	}
	
	/**
	 * Returns null when the conversion throws, and logs the bundle instead.
	 */
	private String BundleToJson(Bundle b) {
		String ret;
		try
		{
			ret = __BundleToJsonObject(b).toString();
		}
		catch(Exception ex) 
		{
			MyLog.logD("BundleToJson", b.toString());
			ret = null;
		}
		return ret;
	}

	/**
	 * Nested Bundles become nested objects, and every other value is stored through toString. Null
	 * values are skipped, and the exact class check means a subclass of Bundle is stored as a
	 * string rather than as an object.
	 */
	private JSONObject __BundleToJsonObject(Bundle b) throws Exception {

		JSONObject jo = new JSONObject();
		for (String key : b.keySet()) {
			Object value = b.get(key);
			if (value != null) {
				if (value.getClass() == Bundle.class)
					jo.put(key, __BundleToJsonObject((Bundle)value));
				else {
					if (key == null) {
						MyLog.logD("BundleToJson", "key ==null " + value.toString());
					}
					jo.put(key, value.toString());
				}
			}
		}

		return jo;
	}
	
	/**
	 * Produces one {name, pkg} object per entry of the core's app map, or "[]" when the map is
	 * empty; a failed put still adds the partly filled object.
	 */
	private String getAppListString() {
		JSONArray list = new JSONArray();
		HashMap<String, CustomData> map = XiriCore.getInstance(mContext)
				.getAppMap();
		for (String k : map.keySet()) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("name", map.get(k).getAppName());
				obj.put("pkg", map.get(k).getPkg());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			list.put(obj);
		}
		return list.toString();
	}
	
}

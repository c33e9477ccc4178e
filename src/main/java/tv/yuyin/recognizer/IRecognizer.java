/*
 * Base class for speech recognizers. It defines the callbacks a recognizer reports to, the
 * server-choice and error constants, and the request parameter string. It also keeps the init
 * parameter string, a server URL plus the app id, in private SharedPreferences. getInitPara loads
 * the stored value once and caches it in a static. setInitPara saves a new value only if
 * getInitPara has already opened the preferences.
 */
package tv.yuyin.recognizer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @ClassName: IRecognizer
 */
public abstract class IRecognizer {
	public interface IXiriRecognizerListener {
	    public void onResult(String s);
	    public void onError(int i);
	    public void onVolume(int i);
	    public void onRecognizing();
	}
	public static final int AUTO_SERVER = 0x3001;
    public static final int GUANGZHOU_SERVER = 0x3002;
    public static final int BEIJING_SERVER = 0x3003;
	
	public static int RECORD_ERROR = 0x2001;
    public static int NET_ERROR = 0x2002;
    public static int NOSPEAK_ERROR = 0x2003;
    public static String APPID = "YOUR_APP_ID";
    /**
     * The default is used until getInitPara finds a stored value under paraKey.
     */
    private static String INIT_PARA = "server_url=http://dev.voicecloud.cn/index.htm,appid="+IRecognizer.APPID;
    private static String sharedPrefrenceName = "VOICESERVER";
    private static String paraKey = "INITPARA";
    public static String REC_PARA = "sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000,usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";
    static SharedPreferences sp;
    static SharedPreferences.Editor editor;
    public static boolean isLogin = false;
    public abstract void start(IXiriRecognizerListener lsn,String extrastring,int conType);
    public abstract void commit();
    public abstract void cancel();
    public static String getInitPara(Context context){
    	// Only the first call reads preferences; later calls return the cached string whatever
    	// context they pass.
    	if(sp == null){
    		sp = context.getSharedPreferences(sharedPrefrenceName, Context.MODE_PRIVATE);
    		INIT_PARA = sp.getString(paraKey, INIT_PARA);
    	}
    	return INIT_PARA;
    }
    /**
     * Writes only the stored preference and leaves INIT_PARA as it is, so getInitPara keeps
     * returning the old cached value in this process.
     */
    public static void setInitPara(int location){
    	// If getInitPara was never called, sp is null, no editor is made, and nothing is saved.
    	if(editor == null && sp != null){
    		editor = sp.edit();
    	}
    	String PARA = "";
		switch (location) {
		case AUTO_SERVER:
			PARA = "server_url=http://dev.voicecloud.cn/index.htm,appid="+IRecognizer.APPID;
			if (editor != null) {
				editor.putString(paraKey, PARA);
				editor.commit();
			}
			break;
		case GUANGZHOU_SERVER:
			PARA = "server_url=http://gz.voicecloud.cn/index.htm,appid=" + IRecognizer.APPID;
			if (editor != null) {
				editor.putString(paraKey, PARA);
				editor.commit();
			}
			break;
		case BEIJING_SERVER:
			PARA = "server_url=http://bj.voicecloud.cn/index.htm,appid=" + IRecognizer.APPID;
			if (editor != null) {
				editor.putString(paraKey, PARA);
				editor.commit();
			}
			break;
		// An unknown location leaves the stored value unchanged.
		default:
			break;
		}
	}
}

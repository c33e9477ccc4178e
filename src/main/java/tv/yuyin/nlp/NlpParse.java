/*
 * Turns one recognized utterance into a single action on the TV voice assistant. process parses
 * the XML recognition result, stores the request token in mToken and cancels pending work, then
 * hands a ParamObj to a Looper thread that the constructor starts. WorkHandler on that thread
 * first checks fixed hot phrases. It then runs the LSOpen scene and global parsers, serializes the
 * XML, and asks MSPK to choose among the xml, scene and global candidates. A winning scene or
 * global candidate becomes an Intent; on the XML path, getResElementKcloud picks one result
 * element and searchApps maps its focus to an action code. All actions go to MainHandler, which
 * calls AppExecutor and then ResultNotifier, and every stage compares its pToken with mToken so
 * work from a superseded request is dropped.
 */
package tv.yuyin.nlp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.xiri.XiriConfig;
import com.iflytek.xiri.lsopen.LSOpen;
import com.iflytek.xiri.mspk.MSPK;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tv.yuyin.app.AppExecutor;
import tv.yuyin.i.CurrentAppInfo;
import tv.yuyin.i.DebugLog;
import tv.yuyin.i.XmlTextUtils;
import android.os.Looper;
import com.iflytek.xiri.ResultNotifier;
import com.iflytek.xiri.TextFeedback;
import com.iflytek.xiri.XiriState;
import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import tv.yuyin.app.DebugLauncher;
import tv.yuyin.util.TopActivityMonitor;

public class NlpParse {
	/**
	 * Log tag shared by the nested handler and runnable classes, which reach it through their
	 * NlpParse reference.
	 */
	String 	   TAG 				 		= NlpParse.class.getSimpleName();
	Context    mContext; 
	AppExecutor  mAppExecute; 
	/**
	 * mMainHandler runs its messages on the thread that built this object. mPtHandler belongs to
	 * the worker thread and stays null until that thread has set it and counted down mPtReady.
	 */
	Handler    mMainHandler ;
	Handler    mPtHandler ;
	/**
	 * One-shot gate with a count of 1. EngineInitRunnable releases it right after it assigns
	 * mPtHandler, and process waits on it, so the first request can never see a null worker
	 * handler.
	 */
	final CountDownLatch mPtReady = new CountDownLatch(1);
	/**
	 * Token of the newest process call. The worker and getResElementKcloud compare each
	 * ParamObj.pToken against it. For example, if request 5 is still parsing when request 6
	 * arrives, mToken becomes 6 and request 5 returns at its next comparison without posting
	 * anything.
	 */
	int        mToken ;
	/**
	 * Maps a scene name to a focus name. initSceneMap creates it lazily the first time
	 * getResElementKcloud reaches its scene-default step.
	 */
	private HashMap mSceneMap;
	/**
	 * Keycodes that let a clear cmd result keep the focus in getResElementKcloud when other
	 * focuses compete with it. A clear cmd whose keycode is not listed is dropped in favour of the
	 * next clear focus.
	 */
	private HashSet mKeySet;
	/**
	 * Set after the first process call loads the two native libraries, so later calls skip
	 * System.loadLibrary.
	 */
	private boolean mIsEngineLoad = false;
	
	/**
	 * DO_XML is a message what. The constants from DO_VIDEO to DO_DISPATER travel in arg1 of a
	 * DO_XML message. MainHandler's switch uses their decimal forms, for example 0x00010011 is
	 * 65553 and 0x00100110 is 1048848, so a value changed here must also be changed there.
	 */
	private final int DO_XML 		 		= 0x00010001;//调起本地语义的 xml
	private final int DO_VIDEO	 		    = 0x00010011;//搜点播的视频
	private final int DO_TVLIVE 	 		= 0x00010012;//频道切换
	private final int DO_TVBACK 	 		= 0x00010013;//转播回看
	private final int DO_EPG 		 		= 0x00010014;//节目单查询
	private final int DO_APP 		 		= 0x00010015;//应用
	private final int DO_STOCK 		 		= 0x00010016;//股票
	private final int DO_WEATHER 	 		= 0x00010017;//天气
	private final int DO_WEBSITE 	 		= 0x00010018;//网站
	private final int DO_AIRCONTROL  		= 0x00010019;//空调
	private final int DO_CINEMAS 	 		= 0x00100110;//电影票
	private final int DO_DIALOG      		= 0x00100111;//对话
	private final int DO_FLIGHT      		= 0x00100112;//机票
	private final int DO_TRAIN       		= 0x00100113;//火车票
	private final int DO_MAP 		         = 0x00100114;//地图
	private final int DO_MERCHANDISE 	     = 0x00100115;//商品搜索
	private final int DO_MUSIC 		         = 0x00100116;//点歌
	private final int DO_SEARCH 	         = 0x00100117;//全局搜索
	private final int DO_FANCONTROL    	     = 0x00100118;//风扇控制
	private final int DO_SYSTEMCONTROL	     = 0x00100119;//系统控制(音量调高调低、静音)
	private final int DO_BAIKE            = 0x00100120;//百科
	private final int DO_RECIPE           = 0x00100121;//菜谱
	private final int DO_PLAYRECORD       = 0x00100122;//播放记录
	private final int DO_KTV              = 0x00100123;//k歌
	private final int DO_SETCHANNEL       = 0x00100124;//存台
	private final int DO_TRANSLATE        = 0x00100125;//翻译
	private final int DO_FILTERVIDEO        = 0x00100126;//视频搜索筛选
	private final int DO_TRANSLATE2       = 0x00100127;//翻译2
	private final int DO_DISPATER       = 0x00100128;//游击手
	
	
	/**
	 * Sent as arg1 of DO_XML. It matches no case in MainHandler's inner switch, so it always
	 * reaches executeDefault.
	 */
	private final int DO_NO  		        = 0x10000001;//没有动作 此时有 tips
	/**
	 * DO_SCENE through DO_TIPS are message whats with decimal values 65538 to 65542. MainHandler
	 * routes them to executeScene, executeLocal, executeGlobal, DebugLauncher and TextFeedback
	 * respectively.
	 */
	private final int DO_SCENE  		    = 0x00010002;//进入后续的scene语义解析
	private final int DO_LOCAL  		    = 0x00010003;
	private final int DO_GLOBAL  		    = 0x00010004;
	private final int DO_DEBUG              = 0x00010005;
	private final int DO_TIPS               = 0x00010006;//Tips
	/**
	 * The only what that WorkHandler acts on (decimal 69633). process removes any queued message
	 * of this kind before it posts a new one.
	 */
	private final int NLP_PARSE             = 0x00011001;//NLP解析
	/**
	 * Sent as arg1 of a DO_SCENE message whose obj is null. MainHandler turns 131073, 131074 and
	 * 131075 into the forward, backward and unsupported prompt texts shown by executeScene.
	 */
	private final int SCENE_TIP_FORWARD     = 0x00020001;//当前场景快进
	private final int SCENE_TIP_BACK        = 0x00020002;//当前场景快退
	private final int SCENE_TIP_UNSUPPORT   = 0x00020003;//当前场景不支持
	
	
	
	/**
	 * The no-argument Handler constructor used by MainHandler binds to the calling thread's Looper
	 * and throws if that thread has none. So this object must be built on a thread with a Looper,
	 * and every action later runs on that thread.
	 */
	public NlpParse(Context context, AppExecutor appExcute) {
		mContext        = context;
		mAppExecute     = appExcute; 
		mMainHandler    = new MainHandler(this);
		mKeySet         = new HashSet(); 
		// These are the keycodes a clear cmd result needs to hold its focus in
		// getResElementKcloud. Some of them are also sorted into action groups by searchApps' cmd
		// branch.
		mKeySet.add("KON00001");
		mKeySet.add("KON00002");
		mKeySet.add("KON00003");
		mKeySet.add("KON00004");
		mKeySet.add("KON00005");
		mKeySet.add("KON00007");
		mKeySet.add("KON00008");
		mKeySet.add("KON00009");
		mKeySet.add("KON00010");
		mKeySet.add("KON00011");
		mKeySet.add("KON00012");
		mKeySet.add("KON00014");
		mKeySet.add("KON00036");
		mKeySet.add("KON00037");
		mKeySet.add("KON00038");
		mKeySet.add("KON00039");
		mKeySet.add("KON00040");
		mKeySet.add("KON00041");
		mKeySet.add("KON00042");
		mKeySet.add("KON00045");
		mKeySet.add("KON00046");
		mKeySet.add("KON00047");
		mKeySet.add("KON00048");
		mKeySet.add("KON00058");
		mKeySet.add("KON00063");
		mKeySet.add("KON00064");
		mKeySet.add("KON00065");
		mKeySet.add("KON00067");
		mKeySet.add("KON00068");
		mKeySet.add("KON00072");
		mKeySet.add("KON00073");
		mKeySet.add("KON00074");
		mKeySet.add("KON00077");
		mKeySet.add("KON00086");
		mKeySet.add("KON00091");
		mKeySet.add("KON00093");
		mKeySet.add("KON00101");
		mKeySet.add("KON00103");
		mKeySet.add("KON00105");
		mKeySet.add("KON00106");
		mKeySet.add("KON00107");
		mKeySet.add("KON00108");
		mKeySet.add("KON00111");
		mKeySet.add("KON00114");
		mKeySet.add("KON00128");
		mKeySet.add("KON00129");
		mKeySet.add("KON00133");
		mKeySet.add("KON00134");
		mKeySet.add("KON00158");
		mKeySet.add("KON00180");
		mKeySet.add("KON00181");
		mKeySet.add("KON00182");
		mKeySet.add("KON00203");
		mKeySet.add("KON00204");
		mKeySet.add("KON00212");
		mKeySet.add("KON00220");
		mKeySet.add("KON00232");
		mKeySet.add("KON00233");
		mKeySet.add("KON00234");
		mKeySet.add("KON00235");
		mKeySet.add("KON00236");
		mKeySet.add("KON00240");
		mKeySet.add("KON00241");
		mKeySet.add("KON00250");
		
		// Starts the Looper thread that hosts WorkHandler. It is not joined; process blocks on
		// mPtReady instead.
		new Thread(new EngineInitRunnable(this)).start();
	}
	
	/**
	 * Returns the raw text at once, while parsing and acting continue on the worker thread. The
	 * XML result is expected in strJson and is parsed as XML. token becomes mToken. hmAPP feeds
	 * getLsSetArray. The flags and topScene are copied into ParamObj for the branching done later.
	 */
	public String process(Intent intent,String strJson,int token,HashMap hmAPP,boolean isTvlive,boolean isTvback, boolean isWeatherScene, String topScene){
		String rawText = null;
		Document doc     = null;
		try {
			// getBytes uses the platform default charset. If parsing throws, doc stays null and
			// the worker stops at its null check. If parsing works but there is no rawtext
			// element, the NullPointerException is caught here and doc is kept, so the worker goes
			// on with the fixed error text as rawText.
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(strJson.getBytes()));
			if(doc!=null){
				Element node = (Element) doc.getElementsByTagName("rawtext").item(0);
				rawText      = node.getTextContent();
			}
		} catch (Exception e) { 
	        DebugLog.log(TAG, "Doc parse exception");
	        rawText = "语义解析出错了."; 
		}
        // The native libraries are loaded on the calling thread before any request reaches the
        // worker, which calls LSOpen and MSPK.
        if (!mIsEngineLoad) {
            System.loadLibrary("vitvlsopen");
            System.loadLibrary("vitvmspk");
            mIsEngineLoad = true;
        }
		// mToken is updated before any cancelling. A stage of an older request that is already
		// running then sees the mismatch at its next token check.
		mToken = token;
		// Drops action messages that earlier requests have queued but not yet handled. DO_TIPS and
		// DO_DEBUG messages are not removed, so those still run.
		mMainHandler.removeMessages(DO_SCENE);
		mMainHandler.removeMessages(DO_LOCAL);
		mMainHandler.removeMessages(DO_GLOBAL);
		mMainHandler.removeMessages(DO_XML);
		// Waits until the worker thread has created mPtHandler before it is dereferenced.
		boolean interrupted = false;
		while (true) {
			try {
				mPtReady.await();
				break;
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted) Thread.currentThread().interrupt();
		// Removes a queued parse that has not started yet. A parse that is already running is
		// stopped by the token checks instead.
		mPtHandler.removeMessages(NLP_PARSE);
		// Packs the request for the worker. sceneToken is not set here, so on this path it keeps
		// the int default of 0.
		ParamObj pObj = new ParamObj(this);
		pObj.rawText = rawText;
		pObj.doc     = doc;
		pObj.pToken  = token;
		pObj.appMap  = hmAPP;
		pObj.sceneIntent = intent;
		pObj.isTvlive    = isTvlive;
		pObj.isTvback    = isTvback;
		pObj.isWeatherScene = isWeatherScene;
		pObj.topScene  = topScene;
		Message msg  = mPtHandler.obtainMessage(NLP_PARSE);
		msg.obj      = pObj;
		mPtHandler.sendMessage(msg);
		return rawText;
	}
	
	/**
	 * Builds the private library directory from the parent of the files directory, for example
	 * /data/data/p/files gives /data/data/p/lib/. If the engine .so exists there, its cfg file
	 * there is used; otherwise the /system/lib copy is used. Return codes are only logged. The
	 * worker calls this for every parse and pairs it with finitEngine.
	 */
	final void initEngine(){
		String strPath = mContext.getFilesDir().getParent()+File.separator+"lib"+File.separator;
		File   	file   = new File(strPath+"libvitvlsopen.so");
		int    ret    = 0;
		if(file.exists())
			ret = LSOpen.lsopenInit(strPath+"libvitvlsopencfg.so");
		else
			ret = LSOpen.lsopenInit("/system/lib/libvitvlsopencfg.so");
		DebugLog.log(TAG, "lsopenInit ret:"+ret);
		file   = new File(strPath+"libvitvmspk.so");
		if(file.exists())
			ret = MSPK.mspkInit(strPath+"libvitvmspkcfg.so");
		else
			ret = MSPK.mspkInit("/system/lib/libvitvmspkcfg.so");
		DebugLog.log(TAG, "mspkInit ret:"+ret);
	}
	
	/**
	 * Shuts down both engines after MSPK has produced its result. The next parse initializes them
	 * again through initEngine.
	 */
	final void finitEngine(){
		int ret = LSOpen.lsopenFini();
		DebugLog.log(TAG, "lsopenFini ret:"+ret);
		ret = MSPK.mspkFini();
		DebugLog.log(TAG, "mspkFini ret:"+ret);
	}

	//本地的场景 语义拼装
	final void searchApps(ParamObj pObj,SceneData sData,Element foucsE) {
		// Reads the focus text of the chosen element and posts one action message for it; the
		// handler does the work, not this method. Branches with a sub-type pick a more specific
		// action code from the element's children. An unknown focus posts DO_NO. A cmd element
		// whose object has no keycode posts nothing at all.
		DebugLog.log(TAG, "searchApps");
		String 			rawText = pObj.rawText;
		boolean 		isTvback  = pObj.isTvback;
		String focus = foucsE.getElementsByTagName("focus").item(0).getTextContent();
		DebugLog.log(TAG, "searchApps focus="+focus);
		if("air_control".equals(focus)){//空调
			Message msg = mMainHandler.obtainMessage(DO_XML);
			msg.arg1 = DO_AIRCONTROL;
			msg.obj  = foucsE;
			mMainHandler.sendMessage(msg);
		}else if("translation".equals(focus)){//翻译
			Message msg = mMainHandler.obtainMessage(DO_XML);
			msg.arg1 = DO_TRANSLATE;
			msg.obj  = foucsE;
			mMainHandler.sendMessage(msg);
		}else if("video".equals(focus)){
			// getEpisdoe returns a value above 0 only when every child of the object is named
			// episdoe, season or intention. With such an object and a scene that exposes
			// $P(_EPISODE), the request becomes an INDEX scene intent. For example, episdoe 5
			// sends index 5 to the scene's package.
			int episdoe = getEpisdoe(foucsE);
			if(episdoe>0 && sData!=null && sData.getPmap()!=null && sData.getPmap().containsKey("$P(_EPISODE)")){//集数操作 
				Intent intent = new Intent();
				intent.putExtra("_action", "INDEX");
				intent.putExtra("index", episdoe);
				intent.putExtra("_command", (String)sData.getPmap().get("$P(_EPISODE)"));
				intent.putExtra("_scene", sData.getSceneName());
				intent.setPackage(sData.getPkg());
				intent.putExtra("_objhash", sData.getSceneHash());
				intent.putExtra("_token", pObj.pToken);
				Message msg = mMainHandler.obtainMessage(DO_SCENE);
				msg.obj  = intent;
				mMainHandler.sendMessage(msg);
				
			}else{
				//转播回看
				if(foucsE.getElementsByTagName("action").getLength()>0){//面向回看处理 --处理转播回看
					Element element1 = (Element) foucsE.getElementsByTagName("action").item(0);
					if(element1.getElementsByTagName("operation").getLength()>0){
						String operation = ((Element) element1.getElementsByTagName("operation").item(0)).getTextContent();
						if("look_back".equals(operation)){
							Message msg = mMainHandler.obtainMessage(DO_XML);
							msg.arg1 = DO_TVBACK;
							msg.obj  = foucsE;
							mMainHandler.sendMessage(msg);
							return ;
						}
					}
				}
				// Each name starts as an empty string, so a missing element counts as empty in the
				// TextUtils.isEmpty tests below.
				String name = "";
				String nameOrig = "";
				if(foucsE.getElementsByTagName("name")!=null&& foucsE.getElementsByTagName("name").getLength()>0){
					name = foucsE.getElementsByTagName("name").item(0).getTextContent();
				}
				if(foucsE.getElementsByTagName("name_orig")!=null&& foucsE.getElementsByTagName("name_orig").getLength()>0){
					nameOrig = foucsE.getElementsByTagName("name_orig").item(0).getTextContent();
				}
				int sum = 0;
				// Counts the categories that are 直播, 电视 or 转播. For example, categories [直播, 电视]
				// give sum 2 out of 2 and lead to DO_TVLIVE. Categories [直播, 电影] give sum 1 out of
				// 2 and lead to DO_EPG.
				if(foucsE.getElementsByTagName("object").getLength()>0){//媒资类别分析 --普通视频 直播 转播 全球直播
					Element element1 = (Element) foucsE.getElementsByTagName("object").item(0);
					if(element1.getElementsByTagName("category").getLength()>0){
						NodeList list = element1.getElementsByTagName("category");
						for(int k=0;k<list.getLength();k++){
							Element temp = (Element) list.item(k);
							if("直播".equals(temp.getTextContent()) || "电视".equals(temp.getTextContent()) || "转播".equals(temp.getTextContent())){
								sum++;
							}
						}
						// A non-empty name or name_orig makes this a title search, whatever the
						// categories say.
						if(!TextUtils.isEmpty(name) ||  !TextUtils.isEmpty(nameOrig)){//命中点播
							Message msg = mMainHandler.obtainMessage(DO_XML);
							msg.arg1 = DO_VIDEO;
							msg.obj  = foucsE;
							mMainHandler.sendMessage(msg);
							return ;
						}else if(sum==list.getLength()){//命中直播
							Message msg = mMainHandler.obtainMessage(DO_XML);
							msg.arg1 = DO_TVLIVE;
							msg.obj  = foucsE;
							mMainHandler.sendMessage(msg);
							return ;
						}else if(sum > 0){//命中 epq
							Message msg = mMainHandler.obtainMessage(DO_XML);
							msg.arg1 = DO_EPG;
							msg.obj  = foucsE;
							mMainHandler.sendMessage(msg);
							return ;
						}
					}
				}
				// Reached when there is no object, the object has no category, or no category
				// matched the live set (sum 0). In each case the request becomes a video search.
				Message msg = mMainHandler.obtainMessage(DO_XML);
				msg.arg1 = DO_VIDEO;
				msg.obj  = foucsE;
				mMainHandler.sendMessage(msg);
			}
		}else if("tvchannel".equals(focus)){//没有newtimes 类 则直播
			// An object with a category means a schedule query (DO_EPG). Otherwise the isTvback
			// flag passed to process picks between DO_TVBACK and DO_TVLIVE.
			if(foucsE.getElementsByTagName("object").getLength()>0 &&  ((Element)foucsE.getElementsByTagName("object").item(0)).getElementsByTagName("category").getLength() > 0){//epg
				Message msg = mMainHandler.obtainMessage(DO_XML);
				msg.arg1 = DO_EPG;
				msg.obj  = foucsE;
				mMainHandler.sendMessage(msg);
			}else if(isTvback){
				Message msg = mMainHandler.obtainMessage(DO_XML);
				msg.arg1 = DO_TVBACK;
				msg.obj  = foucsE;
				mMainHandler.sendMessage(msg);
			}else{
				Message msg = mMainHandler.obtainMessage(DO_XML);
				msg.arg1 = DO_TVLIVE;
				msg.obj  = foucsE;
				mMainHandler.sendMessage(msg);
			}
		}else if("epg".equals(focus)){
			if(foucsE.getElementsByTagName("action").getLength()>0){//面向回看处理 --处理转播回看
				Element element1 = (Element) foucsE.getElementsByTagName("action").item(0);
				if(element1.getElementsByTagName("operation").getLength()>0){
					String operation = ((Element) element1.getElementsByTagName("operation").item(0)).getTextContent();
					if("look_back".equals(operation)){
						Message msg = mMainHandler.obtainMessage(DO_XML);
						msg.arg1 = DO_TVBACK;
						msg.obj  = foucsE;
						mMainHandler.sendMessage(msg);
						return ;
					}
				}
			}else{//epq 过滤历史的
				// Without an action, a named object with a date that has already passed is sent as
				// a video search instead of a schedule query.
				if(foucsE.getElementsByTagName("object").getLength()>0){
					Element object = (Element) foucsE.getElementsByTagName("object").item(0);
					if(object.getElementsByTagName("name").getLength()>0 && foucsE.getElementsByTagName("datetime").getLength()>0){
						Element datetime = (Element) foucsE.getElementsByTagName("datetime").item(0);
						if(datetime.getElementsByTagName("date").getLength()>0){
							String date = ((Element) datetime.getElementsByTagName("date").item(0)).getTextContent();
							// The date is parsed as midnight local time. So today's date is
							// already before the current time and gives DO_VIDEO, while tomorrow's
							// date gives DO_EPG. An unparseable date leaves tt at 0, which also
							// gives DO_VIDEO.
							SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
							long tt =0;
							try {
								tt = sim.parse(date).getTime();
							} catch (Exception e) {
							}
							if(tt < System.currentTimeMillis()){
								Message msg = mMainHandler.obtainMessage(DO_XML);
								msg.arg1 = DO_VIDEO;
								msg.obj  = foucsE;
								mMainHandler.sendMessage(msg);
								return ;
							}
						}
					}
				}
				
			}
			
			// The schedule query is the fallback for an epg focus: an action other than look_back,
			// or no past date.
			Message msg = mMainHandler.obtainMessage(DO_XML);
			msg.arg1 = DO_EPG;
			msg.obj  = foucsE;
			mMainHandler.sendMessage(msg);
		}else if("weather".equals(focus)){
			// Weather mode is set in XiriConfig before the weather action is posted, so it is
			// already in place when AppExecutor handles the message.
			XiriConfig.getInstance(mContext).setWeatherMode(true);
			Message msg = mMainHandler.obtainMessage(DO_XML);
			msg.arg1 = DO_WEATHER;
			msg.obj  = foucsE;
			mMainHandler.sendMessage(msg);
		}else if("stock".equals(focus)){
			Message msg = mMainHandler.obtainMessage(DO_XML);
			msg.arg1 = DO_STOCK;
			msg.obj  = foucsE;
			mMainHandler.sendMessage(msg);
		}else if("app".equals(focus)){//应用
			// An app result whose first category is 回看 is handled as playback of past broadcasts,
			// not as an app launch.
			if(foucsE.getElementsByTagName("object").getLength()>0){//首先区分是不是回看
				Element st= (Element) foucsE.getElementsByTagName("object").item(0);
				if(st.getElementsByTagName("category").getLength()>0){
					String category = ((Element) st.getElementsByTagName("category").item(0)).getTextContent();
					if("回看".equals(category)){
						Message msg = mMainHandler.obtainMessage(DO_XML);
						msg.arg1 = DO_TVBACK;
						msg.obj  = foucsE;
						mMainHandler.sendMessage(msg);
						return ;
					}
				}
			}
			Message msg = mMainHandler.obtainMessage(DO_XML);
			msg.arg1 = DO_APP;
			msg.obj  = foucsE;
			mMainHandler.sendMessage(msg);
		}else if("cinemas".equals(focus)){//电影票
			Message msg = mMainHandler.obtainMessage(DO_XML);
			msg.arg1 = DO_CINEMAS;
			msg.obj  = foucsE;
			mMainHandler.sendMessage(msg);
		}else if("dialog".equals(focus)){
			// Only the first topic is checked. namecard and query_recipe get their own actions;
			// any other topic, or no topic, stays DO_DIALOG.
			if(foucsE.getElementsByTagName("object").getLength()>0){//dialog 细分
				Element object = (Element) foucsE.getElementsByTagName("object").item(0);
				if(object.getElementsByTagName("topic").getLength()>0){
					String topic = ((Element) object.getElementsByTagName("topic").item(0)).getTextContent();
					if("namecard".equals(topic)){//名片百科
						Message msg = mMainHandler.obtainMessage(DO_XML);
						msg.arg1 = DO_BAIKE;
						msg.obj  = foucsE;
						mMainHandler.sendMessage(msg);
						return ;
					}else if("query_recipe".equals(topic)){//菜谱
						Message msg = mMainHandler.obtainMessage(DO_XML);
						msg.arg1 = DO_RECIPE;
						msg.obj  = foucsE;
						mMainHandler.sendMessage(msg);
						return ;
					}
				}
			}
			Message msg = mMainHandler.obtainMessage(DO_XML);
			msg.arg1 = DO_DIALOG;
			msg.obj  = foucsE;
			mMainHandler.sendMessage(msg);
		}else if("flight".equals(focus)){//机票
			Message msg = mMainHandler.obtainMessage(DO_XML);
			msg.arg1 = DO_FLIGHT;
			msg.obj  = foucsE;
			mMainHandler.sendMessage(msg);
		}else if("train".equals(focus)){//火车票
			Message msg = mMainHandler.obtainMessage(DO_XML);
			msg.arg1 = DO_TRAIN;
			msg.obj  = foucsE;
			mMainHandler.sendMessage(msg);
		}else if("map".equals(focus)){//地图
			Message msg = mMainHandler.obtainMessage(DO_XML);
			msg.arg1 = DO_MAP;
			msg.obj  = foucsE;
			mMainHandler.sendMessage(msg);
		}else if("merchandise".equals(focus)){//商品搜索
			Message msg = mMainHandler.obtainMessage(DO_XML);
			msg.arg1 = DO_MERCHANDISE;
			msg.obj  = foucsE;
			mMainHandler.sendMessage(msg);
		}else if("music".equals(focus)){//点歌
			// Text starting with 我想唱, 我要唱 or 唱, or the karaoke package being in front, makes the
			// request karaoke. Any other text stays a song request.
			if(rawText.startsWith("我想唱") || rawText.startsWith("我要唱") || rawText.startsWith("唱") || "com.iflytek.aichang.tv".equals(CurrentAppInfo.getInstance(mContext).getTopPackage())){//K歌
				Message msg = mMainHandler.obtainMessage(DO_XML);
				msg.arg1 = DO_KTV;
				msg.obj  = foucsE;
				mMainHandler.sendMessage(msg);
			}else{
				Message msg = mMainHandler.obtainMessage(DO_XML);
				msg.arg1 = DO_MUSIC;
				msg.obj  = foucsE;
				mMainHandler.sendMessage(msg);
			}
		}else if("other".equals(focus)){//全局搜索
			// For other results: when the action has no channel, the front karaoke app wins first,
			// then a music topScene, then an existing object as a video search. Otherwise a video
			// search is built from the raw text. With no action element at all, the result goes to
			// DO_SEARCH.
			if(foucsE.getElementsByTagName("action").getLength()>0){
				Element st= (Element) foucsE.getElementsByTagName("action").item(0);
				if(st.getElementsByTagName("channel").getLength()<=0){//没有 channel
					if("com.iflytek.aichang.tv".equals(CurrentAppInfo.getInstance(mContext).getTopPackage())){//K歌
						Message msg = mMainHandler.obtainMessage(DO_XML);
						msg.arg1 = DO_KTV;
						msg.obj  = foucsE;
						mMainHandler.sendMessage(msg);
						return ;
					}else if("music".equals(pObj.topScene)){//在音乐场景时点歌
						Message msg = mMainHandler.obtainMessage(DO_XML);
						msg.arg1 = DO_MUSIC;
						msg.obj  = foucsE;
						mMainHandler.sendMessage(msg);
						return ;
					}
					if(foucsE.getElementsByTagName("object")!=null && foucsE.getElementsByTagName("object").getLength()!=0){
						Message msg = mMainHandler.obtainMessage(DO_XML);
						msg.arg1 = DO_VIDEO;
						msg.obj  = foucsE;
						mMainHandler.sendMessage(msg);
						return ;
					}
					// The synthetic element has the form result > focus(video) + object > name(raw
					// text), so the video handler sees the whole utterance as the title.
					try {//用原文拼装视频搜索
						Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
						Element result_element = doc.createElement("result");
						Element  focusSceane= doc.createElement("focus");
						focusSceane.setTextContent("video");
						result_element.appendChild(focusSceane);
						Element  object = doc.createElement("object");
						Element  name   = doc.createElement("name");
						name.setTextContent(pObj.rawText);
						object.appendChild(name);
						result_element.appendChild(object);
						Message msg = mMainHandler.obtainMessage(DO_XML);
						msg.arg1 = DO_VIDEO;
						msg.obj  = result_element;
						mMainHandler.sendMessage(msg);
						return ;
					} catch (ParserConfigurationException e) {
						Message msg = mMainHandler.obtainMessage(DO_XML);
						msg.arg1 = DO_VIDEO;
						msg.obj  = foucsE;
						mMainHandler.sendMessage(msg);
						return ;
					}
				}
				String operation = ((Element) st.getElementsByTagName("channel").item(0)).getTextContent();
				// An empty channel or the literal "defaut" is handled like a missing channel. Any
				// other channel value falls through to DO_SEARCH.
				if("".equals(operation)||"defaut".equals(operation)){
					if("com.iflytek.aichang.tv".equals(CurrentAppInfo.getInstance(mContext).getTopPackage())){//K歌
						Message msg = mMainHandler.obtainMessage(DO_XML);
						msg.arg1 = DO_KTV;
						msg.obj  = foucsE;
						mMainHandler.sendMessage(msg);
						return ;
					}else if("music".equals(pObj.topScene)){//在音乐场景时点歌
						Message msg = mMainHandler.obtainMessage(DO_XML);
						msg.arg1 = DO_MUSIC;
						msg.obj  = foucsE;
						mMainHandler.sendMessage(msg);
						return ;
					}
					Message msg = mMainHandler.obtainMessage(DO_XML);
					msg.arg1 = DO_VIDEO;
					msg.obj  = foucsE;
					mMainHandler.sendMessage(msg);
					return ;
				}
			}
			Message msg = mMainHandler.obtainMessage(DO_XML);
			msg.arg1 = DO_SEARCH;
			msg.obj  = foucsE;
			mMainHandler.sendMessage(msg);
		}else if("website".equals(focus)){//网站
			Message msg = mMainHandler.obtainMessage(DO_XML);
			msg.arg1 = DO_WEBSITE;
			msg.obj  = foucsE;
			mMainHandler.sendMessage(msg);
		}else if("match".equals(focus)){//体育
			Message msg = mMainHandler.obtainMessage(DO_XML);
			msg.arg1 = DO_VIDEO;
			msg.obj  = foucsE;
			mMainHandler.sendMessage(msg);
		}else if("cmd".equals(focus)){//按键等
			// Keycodes are sorted into air conditioner, fan, system settings, play record, live,
			// save channel and back-to-live groups. A keycode outside every group posts DO_NO. An
			// object without a keycode element posts nothing.
			if(foucsE.getElementsByTagName("object").getLength()>0){
				Element st= (Element) foucsE.getElementsByTagName("object").item(0);
				if(st.getElementsByTagName("keycode").getLength()>0){
					String keycode = ((Element) st.getElementsByTagName("keycode").item(0)).getTextContent();
					if("KON00036".equals(keycode) || "KON00037".equals(keycode) 
							|| "KON00038".equals(keycode) || "KON00039".equals(keycode) 
                            || "KON00040".equals(keycode) || "KON00041".equals(keycode) 
                            || "KON00042".equals(keycode) || "KON00045".equals(keycode)
                            || "KON00063".equals(keycode) || "KON00064".equals(keycode) 
                            || "KON00065".equals(keycode) || "KON00067".equals(keycode)){//空调
						Message msg = mMainHandler.obtainMessage(DO_XML);
						msg.arg1 = DO_AIRCONTROL;
						msg.obj  = foucsE;
						mMainHandler.sendMessage(msg);
						
					}else if("KON00072".equals(keycode) || "KON00073".equals(keycode) 
							|| "KON00074".equals(keycode) || "KON00077".equals(keycode)){//风扇
						Message msg = mMainHandler.obtainMessage(DO_XML);
						msg.arg1 = DO_FANCONTROL;
						msg.obj  = foucsE;
						mMainHandler.sendMessage(msg);
					}else if("KON00004".equals(keycode) || "KON00005".equals(keycode) 
							|| "KON00212".equals(keycode) || "KON00232".equals(keycode)
                            || "KON00003".equals(keycode) || "KON00203".equals(keycode) 
                            || "KON00204".equals(keycode) || "KON00002".equals(keycode)
                            || "KON00134".equals(keycode) || "KON00181".equals(keycode) 
                            || "KON00233".equals(keycode) || "KON00182".equals(keycode)
                            || "KON00180".equals(keycode) || "KON00234".equals(keycode) 
                            || "KON00236".equals(keycode) || "KON00235".equals(keycode)
                            || "KON00158".equals(keycode) || "KON00048".equals(keycode) 
                            || "KON00103".equals(keycode) || "KON00058".equals(keycode)
                            || "KON00011".equals(keycode)
							){//音量 亮度 饱和度 对比度 清晰度 色度
						Message msg = mMainHandler.obtainMessage(DO_XML);
						msg.arg1 = DO_SYSTEMCONTROL;
						msg.obj  = foucsE;
						mMainHandler.sendMessage(msg);
					}else if("KON00220".equals(keycode)){//开始记录
						Message msg = mMainHandler.obtainMessage(DO_XML);
						msg.arg1 = DO_PLAYRECORD;
						msg.obj  = foucsE;
						mMainHandler.sendMessage(msg);
					}else if("KON00129".equals(keycode)){//直播
						Message msg = mMainHandler.obtainMessage(DO_XML);
						msg.arg1 = DO_TVLIVE;
						msg.obj  = foucsE;
						mMainHandler.sendMessage(msg);
					}else if("KON00068".equals(keycode)){//存台
						Message msg = mMainHandler.obtainMessage(DO_XML);
						msg.arg1 = DO_SETCHANNEL;
						msg.obj  = foucsE;
						mMainHandler.sendMessage(msg);
					}else if("KON00001".equals(keycode)){//返回直播
						Message msg = mMainHandler.obtainMessage(DO_XML);
						msg.arg1 = DO_TVLIVE;
						msg.obj  = foucsE;
						mMainHandler.sendMessage(msg);
					}else{
						Message msg = mMainHandler.obtainMessage(DO_XML);
						msg.arg1 = DO_NO;
						msg.obj  = foucsE;
						mMainHandler.sendMessage(msg);
					}
				}
			}else{
				Message msg = mMainHandler.obtainMessage(DO_XML);
				msg.arg1 = DO_NO;
				msg.obj  = foucsE;
				mMainHandler.sendMessage(msg);
			}
		}else{
			Message msg = mMainHandler.obtainMessage(DO_XML);
			msg.arg1 = DO_NO;
			msg.obj  = foucsE;
			mMainHandler.sendMessage(msg);
		}
		
		
	}
    
    //格式化 lsidOpen的参数
    final JSONArray getLsSetArray(HashMap map){
    	// Collects, for each CustomData in the map, its LSOpen local and global JSON objects,
    	// skipping nulls. The order follows HashMap iteration. A null map gives an empty array, so
    	// the worker's lsopenSet receives "[]".
    	JSONArray array = new JSONArray();
    	if(map!=null){
    		Iterator it = map.keySet().iterator();
    		while(it.hasNext()){
    			String key = (String) it.next();
    			CustomData cData = (CustomData) map.get(key);
    			JSONObject clObject = cData.getLsOpenLocal();
    			if(clObject!=null) array.put(clObject);
    			JSONObject cgObject = cData.getLsOpenGlobal();
    			if(cgObject!=null) array.put(cgObject);
    		}
    	}
		DebugLog.log(TAG, "lsSetArray:"+array.toString());
    	return array;
    }
    
    /**
     * Builds a scene or global intent from an LSOpen result. semantic.slots.id becomes _command,
     * and each key in slots.info becomes a string extra. For example
     * {"semantic":{"slots":{"id":"c1","info":{"k":"v"}}}} gives _command "c1" and k "v". A missing
     * semantic gives an empty intent, and a missing id gives _command "" because of optString.
     */
    final Intent getCustomIntent(JSONObject obj){
		Intent intent = new Intent();
		JSONObject semObj = obj.optJSONObject("semantic");
		if(semObj!=null){
			DebugLog.log(TAG, "semObj:"+semObj.toString());
			JSONObject slotsObj = semObj.optJSONObject("slots");
			if(slotsObj!=null){
				DebugLog.log(TAG, "slotsObj:"+slotsObj.toString());
				String cmdKey = slotsObj.optString("id");
				DebugLog.log(TAG, "cmdKey:"+cmdKey);
				intent.putExtra("_command", cmdKey);
				JSONObject infoObj = slotsObj.optJSONObject("info");
				if(infoObj!=null){
					Iterator it = infoObj.keys();
					while(it.hasNext()){
						String value_key = (String) it.next();
						String value     = infoObj.optString(value_key);
						DebugLog.log(TAG, "value_key:"+value_key);
						DebugLog.log(TAG, "value:"+value);
						intent.putExtra(value_key, value);
					}
				}
			}
		}
		return intent;
	}
    

	//处理kcloud的逻辑 
	final Element getResElementKcloud(ParamObj pObj,HashMap hVector,HashMap hPrior,NodeList resList,SceneData sData){
		// Picks one result element from hVector (focus to element) for searchApps, or returns null
		// after posting a message itself or when the token is stale. hPrior holds each focus's
		// result position as a string. hVector is the caller's map and is changed in place when
		// cinemas or cmd entries are removed.
		DebugLog.log(TAG, "getResElementKcloud pObj.toScene:"+pObj.topScene);
		Element focus = null;
		List vClear  =  new ArrayList();
		List vUnClear =  new ArrayList();
		// cinemas is dropped whenever any other focus is present. With only one focus it stays.
		if(hVector.size() > 1){//过滤 cinemas
			if(hVector.containsKey("cinemas")){
				hVector.remove("cinemas");
			}
		}
		// A cmd carrying one of these five keycodes is dropped when another focus exists. With cmd
		// alone it stays.
		if(hVector.size() > 1){//过滤 cmd 
			if(hVector.containsKey("cmd")){
				Element    e1 = (Element) hVector.get("cmd");
				String keyCode = "";
				try {
					if(e1.getElementsByTagName("object").getLength()>0){
						Element node = (Element) e1.getElementsByTagName("object").item(0);
						if(node.getElementsByTagName("keycode").getLength()>0){
							keyCode = ((Element) node.getElementsByTagName("keycode").item(0)).getTextContent();
						}
					}
				} catch (Exception e) {
				}
				if(keyCode.equals("KON00096") || keyCode.equals("KON00097") || keyCode.equals("KON00098") || keyCode.equals("KON00099") || keyCode.equals("KON00094")){//过滤与 声音控制的 重复key
					hVector.remove("cmd");
				}
			}
		}
		// If CurrentAppInfo has no top activity name, its fallback value is used for the
		// video-search check below.
		String topA   = CurrentAppInfo.getInstance(mContext).getTopActivity();
		if(TextUtils.isEmpty(topA)){
			topA   = CurrentAppInfo.getInstance(mContext).getFallbackTopActivity();
		}
		DebugLog.log(TAG, "topA:"+topA);
		//视频搜索前台的特殊处理
		if("tv.yuyin.app.video.VideoSearchActivity".equals(topA) && hVector.containsKey("video") && pObj.rawText.startsWith("筛选")){//视频搜索 中进入 筛选
			Message msg = mMainHandler.obtainMessage(DO_XML);
			msg.arg1 = DO_FILTERVIDEO;
			msg.obj  = hVector.get("video");
			mMainHandler.sendMessage(msg);
			return null;
		}
		
		// Splits the focuses into clear and unclear lists using each element's intention.
		// intention clear goes to vClear; intention unclear is skipped entirely; everything else
		// goes to vUnClear. HashMap iteration decides the list order, not the result order in the
		// document.
		Iterator it = hVector.keySet().iterator();
		
		while(it.hasNext()){
			String key = (String) it.next();
			Element e   = (Element) hVector.get(key);
			String intent = "";
			if(e.getElementsByTagName("intention").getLength() > 0){
				intent = ((Element) e.getElementsByTagName("intention").item(0)).getTextContent();
			}
			if("clear".equals(intent)){
				vClear.add(key);
				continue;
			}
			if("unclear".equals(intent)){
				continue;
			}
			if("other".equals(key)){//other 的动作判断 channel operation
				
				if(e.getElementsByTagName("action").getLength()>0){
					Element action = (Element) e.getElementsByTagName("action").item(0);
					String channel   = "";
					String operation = "";
					if(action.getElementsByTagName("channel").getLength()>0){
						channel = ((Element) action.getElementsByTagName("channel").item(0)).getTextContent();
					}
					if(action.getElementsByTagName("operation").getLength()>0){
						operation = ((Element) action.getElementsByTagName("operation").item(0)).getTextContent();
					}
					// An other result with a search operation and no channel takes no part in the
					// choice.
					if(TextUtils.isEmpty(channel) && "search".equals(operation)){//无 channel 的搜索不参与选择
						continue;
					}
					
				}
			}
			vUnClear.add(key);
			
		}
	
		
		String focusString = "";
		if(vClear.size()>0){
			// A clear tvchannel is returned at once and beats every other clear focus.
			if(vClear.contains("tvchannel")){
				return (Element) hVector.get("tvchannel");
			}else if(vClear.contains("video")){
				//视频 名字类型 和 原名 大于1 的时候 处理clear
				Element e  = (Element) hVector.get("video");
				if(e!=null){
					String nameOrig = "";
					String name = "";
					// If any name equals name_orig, the video element is returned at once. After
					// the loop, name holds the last name checked.
					if( e.getElementsByTagName("name_orig")!=null && e.getElementsByTagName("name_orig").getLength()>0){
						nameOrig = e.getElementsByTagName("name_orig").item(0).getTextContent();
					}
					if( e.getElementsByTagName("name")!=null ){
						int count = e.getElementsByTagName("name").getLength();
						boolean isExists = false;
						for(int k=0;k<count;k++){
							name = e.getElementsByTagName("name").item(k).getTextContent();
							if(name.equals(nameOrig)){
								isExists = true;
								break;
							}
						}
						if(isExists) return (Element) e;
					}
					// When a video title is present but does not match exactly, video is removed
					// from the clear list whenever other clear focuses exist. This leaves the
					// choice to them.
					if(!TextUtils.isEmpty(name) || !TextUtils.isEmpty(nameOrig)){//多意 去除 video 域名
						if(vClear.size() > 1){
							int index = -1;
							for(int k=0;k<vClear.size();k++){
								if("video".equals(vClear.get(k))){
									index = k;
									break;
								}
							}
							if(index >=0 && index<vClear.size()) vClear.remove(index);
						}
					}
				}
			}
			// A clear cmd keeps the focus when it is the only focus or its keycode is in mKeySet.
			// For example, a clear cmd with an unlisted keycode next to a clear music result is
			// removed, and the focus becomes the first remaining clear entry. If none remain,
			// focusString stays empty.
			if(vClear.contains("cmd")){//去除解析失败的key
				if(hVector.size() <= 1){
					focusString = "cmd";
				}else{
					String key = getKeyCode((Element) hVector.get("cmd"));
					if(!mKeySet.contains(key)){
						vClear.remove("cmd");
						if(vClear.size()>0){
							focusString = (String) vClear.get(0);
						}
					}else{
						focusString = "cmd";
					}
				}
			}else{
				focusString = (String) vClear.get(0);
			}
		}
		// With no clear choice, the unclear focus with the lowest result position wins. For
		// example, video at position 2 and music at position 0 give music. Because min starts at
		// 1000, a position of 1000 or more is never picked.
		if(TextUtils.isEmpty(focusString)){//处理unclear
			int min = 1000;
			for(int k=0;k<vUnClear.size();k++){
				String index = (String) hPrior.get(vUnClear.get(k));
				int    p = Integer.parseInt(index);
				if(p < min){
					min = p;
					focusString = (String) vUnClear.get(k);
				}
			}
		}
		
		// cmd results act on the current scene; dialog may be redirected by topScene; any other
		// focus is returned as it is. Paths that remove cmd or find no usable dialog topic
		// continue to the fallback steps after this block.
		if(hVector.containsKey(focusString)){//优先级处理
			// Each scene keycode below needs a specific command key in the scene's parameter map.
			// If the key is present, an intent is built and posted. If it is missing and cmd is
			// the only focus, an unsupported prompt is posted. Otherwise cmd is removed so another
			// focus can win.
			if("cmd".equals(focusString)){//与业务状态相关的
				Element     element = (Element) hVector.get("cmd");
				String keyCode = "";
				try {
					if(element.getElementsByTagName("object").getLength()>0){
						Element node = (Element) element.getElementsByTagName("object").item(0);
						if(node.getElementsByTagName("keycode").getLength()>0){
							keyCode = ((Element) node.getElementsByTagName("keycode").item(0)).getTextContent();
						}
					}
				} catch (Exception e) {
				}
				// This keycode never builds an intent. With $P(_PLAY) it posts the
				// SCENE_TIP_FORWARD prompt, and alone without it the SCENE_TIP_BACK prompt.
				if("KON00105".equals(keyCode)){
					if(sData!=null && sData.getPmap()!=null && sData.getPmap().containsKey("$P(_PLAY)")){
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.arg1 = SCENE_TIP_FORWARD;
						msg.obj  = null; 
						mMainHandler.sendMessage(msg);
						return null;
					}else if(hVector.size()==1){
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.arg1 = SCENE_TIP_BACK;
						msg.obj  = null; 
						mMainHandler.sendMessage(msg);
						return null;
					}else {
						hVector.remove("cmd");
					}
				}else if("KON00107".equals(keyCode)){
					if(sData!=null && sData.getPmap()!=null && sData.getPmap().containsKey("$P(_PLAY)")){
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.arg1 = SCENE_TIP_BACK;
						msg.obj  = null; 
						mMainHandler.sendMessage(msg);
						return null;
					}else if(hVector.size()==1){
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.arg1 = SCENE_TIP_UNSUPPORT;
						msg.obj  = null; 
						mMainHandler.sendMessage(msg);
						return null;
					}else {
						hVector.remove("cmd");
					}
				}else if("KON00008".equals(keyCode)){//播放
					if(sData!=null && sData.getPmap()!=null && sData.getPmap().containsKey("$P(_PLAY)")){
						Intent intent = new Intent();
						intent.putExtra("_action", "PLAY");
						intent.putExtra("_command", (String)sData.getPmap().get("$P(_PLAY)"));
						intent.putExtra("_scene", sData.getSceneName());
						intent.setPackage(sData.getPkg());
						intent.putExtra("_objhash", sData.getSceneHash());
						intent.putExtra("_token", pObj.pToken);
						if(mToken != pObj.pToken){//token错误情况
							return null;
						}
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.obj  = intent; 
						mMainHandler.sendMessage(msg);
						return null;
					}else if(hVector.size()==1){
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.arg1 = SCENE_TIP_UNSUPPORT;
						msg.obj  = null; 
						mMainHandler.sendMessage(msg);
						return null;
					}else {
						hVector.remove("cmd");
					}
				}else if("KON00009".equals(keyCode)){//暂停
					if(sData!=null && sData.getPmap()!=null && sData.getPmap().containsKey("$P(_PLAY)")){
						Intent intent = new Intent();
						intent.putExtra("_action", "PAUSE");
						intent.putExtra("_command", (String)sData.getPmap().get("$P(_PLAY)"));
						intent.putExtra("_scene", sData.getSceneName());
						intent.setPackage(sData.getPkg());
						intent.putExtra("_objhash", sData.getSceneHash());
						intent.putExtra("_token", pObj.pToken);
						if(mToken != pObj.pToken){//token错误情况
							return null;
						}
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.obj  = intent; 
						mMainHandler.sendMessage(msg);
						return null;
					}else if(hVector.size()==1){
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.arg1 = SCENE_TIP_UNSUPPORT; 
						msg.obj  = null; 
						mMainHandler.sendMessage(msg);
						return null;
					}else {
						hVector.remove("cmd");
					}
				}else if("KON00106".equals(keyCode)){//快进
					if(sData!=null && sData.getPmap()!=null && sData.getPmap().containsKey("$P(_PLAY)")){
						Intent intent = new Intent();
						intent.putExtra("_action", "FORWARD");
						Element object = (Element) element.getElementsByTagName("object").item(0);
						float t1 = 0.0f;
						float t2 = 0.0f; 
						float t3 = 0.0f;
						float hour = 0.0f;
						float minute = 0.0f;
						float second = 0.0f;
						try {
							if(object.getElementsByTagName("hour").getLength()>0){
								hour = Float.parseFloat(((Element) object.getElementsByTagName("hour").item(0)).getTextContent());
							}
							if(object.getElementsByTagName("minute").getLength()>0){
								minute = Float.parseFloat(((Element) object.getElementsByTagName("minute").item(0)).getTextContent());
							}
							if(object.getElementsByTagName("second").getLength()>0){
								second = Float.parseFloat(((Element) object.getElementsByTagName("second").item(0)).getTextContent());
							}
							
						} catch (Exception e) {	
						}
						t1 = hour * 60.0f  * 60.0f;
						t2 = minute * 60f;
						t3 = second;
						intent.putExtra("offset", (int)(t3+(t2+t1)));
						intent.putExtra("_command", (String)sData.getPmap().get("$P(_PLAY)"));
						intent.putExtra("_scene", sData.getSceneName());
						intent.setPackage(sData.getPkg());
						intent.putExtra("_objhash", sData.getSceneHash());
						intent.putExtra("_token", pObj.pToken);
						if(mToken != pObj.pToken){//token错误情况
							return null;
						}
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.obj  = intent; 
						mMainHandler.sendMessage(msg);
						
						return null;
					}else if(hVector.size()==1){
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.arg1 = SCENE_TIP_UNSUPPORT; 
						msg.obj  = null; 
						mMainHandler.sendMessage(msg);
						return null;
					}else {
						hVector.remove("cmd");
					}
				}else if("KON00108".equals(keyCode)){//快退
					if(sData!=null && sData.getPmap()!=null && sData.getPmap().containsKey("$P(_PLAY)")){
						Intent intent = new Intent();
						intent.putExtra("_action", "BACKWARD");
						Element object = (Element) element.getElementsByTagName("object").item(0);
						float t1 = 0.0f;
						float t2 = 0.0f; 
						float t3 = 0.0f;
						float hour = 0.0f;
						float minute = 0.0f;
						float second = 0.0f;
						try {
							if(object.getElementsByTagName("hour").getLength()>0){
								hour = Float.parseFloat(((Element) object.getElementsByTagName("hour").item(0)).getTextContent());
							}
							if(object.getElementsByTagName("minute").getLength()>0){
								minute = Float.parseFloat(((Element) object.getElementsByTagName("minute").item(0)).getTextContent());
							}
							if(object.getElementsByTagName("second").getLength()>0){
								second = Float.parseFloat(((Element) object.getElementsByTagName("second").item(0)).getTextContent());
							}
							
						} catch (Exception e) {	
						}
						t1 = hour * 60f  * 60f;
						t2 = minute * 60f;
						t3 = second;
						intent.putExtra("offset", (int)(t3+(t2+t1)));
						intent.putExtra("_command", (String)sData.getPmap().get("$P(_PLAY)"));
						intent.putExtra("_scene", sData.getSceneName());
						intent.setPackage(sData.getPkg());
						intent.putExtra("_objhash", sData.getSceneHash());
						intent.putExtra("_token", pObj.pToken);
						if(mToken != pObj.pToken){//token错误情况
							return null;
						}
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.obj  = intent; 
						mMainHandler.sendMessage(msg);
						return null;
					}else if(hVector.size()==1){
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.arg1 = SCENE_TIP_UNSUPPORT; 
						msg.obj  = null;                                              
						mMainHandler.sendMessage(msg);
						return null;
					}else {
						hVector.remove("cmd");
					}
				}else if("KON00010".equals(keyCode)){//继续
					if(sData!=null && sData.getPmap()!=null && sData.getPmap().containsKey("$P(_PLAY)")){
						Intent intent = new Intent();
						intent.putExtra("_action", "RESUME");
						intent.putExtra("_command", (String)sData.getPmap().get("$P(_PLAY)"));
						intent.putExtra("_scene", sData.getSceneName());
						intent.setPackage(sData.getPkg());
						intent.putExtra("_objhash", sData.getSceneHash());
						intent.putExtra("_token", pObj.pToken);
						if(mToken != pObj.pToken){//token错误情况
							return null;
						}
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.obj  = intent; 
						mMainHandler.sendMessage(msg);
						return null;
					}else if(hVector.size()==1){
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.arg1 = SCENE_TIP_UNSUPPORT; 
						msg.obj  = null;                                              
						mMainHandler.sendMessage(msg);
						return null;
					}else {
						hVector.remove("cmd");
					}
				}else if("KON00093".equals(keyCode)){//重新播放
					if(sData!=null && sData.getPmap()!=null && sData.getPmap().containsKey("$P(_PLAY)")){
						Intent intent = new Intent();
						intent.putExtra("_action", "RESTART");
						intent.putExtra("_command", (String)sData.getPmap().get("$P(_PLAY)"));
						intent.putExtra("_scene", sData.getSceneName());
						intent.setPackage(sData.getPkg());
						intent.putExtra("_objhash", sData.getSceneHash());
						intent.putExtra("_token", pObj.pToken);
						if(mToken != pObj.pToken){//token错误情况
							return null;
						}
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.obj  = intent; 
						mMainHandler.sendMessage(msg);
						return null;
					}else if(hVector.size()==1){
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.arg1 = SCENE_TIP_UNSUPPORT; 
						msg.obj  = null;                                              
						mMainHandler.sendMessage(msg);
						return null;
					}else {
						hVector.remove("cmd");
					}
				}else if("KON00111".equals(keyCode) || "KON00091".equals(keyCode)){//上一集
					if(sData!=null && sData.getPmap()!=null && sData.getPmap().containsKey("$P(_EPISODE)")){
						Intent intent = new Intent();
						intent.putExtra("_action", "PREV");
						intent.putExtra("_command", (String)sData.getPmap().get("$P(_EPISODE)"));
						intent.putExtra("_scene", sData.getSceneName());
						intent.setPackage(sData.getPkg());
						intent.putExtra("_objhash", sData.getSceneHash());
						intent.putExtra("_token", pObj.pToken);
						if(mToken != pObj.pToken){//token错误情况
							return null;
						}
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.obj  = intent; 
						mMainHandler.sendMessage(msg);
						return null;
					}else if(hVector.size()==1){
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.arg1 = SCENE_TIP_UNSUPPORT; 
						msg.obj  = null;                                              
						mMainHandler.sendMessage(msg);
						return null;
					}else {
						hVector.remove("cmd");
					}
				}else if("KON00114".equals(keyCode) ||  "KON00092".equals(keyCode)){//下一集
					if(sData!=null && sData.getPmap()!=null && sData.getPmap().containsKey("$P(_EPISODE)")){
						Intent intent = new Intent();
						intent.putExtra("_action", "NEXT");
						intent.putExtra("_command", (String)sData.getPmap().get("$P(_EPISODE)"));
						intent.putExtra("_scene", sData.getSceneName());
						intent.setPackage(sData.getPkg());
						intent.putExtra("_objhash", sData.getSceneHash());
						intent.putExtra("_token", pObj.pToken);
						if(mToken != pObj.pToken){//token错误情况
							return null;
						}
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.obj  = intent; 
						mMainHandler.sendMessage(msg);
						return null;
					}else if(hVector.size()==1){
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.arg1 = SCENE_TIP_UNSUPPORT; 
						msg.obj  = null;                                              
						mMainHandler.sendMessage(msg);
						return null;
					}else {
						hVector.remove("cmd");
					}
				}else if("KON00101".equals(keyCode) || "KON00086".equals(keyCode)|| "KON00241".equals(keyCode)){//直接集数播放
					if(sData!=null && sData.getPmap()!=null && sData.getPmap().containsKey("$P(_EPISODE)")){
						Intent intent = getEpisdoIntent(element, sData, pObj.pToken);
						if(mToken != pObj.pToken){//token错误情况
							return null;
						}
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.obj  = intent; 
						mMainHandler.sendMessage(msg);
						
						return null;
					}else if(hVector.size()==1){
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.arg1 = SCENE_TIP_UNSUPPORT; 
						msg.obj  = null;                                              
						mMainHandler.sendMessage(msg);
						return null;
					}else {
						hVector.remove("cmd");
					}
				}else if("KON00014".equals(keyCode)){//页码选择
					if(sData!=null && sData.getPmap()!=null && sData.getPmap().containsKey("$P(_PAGE)")){
						Intent intent = new Intent();
						intent.putExtra("_action", "INDEX");
						Element object= (Element) element.getElementsByTagName("object").item(0);
						String id     = null;
						if(object.getElementsByTagName("id").getLength()>0){
							id = ((Element) object.getElementsByTagName("id").item(0)).getTextContent();
						}
						int index = 0;
						try {
							index = Integer.parseInt(id);
						} catch (Exception e) {
						}
						intent.putExtra("index", index);
						intent.putExtra("_command", (String)sData.getPmap().get("$P(_PAGE)"));
						intent.putExtra("_scene", sData.getSceneName());
						intent.setPackage(sData.getPkg());
						intent.putExtra("_objhash", sData.getSceneHash());
						intent.putExtra("_token", pObj.pToken);
						if(mToken != pObj.pToken){//token错误情况
							return null;
						}
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.obj  = intent; 
						mMainHandler.sendMessage(msg);
						return null;
					}else if(hVector.size()==1){
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.arg1 = SCENE_TIP_UNSUPPORT; 
						msg.obj  = null;                                              
						mMainHandler.sendMessage(msg);
						return null;
					}else {
						hVector.remove("cmd");
					}
				}else if("KON00133".equals(keyCode)){//当前界面列表选择 行列
					if(sData!=null && sData.getPmap()!=null && sData.getPmap().containsKey("$P(_SELECT)")){
						Intent intent = new Intent();
						int row = 0;
						int col = 0;
						try {
							Element object= (Element) element.getElementsByTagName("object").item(0);
							String raw    = object.getElementsByTagName("raw").getLength()>0?((Element) object.getElementsByTagName("raw").item(0)).getTextContent():null;
							String col_s  = object.getElementsByTagName("col").getLength()>0?((Element) object.getElementsByTagName("col").item(0)).getTextContent():null;
							col  = Integer.parseInt(col_s);
							row  = Integer.parseInt(raw);
						} catch (Exception e) {
						}
						intent.putExtra("index", col);
						intent.putExtra("row", row);
						intent.putExtra("_command", (String)sData.getPmap().get("$P(_SELECT)"));
						intent.putExtra("_scene", sData.getSceneName());
						intent.setPackage(sData.getPkg());
						intent.putExtra("_objhash", sData.getSceneHash());
						intent.putExtra("_token", pObj.pToken);
						if(mToken != pObj.pToken){//token错误情况
							return null;
						}
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.obj  = intent; 
						mMainHandler.sendMessage(msg);
						return null;
					}else if(hVector.size()==1){
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.arg1 = SCENE_TIP_UNSUPPORT; 
						msg.obj  = null;                                              
						mMainHandler.sendMessage(msg);
						return null;
					}else {
						hVector.remove("cmd");
					}
				}else if("KON00012".equals(keyCode)){//上一页
					if(sData!=null && sData.getPmap()!=null && sData.getPmap().containsKey("$P(_PAGE)")){
						Intent intent = new Intent();
						intent.putExtra("_action", "PREV");
						intent.putExtra("_command", (String)sData.getPmap().get("$P(_PAGE)"));
						intent.putExtra("_scene", sData.getSceneName());
						intent.setPackage(sData.getPkg());
						intent.putExtra("_objhash", sData.getSceneHash());
						intent.putExtra("_token", pObj.pToken);
						if(mToken != pObj.pToken){//token错误情况
							return null;
						}
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.obj  = intent; 
						mMainHandler.sendMessage(msg);
						return null;
					}else if(hVector.size()==1){
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.arg1 = SCENE_TIP_UNSUPPORT; 
						msg.obj  = null;                                              
						mMainHandler.sendMessage(msg);
						return null;
					}else {
						hVector.remove("cmd");
					}
				}else if("KON00013".equals(keyCode)){//下一页
					if(sData!=null && sData.getPmap()!=null && sData.getPmap().containsKey("$P(_PAGE)")){
						Intent intent = new Intent();
						intent.putExtra("_action", "NEXT");
						intent.putExtra("_command", (String)sData.getPmap().get("$P(_PAGE)"));
						intent.putExtra("_scene", sData.getSceneName());
						intent.setPackage(sData.getPkg());
						intent.putExtra("_objhash", sData.getSceneHash());
						intent.putExtra("_token", pObj.pToken);
						if(mToken != pObj.pToken){//token错误情况
							return null;
						}
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.obj  = intent; 
						mMainHandler.sendMessage(msg);
						return null;
					}else if(hVector.size()==1){
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.arg1 = SCENE_TIP_UNSUPPORT; 
						msg.obj  = null;                                              
						mMainHandler.sendMessage(msg);
						return null;
					}else {
						hVector.remove("cmd");
					}
				}else if("KON00113".equals(keyCode)){//时间定位 快进到多少秒
					if(sData!=null && sData.getPmap()!=null && sData.getPmap().containsKey("$P(_PLAY)")){
						Intent intent = new Intent();
						intent.putExtra("_action", "SEEK");
						Element object = (Element) element.getElementsByTagName("object").item(0);
						float t1 = 0.0f;
						float t2 = 0.0f; 
						float t3 = 0.0f;
						float hour = 0.0f;
						float minute = 0.0f;
						float second = 0.0f;
						try {
							if(object.getElementsByTagName("hour").getLength()>0){
								hour = Float.parseFloat(((Element) object.getElementsByTagName("hour").item(0)).getTextContent());
							}
							if(object.getElementsByTagName("minute").getLength()>0){
								minute = Float.parseFloat(((Element) object.getElementsByTagName("minute").item(0)).getTextContent());
							}
							if(object.getElementsByTagName("second").getLength()>0){
								second = Float.parseFloat(((Element) object.getElementsByTagName("second").item(0)).getTextContent());
							}
							
						} catch (Exception e) {	
						}
						t1 = hour * 60f  * 60f;
						t2 = minute * 60f;
						t3 = second;
						intent.putExtra("position", (int)(t3+(t2+t1)));
						intent.putExtra("_command", (String)sData.getPmap().get("$P(_PLAY)"));
						intent.putExtra("_scene", sData.getSceneName());
						intent.setPackage(sData.getPkg());
						intent.putExtra("_objhash", sData.getSceneHash());
						intent.putExtra("_token", pObj.pToken);
						if(mToken != pObj.pToken){//token错误情况
							return null;
						}
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.obj  = intent; 
						mMainHandler.sendMessage(msg);
						return null;
					}else if(hVector.size()==1){
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.arg1 = SCENE_TIP_UNSUPPORT; 
						msg.obj  = null;                                              
						mMainHandler.sendMessage(msg);
						return null;
					}else {
						hVector.remove("cmd");
					}
				}else if("KON00011".equals(keyCode)){//退出
					if(sData!=null && sData.getPmap()!=null && sData.getPmap().containsKey("$P(_PLAY)")){
						Intent intent = new Intent();
						intent.putExtra("_action", "EXIT");
						intent.putExtra("_command", (String)sData.getPmap().get("$P(_PLAY)"));
						intent.putExtra("_scene", sData.getSceneName());
						intent.setPackage(sData.getPkg());
						intent.putExtra("_objhash", sData.getSceneHash());
						intent.putExtra("_token", pObj.pToken);
						if(mToken != pObj.pToken){//token错误情况
							return null;
						}
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.obj  = intent; 
						mMainHandler.sendMessage(msg);
						return null;
					}else{
						return (Element) hVector.get("cmd");
					}
				}else if("KON00128".equals(keyCode)){//点播列表选中下一个
					if(sData!=null && sData.getPmap()!=null && sData.getPmap().containsKey("$P(_SELECT)")){
						Intent intent = new Intent();
						intent.putExtra("_action", "NEXT");
						Element object= (Element) element.getElementsByTagName("object").item(0);
						String id     = null;
						if(object.getElementsByTagName("id").getLength()>0){
							id = ((Element) object.getElementsByTagName("id").item(0)).getTextContent();
						}
						int index = 0;
						try {
							index = Integer.parseInt(id);
						} catch (Exception e) {
						}
						intent.putExtra("index", index);
						intent.putExtra("row", "");
						intent.putExtra("_command", (String)sData.getPmap().get("$P(_SELECT)"));
						intent.putExtra("_scene", sData.getSceneName());
						intent.setPackage(sData.getPkg());
						intent.putExtra("_objhash", sData.getSceneHash());
						intent.putExtra("_token", pObj.pToken);
						if(mToken != pObj.pToken){//token错误情况
							return null;
						}
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.obj  = intent; 
						mMainHandler.sendMessage(msg);
						return null;
					}else if(hVector.size()==1){
						Message msg = mMainHandler.obtainMessage(DO_SCENE);
						msg.arg1 = SCENE_TIP_UNSUPPORT; 
						msg.obj  = null;                                              
						mMainHandler.sendMessage(msg);
						return null;
					}else {
						hVector.remove("cmd");
					}
				}else if("KON00046".equals(keyCode) || "KON00047".equals(keyCode)){//回看 或 直播
					if(pObj.isTvback){
						Message msg = mMainHandler.obtainMessage(DO_XML);
						msg.arg1 = DO_TVBACK;
						msg.obj  = element;
						mMainHandler.sendMessage(msg);
						return null;
					}
					Message msg = mMainHandler.obtainMessage(DO_XML);
					msg.arg1 = DO_TVLIVE;
					msg.obj  = element;
					mMainHandler.sendMessage(msg);
					return null;
				}else if("KON00129".equals(keyCode)){//直播
					DebugLog.log(TAG, "keyCode:"+keyCode);
					DebugLog.log(TAG, "pObj.isTvlive:"+pObj.isTvlive);
					Message msg = mMainHandler.obtainMessage(DO_XML);
					msg.arg1 = DO_TVLIVE;
					msg.obj  = element;
					mMainHandler.sendMessage(msg);
					return null;
				}else{
					return (Element) hVector.get("cmd");
				}
			}else if("dialog".equals(focusString)){
				Element e = (Element) hVector.get(focusString);
				String topic = "";
				if(e.getElementsByTagName("object").getLength()>0){//细化 dialog 处理 name_card unknown 逻辑
					Element object = (Element) e.getElementsByTagName("object").item(0);
					if(object.getElementsByTagName("topic").getLength() > 0){
						topic = ((Element) object.getElementsByTagName("topic").item(0)).getTextContent();
						if(topic.startsWith("unknown") || "namecard".equals(topic)){
							if(pObj.topScene.equals("video")){
								Message msg = mMainHandler.obtainMessage(DO_XML);
								msg.arg1 = DO_VIDEO;
								msg.obj  = e;
								mMainHandler.sendMessage(msg);
								return null;
							}else if(pObj.topScene.equals("music")){
								Message msg = mMainHandler.obtainMessage(DO_XML);
								msg.arg1 = DO_MUSIC;
								msg.obj  = e;
								mMainHandler.sendMessage(msg);
								return null;
							}
						}
						return (Element) hVector.get(focusString);
					}
				}
			}else {
				return (Element) hVector.get(focusString);
			}
		}
		
		// Fallback steps, reached when no focus was returned above. An app result counts first,
		// but only if it names an app that can be found.
		if(hVector.containsKey("app")){
			Element e = (Element) hVector.get("app");
			Element object = (Element) e.getElementsByTagName("object").item(0);
			String app_name = null;
			if(object.getElementsByTagName("name").getLength()>0){
				app_name = ((Element) object.getElementsByTagName("name").item(0)).getTextContent();
			}
			String raw_info = null;
			JSONArray array = null;
			boolean isHave = false;
			// When xiri_info is present and non-empty, only a non-empty apps array in its JSON
			// accepts the app result. In that case the name match below is skipped even if the
			// JSON has no apps.
			if(e.getElementsByTagName("xiri_info").getLength()>0){
				raw_info = ((Element) e.getElementsByTagName("xiri_info").item(0)).getTextContent();
				if(!TextUtils.isEmpty(raw_info)){
					isHave = true;
					try {
						JSONObject js = new JSONObject(raw_info);
						if(js.has("apps")){
							array = js.getJSONArray("apps");
						}
					} catch (JSONException ze) {
						ze.printStackTrace();
					}
				}
			}
			if(isHave){
				if(array!=null && array.length()>0){
					return (Element) hVector.get("app");
				}
			}else if(!TextUtils.isEmpty(app_name)){
				// Compares the spoken name with the label of each package in XiriConfig's app map,
				// in either direction. For example, label "Abc Player" and spoken "Abc" match
				// because the label contains the name. Packages that are not installed are
				// skipped.
				HashMap hash   = XiriConfig.getInstance(mContext).getAppMap();
				if(hash!=null){
					PackageManager pm = mContext.getPackageManager();
					Iterator appIt = hash.keySet().iterator();
					while(appIt.hasNext()){
						String pkg   = (String) appIt.next();
						try {
							ApplicationInfo applicationInfo = pm.getApplicationInfo(pkg,0);
							String name  = (String) pm.getApplicationLabel(applicationInfo);
							DebugLog.log(TAG, "appname:"+name);
							if(name.equals(app_name) || name.contains(app_name) || app_name.contains(name)){
								return (Element) hVector.get("app");
							}
						} catch (PackageManager.NameNotFoundException ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		}
		
		// A remaining cmd can still act on the scene for select-next (KON00128) or direct episode
		// play (KON00241, KON00086). If the needed command key is missing, the steps continue.
		if(hVector.containsKey("cmd")){
			Element e1 = (Element) hVector.get("cmd");
			String keyCode = "";
			try {
				if(e1.getElementsByTagName("object").getLength()>0){
					Element node = (Element) e1.getElementsByTagName("object").item(0);
					if(node.getElementsByTagName("keycode").getLength()>0){
						keyCode = ((Element) node.getElementsByTagName("keycode").item(0)).getTextContent();
					}
				}
			} catch (Exception e) {
			}
			if("KON00128".equals(keyCode)){//点播列表选中下一个
				if(sData!=null && sData.getPmap()!=null && sData.getPmap().containsKey("$P(_SELECT)")){
					Intent intent = new Intent();
					intent.putExtra("_action", "NEXT");
					Element object= (Element) e1.getElementsByTagName("object").item(0);
					String id     = null;
					if(object.getElementsByTagName("id").getLength()>0){
						id = ((Element) object.getElementsByTagName("id").item(0)).getTextContent();
					}
					int index = 0;
					try {
						index = Integer.parseInt(id);
					} catch (Exception e) {
					}
					intent.putExtra("index", index);
					intent.putExtra("row", "");
					intent.putExtra("_command", (String)sData.getPmap().get("$P(_SELECT)"));
					intent.putExtra("_scene", sData.getSceneName());
					intent.setPackage(sData.getPkg());
					intent.putExtra("_objhash", sData.getSceneHash());
					intent.putExtra("_token", pObj.pToken);
					if(mToken != pObj.pToken){//token错误情况
						return null;
					}
					Message msg = mMainHandler.obtainMessage(DO_SCENE);
					msg.obj  = intent; 
					mMainHandler.sendMessage(msg);
					
					return null;
					
				}
			}else if("KON00241".equals(keyCode) || "KON00086".equals(keyCode)){//集数直接播放
				if(sData!=null && sData.getPmap()!=null && sData.getPmap().containsKey("$P(_EPISODE)")){
					Intent intent = new Intent();
					intent.putExtra("_action", "INDEX");
					int index = 0;
					try {
						Element object = (Element) e1.getElementsByTagName("object").item(0);
						String episode_id = object.getElementsByTagName("episode_id").getLength()>0?((Element) object.getElementsByTagName("episode_id").item(0)).getTextContent():null;
						index = Integer.parseInt(episode_id);
					} catch (Exception e2) {
					}
					intent.putExtra("index", index);
					intent.putExtra("_command", (String)sData.getPmap().get("$P(_EPISODE)"));
					intent.putExtra("_scene", sData.getSceneName());
					intent.setPackage(sData.getPkg());
					intent.putExtra("_objhash", sData.getSceneHash());
					intent.putExtra("_token", pObj.pToken);
					if(mToken != pObj.pToken){//token错误情况
						return null;
					}
					Message msg = mMainHandler.obtainMessage(DO_SCENE);
					msg.obj  = intent; 
					mMainHandler.sendMessage(msg);
					return null;
				}
			}
		}
		
		
		//场景默认 start
		
		if(mSceneMap==null){
			// Scene defaults: the focus mapped from the active scene name comes first, then the
			// focus equal to topScene.
			initSceneMap();
		}
		if(sData!=null){
			// For example, a scene named _VIDEO maps to video, and a video result then wins if one
			// is present.
			String prevScene = (String) mSceneMap.get(sData.getSceneName());
			DebugLog.log(TAG, "scene prescene:"+prevScene);
			if(hVector.containsKey(prevScene)){
				return (Element) hVector.get(prevScene);
			}
		}
		if(hVector.containsKey(pObj.topScene)){//命中场景并且存在 --优先场景相关的
			return (Element) hVector.get(pObj.topScene);
		}
		// While the karaoke package is in front, a music result and then an other result are
		// preferred.
		if("com.iflytek.aichang.tv".equals(CurrentAppInfo.getInstance(mContext).getTopPackage())){//k歌 情况下
			if(hVector.get("music")!=null) return (Element) hVector.get("music");
			if(hVector.get("other")!=null) return (Element) hVector.get("other");
		}
		// While live TV is on, a cmd with KON00129 is returned so searchApps sends DO_TVLIVE.
		if(pObj.isTvlive && hVector.containsKey("cmd")){//在直播情况下
			Element e1 = (Element) hVector.get("cmd");
			String keyCode = "";
			try {
				if(e1.getElementsByTagName("object").getLength()>0){
					Element node = (Element) e1.getElementsByTagName("object").item(0);
					if(node.getElementsByTagName("keycode").getLength()>0){
						keyCode = ((Element) node.getElementsByTagName("keycode").item(0)).getTextContent();
					}
				}
			} catch (Exception e) {
			}
			if(keyCode.equals("KON00129")){//返回直播
				return  (Element) hVector.get("cmd");
			}
		}
		//游击手模式
		if(XiriConfig.getInstance(mContext).getDispatchMode() == 4098){
			Message msg = mMainHandler.obtainMessage(DO_XML);
			msg.arg1 = DO_DISPATER;
			msg.obj  = pObj.rawText;
			mMainHandler.sendMessage(msg);
			return null;
		}
		
		// Builds or picks a default element for the current scene. Scenes with no default post a
		// prompt and return null. Any exception posts DO_NO.
		try {
			// The music default is result > focus(music) + object > name + action >
			// operation(play). The name is the other result's name, or the raw text when that name
			// is empty. Without an other result the name is empty.
			if("music".equals(pObj.topScene)){//音乐场景 拼装播放
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				focus = doc.createElement("result");
				Element  focusSceane= doc.createElement("focus");
				focusSceane.setTextContent("music");
				focus.appendChild(focusSceane);
				Element  object = doc.createElement("object");
				Element  name   = doc.createElement("name");
				String nameString = "";
				if(hVector.containsKey("other")){
					Element e = (Element) hVector.get("other");
					if(e!=null && e.getElementsByTagName("name")!=null && e .getElementsByTagName("name").getLength()>0){
						nameString = e.getElementsByTagName("name").item(0).getTextContent();
					}
					if(TextUtils.isEmpty(nameString)) nameString = pObj.rawText;
				}
				name.setTextContent(nameString);
				object.appendChild(name);
				focus.appendChild(object);
				
				Element  action = doc.createElement("action");
				Element  operation= doc.createElement("operation");
				operation.setTextContent("play");
				action.appendChild(operation);
				focus.appendChild(action);
				
			}else if("video".equals(pObj.topScene)){//视频场景
				if(hVector.containsKey("other")){
					focus = (Element) hVector.get("other");
				}else{
					Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
					focus  = doc.createElement("result");
					Element  focusSceane= doc.createElement("focus");
					focusSceane.setTextContent("video");
					focus.appendChild(focusSceane);
					Element  object = doc.createElement("object");
					Element  name   = doc.createElement("name");
					name.setTextContent(pObj.rawText);
					object.appendChild(name);
					focus.appendChild(object);
				}
				
			}else if("shopping".equals(pObj.topScene)){//购物场景 默认是buy
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				focus  = doc.createElement("result");
				Element  focusSceane= doc.createElement("focus");
				focusSceane.setTextContent("merchandise");
				focus.appendChild(focusSceane);
				Element  action = doc.createElement("action");
				Element  operation= doc.createElement("operation");
				operation.setTextContent("buy");
				action.appendChild(operation);
				focus.appendChild(action);
				Element  object = doc.createElement("object");
				Element  name   = doc.createElement("name");
				String nameString = "";
				if(hVector.containsKey("other")){
					Element e = (Element) hVector.get("other");
					if(e!=null && e.getElementsByTagName("name")!=null && e .getElementsByTagName("name").getLength()>0){
						nameString = e.getElementsByTagName("name").item(0).getTextContent();
					}
					if(TextUtils.isEmpty(nameString)) nameString = pObj.rawText;
				}
				name.setTextContent(nameString);
				object.appendChild(name);
				focus.appendChild(object);
				
			}else if(pObj.isTvback || pObj.isTvlive ||"mahjong".equals(pObj.topScene) || "doudizhu".equals(pObj.topScene) || (sData!=null && sData.getPmap()!=null && sData.getPmap().containsKey("$P(_PLAY)"))){
				//在这些场景中识别不出 给出 tips
				DebugLog.log(TAG, "在场景中:isTvlive:"+pObj.isTvlive+",isTvback:"+pObj.isTvback);
				if(hVector.containsKey("other")){
					Element e = (Element) hVector.get("other");
					String nameString = "";
					if(e!=null && e.getElementsByTagName("name")!=null && e .getElementsByTagName("name").getLength()>0){
						nameString = e.getElementsByTagName("name").item(0).getTextContent();
					}
					if(TextUtils.isEmpty(nameString)) nameString = pObj.rawText;
					Message msg = mMainHandler.obtainMessage(DO_TIPS);
					msg.obj  = "你可以说:我想看"+nameString;
					mMainHandler.sendMessage(msg);
					return null;
				}else if(hVector.containsKey("video")){
					Element e = (Element) hVector.get("video");
					String nameString = XmlTextUtils.getVideoName(e);
					Message msg = mMainHandler.obtainMessage(DO_TIPS);
					msg.obj  = "你可以说:我想看"+nameString;
					mMainHandler.sendMessage(msg);
					return null;
				}else if(hVector.containsKey("dialog")){
					Element e = (Element) hVector.get("dialog");
					return  e;
				}else{//场景中 细节命中问题 tips xxx
					String tips = "";
					tips = getTips(hVector);
					Message msg = mMainHandler.obtainMessage(DO_TIPS);
					msg.obj  = tips;
					mMainHandler.sendMessage(msg);
					return null;
				}
			}else{//本地语义 直接tips
				if(hVector.containsKey("video")){//名字与原名一致时直接返回视频
					Element e = (Element) hVector.get("video");
					String name = "";
					String nameOrig = "";
					if(e!=null){
						if(e.getElementsByTagName("name")!=null && e.getElementsByTagName("name").getLength()>0){
							name = e.getElementsByTagName("name").item(0).getTextContent();
						}
						if(e.getElementsByTagName("name_orig")!=null && e.getElementsByTagName("name_orig").getLength()>0){
							nameOrig = e.getElementsByTagName("name_orig").item(0).getTextContent();
						}
					}
					if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(nameOrig) && name.equals(nameOrig)){
						return (Element) hVector.get("video");
					}
				}
				if(hVector.containsKey("other")){
					Element e = (Element) hVector.get("other");
					String nameString = "";
					if(e!=null && e.getElementsByTagName("name")!=null && e .getElementsByTagName("name").getLength()>0){
						nameString = e.getElementsByTagName("name").item(0).getTextContent();
					}
					if(TextUtils.isEmpty(nameString)) nameString = pObj.rawText;
					Message msg = mMainHandler.obtainMessage(DO_TIPS);
					msg.obj  = "你可以说:我想看"+nameString;
					mMainHandler.sendMessage(msg);
					return null;
				}else if(hVector.containsKey("video")){
					Element e = (Element) hVector.get("video");
					String nameString = XmlTextUtils.getVideoName(e);
					Message msg = mMainHandler.obtainMessage(DO_TIPS);
					msg.obj  = "你可以说:我想看"+nameString;
					mMainHandler.sendMessage(msg);
					return null;
				}else if(hVector.containsKey("dialog")){
					Element e = (Element) hVector.get("dialog");
					return  e;
				}else{//分类失败 tips xxx
					String tips = "";
					tips = getTips(hVector);
					Message msg = mMainHandler.obtainMessage(DO_TIPS);
					msg.obj  = tips;
					mMainHandler.sendMessage(msg);
					return null;
				}
			}
			
		} catch (Exception e) {
			// Any exception in the default step becomes DO_NO with no obj, which MainHandler sends
			// to executeDefault.
			DebugLog.log(TAG, "yyy:"+e.getMessage());
			Message msg = mMainHandler.obtainMessage(DO_XML);
			msg.arg1 = DO_NO;
			mMainHandler.sendMessage(msg);
			return null;
		}
		//场景默认 end
		return focus;
	}
	
    /**
     * Built lazily by getResElementKcloud. Each key is a scene name from the active scene and each
     * value is the focus name that scene prefers.
     */
    private void initSceneMap(){
    		mSceneMap = new HashMap();
    		mSceneMap.put("_VIDEO", "video");
    		mSceneMap.put("_MUSIC", "music");
    		mSceneMap.put("_WEATHER", "weather");
    		mSceneMap.put("_STOCK", "stock");
    		mSceneMap.put("_APP", "app");
    		mSceneMap.put("_WEBSITE", "website");
    		mSceneMap.put("_APPSTORE", "appstore");
    		mSceneMap.put("_MAHJONG", "mahjong");
    		mSceneMap.put("_DOUDIZHU", "doudizhu");
    }
    
    /**
     * Builds a suggestion from the first focus present, checked in the order tvchannel, music,
     * app, website, stock. For example, music with singer S, category C and name N gives
     * 你可以说:我想听S的CN, and music with none of these gives 你可以说:我想听音乐. An empty tvchannel or no match
     * gives the generic cannot-understand text.
     */
    private String getTips(HashMap hVector){
    	String tips = "";
    	if(hVector.containsKey("tvchannel")){
    		Element e = (Element) hVector.get("tvchannel");
    		String channel = "";
    		if(e.getElementsByTagName("name").getLength()>0){
    			channel = e.getElementsByTagName("name").item(0).getTextContent();
    		}
    		String category = "";
    		if(e.getElementsByTagName("category").getLength()>0){
    			category = ((Element) e.getElementsByTagName("category").item(0)).getTextContent();
    		}
    		if(!TextUtils.isEmpty(channel)){
    			tips = "你可以说:切换到"+channel;
    		}else if(!TextUtils.isEmpty(category)){
    			tips = "你可以说:切换到"+category;
    		}else{
    			tips ="无法理解,能说明白点吗";
    		}
    	}else if(hVector.containsKey("music")){
    		Element e = (Element) hVector.get("music");
    		String singer = "";
    		String name     = "";
    		String category   = "";
    		if(e.getElementsByTagName("singer").getLength()>0){
    			singer = e.getElementsByTagName("singer").item(0).getTextContent();
    		}
    		if(e.getElementsByTagName("name").getLength()>0){
    			name = ((Element) e.getElementsByTagName("name").item(0)).getTextContent();
    		}
    		if(e.getElementsByTagName("category").getLength()>0){
    			category = ((Element) e.getElementsByTagName("category").item(0)).getTextContent();
    		}
    		tips = "你可以说:我想听";
    		if(!TextUtils.isEmpty(singer)){
    			tips += singer+"的";
    		}
    		String ele = "";
    		if(!TextUtils.isEmpty(category)){
    			ele += category;
    		}
    		if(!TextUtils.isEmpty(name)){
    			ele += name;
    		}
    		if(TextUtils.isEmpty(ele)){
    			tips +="音乐";
    		}else{
    			tips +=ele;
    		}
    	}else if(hVector.containsKey("app")){
    		Element e = (Element) hVector.get("app");
    		String name = "";
    		if(e.getElementsByTagName("name").getLength()>0){
    			name = ((Element) e.getElementsByTagName("name").item(0)).getTextContent();
    		}
    		String category = "";
    		if(e.getElementsByTagName("category").getLength()>0){
    			category = ((Element) e.getElementsByTagName("category").item(0)).getTextContent();
    		}
    		tips = "你可以说:"+category+"应用"+name;
    	}else if(hVector.containsKey("website")){
    		Element e = (Element) hVector.get("website");
    		String name = "";
    		if(e.getElementsByTagName("name").getLength()>0){
    			name = ((Element) e.getElementsByTagName("name").item(0)).getTextContent();
    		}
    		tips = "你可以说:浏览"+name;
    	}else if(hVector.containsKey("stock")){
    		Element e = (Element) hVector.get("stock");
    		String name = "";
    		if(e.getElementsByTagName("name").getLength()>0){
    			name = ((Element) e.getElementsByTagName("name").item(0)).getTextContent();
    		}
    		tips = "你可以说:股票"+name;
    	}else{
    		tips = "无法理解,能说明白点吗";
    	}
    	return tips;
    }
    
    //object 下只允许出现 episdoe/season/intention 节点 否则返回 -1
    private int getEpisdoe(Element foucs){
    	// Returns -1 as soon as any object child has another name. Whitespace between elements is
    	// a #text node and counts as another name too. Otherwise it returns the last episdoe or
    	// season value, or -1 if that value is not a number. Without any object it returns 0. For
    	// example <object><episdoe>3</episdoe></object> gives 3.
    	int episdoe = -1;
		if(foucs!=null){
			NodeList obList= foucs.getElementsByTagName("object");
			if(obList!=null){
				int parsed = 0;
				for(int k = 0;k<obList.getLength();k++){
					Element node = (Element) obList.item(k);
					NodeList item = node.getChildNodes();
					for(int j=0;j<item.getLength();j++){
						Node n = item.item(j);
						String name = n.getNodeName();
						if("episdoe".equals(name) || "season".equals(name)){
							String value = n.getTextContent();
							parsed = -1;
							try {
								parsed = Integer.parseInt(value);
							} catch (Exception e) {
							}
						}else if(!"intention".equals(name)){
							return episdoe;
						}
					}
				}
				episdoe = parsed;
			}
		}
		return episdoe;
    }
    
    /**
     * Reads the first keycode under the first object. A null element, a missing node or any
     * exception gives "".
     */
    final String getKeyCode(Element e1){
		String keyCode = "";
    	try {
    		if(e1!=null){
    		if(e1.getElementsByTagName("object").getLength()>0){
				Element node = (Element) e1.getElementsByTagName("object").item(0);
				if(node.getElementsByTagName("keycode").getLength()>0){
					keyCode = ((Element) node.getElementsByTagName("keycode").item(0)).getTextContent();
				}
			}
    		}
		} catch (Exception e) {
		}
    	return keyCode;
    }
	
	/**
	 * Builds an INDEX scene intent from episode_id, using index 0 when the id is missing or not a
	 * number. sData and its parameter map must be non-null; both callers check this before
	 * calling.
	 */
	final Intent getEpisdoIntent(Element e1,SceneData sData,int pToken){
		Intent intent = new Intent();
		intent.putExtra("_action", "INDEX");
		int index = 0;
		try {
			Element object = (Element) e1.getElementsByTagName("object").item(0);
			String episode_id = object.getElementsByTagName("episode_id").getLength()>0?((Element) object.getElementsByTagName("episode_id").item(0)).getTextContent():null;
			index = Integer.parseInt(episode_id);
		} catch (Exception e2) {
		}
		intent.putExtra("index", index);
		intent.putExtra("_command", (String)sData.getPmap().get("$P(_EPISODE)"));
		intent.putExtra("_scene", sData.getSceneName());
		intent.setPackage(sData.getPkg());
		intent.putExtra("_objhash", sData.getSceneHash());
		intent.putExtra("_token", pToken);
		return intent;
	}

	/**
	 * Executes every action on the thread that built NlpParse. It switches on the literal decimal
	 * values of NlpParse's constants and calls ResultNotifier after each message.
	 */
	static class MainHandler extends Handler {
		final NlpParse nlpParse;

		MainHandler(NlpParse parse) {
			super();
			this.nlpParse = parse;
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// DO_XML: arg1 picks the AppExecutor method. Most cases receive msg.obj as an Element.
			case 65537: {
			
				DebugLog.log(this.nlpParse.TAG, "DO_XML");		
			
				switch (msg.arg1) {				
			
				// The cases follow the constants: 65553 DO_VIDEO, 65554 DO_TVLIVE, 65555 DO_TVBACK
				// and so on up to 65561 DO_AIRCONTROL. Then 1048848 DO_CINEMAS through 1048872
				// DO_DISPATER.
				case 65553:
					this.nlpParse.mAppExecute.executeXml65553((Element) msg.obj);
					break;
				case 65554: {
					DebugLog.log(this.nlpParse.TAG, "DO_DO_TVLIVE");
					this.nlpParse.mAppExecute.executeTvLive((Element) msg.obj);
					break;
				}
				case 65555: {
					DebugLog.log(this.nlpParse.TAG, "DO_TVBACK");
					this.nlpParse.mAppExecute.executeTvBack((Element) msg.obj);
					break;
				}
				case 65556:
					this.nlpParse.mAppExecute.executeXml65556((Element) msg.obj);
					break;
				case 65557:
					this.nlpParse.mAppExecute.executeXml65557((Element) msg.obj);
					break;
				case 65558:
					this.nlpParse.mAppExecute.executeXml65558((Element) msg.obj);
					break;
				case 65559:
					this.nlpParse.mAppExecute.executeXml65559((Element) msg.obj);
					break;
				case 65560:
					this.nlpParse.mAppExecute.executeXml65560((Element) msg.obj);
					break;
				case 65561:
					this.nlpParse.mAppExecute.executeXml65561((Element) msg.obj);
					break;
				case 1048848:
					this.nlpParse.mAppExecute.executeXml1048848((Element) msg.obj);
					break;
				case 1048849:
					this.nlpParse.mAppExecute.executeXml1048849((Element) msg.obj);
					break;
				case 1048850:
					this.nlpParse.mAppExecute.executeXml1048850((Element) msg.obj);
					break;
				case 1048851:
					this.nlpParse.mAppExecute.executeXml1048851((Element) msg.obj);
					break;
				case 1048852:
					this.nlpParse.mAppExecute.executeXml1048852((Element) msg.obj);
					break;
				case 1048853:
					this.nlpParse.mAppExecute.executeXml1048853((Element) msg.obj);
					break;
				case 1048854:
					this.nlpParse.mAppExecute.executeXml1048854((Element) msg.obj);
					break;
				case 1048855:
					this.nlpParse.mAppExecute.executeXml1048855((Element) msg.obj);
					break;
				case 1048856:
					this.nlpParse.mAppExecute.executeXml1048856((Element) msg.obj);
					break;
				case 1048857:
					this.nlpParse.mAppExecute.executeXml1048857((Element) msg.obj);
					break;
				case 1048864:
					this.nlpParse.mAppExecute.executeXml1048864((Element) msg.obj);
					break;
				case 1048865:
					this.nlpParse.mAppExecute.executeXml1048865((Element) msg.obj);
					break;
				case 1048866:
					// DO_PLAYRECORD passes no element; the posted obj is ignored.
					this.nlpParse.mAppExecute.executeCommand1048866();
					break;
				case 1048867:
					this.nlpParse.mAppExecute.executeXml1048867((Element) msg.obj);
					break;
				case 1048868:
					this.nlpParse.mAppExecute.executeXml1048868((Element) msg.obj);
					break;
				case 1048869:
					// DO_TRANSLATE passes the element with empty text. DO_TRANSLATE2 at 2044
					// passes no element and the raw text that WorkHandler forwards.
					this.nlpParse.mAppExecute.executeXmlWithText((Element) msg.obj, "");
					break;
				case 1048870:
					this.nlpParse.mAppExecute.executeXml1048870((Element) msg.obj);
					break;
				case 1048871:
					this.nlpParse.mAppExecute.executeXmlWithText((Element) null, (String) msg.obj);
					break;
				case 1048872:
					this.nlpParse.mAppExecute.executeText((String) msg.obj);
					break;
				// DO_NO and any unlisted arg1 end here.
				default:
					this.nlpParse.mAppExecute.executeDefault();
					break;
				}
			}
				break;
			// DO_SCENE: a tip arg1 sends a null intent with the matching prompt and the value 3.
			// Any other arg1 sends the posted intent with no prompt and -1.
			case 65538: {
				DebugLog.log(this.nlpParse.TAG, "DO_SCENE");
				if (msg.arg1 == 131073) {
					this.nlpParse.mAppExecute
							.executeScene((Intent) msg.obj, "请指定快进时长，如“快进3分钟”！", 3);
				} else if (msg.arg1 == 131074) {
					this.nlpParse.mAppExecute
							.executeScene((Intent) msg.obj, "请指定快退时长，如“快退3分钟”！", 3);
				} else if (msg.arg1 == 131075) {
					this.nlpParse.mAppExecute.executeScene((Intent) msg.obj,
							"当前界面暂不支持该功能.", 3);
				} else {
					this.nlpParse.mAppExecute.executeScene((Intent) msg.obj, null, -1);
				}
			}
				break;
			case 65539:
				DebugLog.log(this.nlpParse.TAG, "DO_LOCAL");
				this.nlpParse.mAppExecute.executeLocal((Intent) msg.obj);
				break;
			case 65540:
				DebugLog.log(this.nlpParse.TAG, "DO_GLOBAL");
				this.nlpParse.mAppExecute.executeGlobal((Intent) msg.obj);
				break;
			// DO_DEBUG: arg1 is the hot-phrase code that WorkHandler chose, and it is passed
			// unchanged to DebugLauncher.
			case 65541: {
				DebugLog.log(this.nlpParse.TAG, "DO_DEBUG");
				DebugLauncher debug = new DebugLauncher();
				debug.launch(this.nlpParse.mContext, msg.arg1);
				break;
			}
			// DO_TIPS: the posted text is shown through TextFeedback with the value 3.
			case 65542:
				TextFeedback.getInstance(nlpParse.mContext).show((String)msg.obj,3);
				break;
			}
			// Runs for every message, including whats that match no case above.
			ResultNotifier.notifyHandled(this.nlpParse.mContext, true);
		}
	}

	/**
	 * Body of the worker thread. It builds the thread's Looper and WorkHandler, then loops on the
	 * Looper until it is stopped.
	 */
	static class EngineInitRunnable implements Runnable {
		final NlpParse nlpParse;

		EngineInitRunnable(NlpParse parse) {
			this.nlpParse = parse;
		}

		public void run() {
			DebugLog.log(this.nlpParse.TAG, "Looper.prepare()");
			// prepare must come before creating WorkHandler, because the no-argument Handler
			// constructor binds to this thread's Looper.
			Looper.prepare();
			this.nlpParse.mPtHandler = new WorkHandler(this);
			// Counted down only after mPtHandler is assigned, so a process call that passes await
			// sees a non-null handler.
			this.nlpParse.mPtReady.countDown();
			DebugLog.log(this.nlpParse.TAG, "Looper.loop");
			Looper.loop();
			DebugLog.log(this.nlpParse.TAG, "Looper.end");
		}
	}

	// NLP解析结果处理
	static class WorkHandler extends Handler {
		/**
		 * Back reference to the runnable, used to reach the shared NlpParse state (token,
		 * handlers, context).
		 */
		final EngineInitRunnable this$1;

		WorkHandler(EngineInitRunnable outer) {
			this$1 = outer;
		}

		/**
		 * Runs one parse on the worker thread: token and document checks, hot phrases, focus maps,
		 * weather and episode shortcuts, engine scoring, then the winner's action. Several returns
		 * sit between steps, so a request posts at most one action from here. Later stages
		 * re-check mToken because process can replace it at any time.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 69633:
				DebugLog.log(this$1.nlpParse.TAG, "NLP_PARSE");
				final ParamObj paramObj = (ParamObj) msg.obj;

				DebugLog.log(this$1.nlpParse.TAG, "mToken:" + this$1.nlpParse.mToken);
				DebugLog.log(this$1.nlpParse.TAG, "paramObj.pToken:" + paramObj.pToken);
				// A request superseded before it started is dropped here without posting anything.
				if (this$1.nlpParse.mToken != paramObj.pToken) {
					return;
				}

				final Document doc = paramObj.doc;

				// No XML document (process failed to parse it) means nothing is done and nothing
				// is posted.
				if (doc == null) {
					break;
				}

				final String rawText = paramObj.rawText;

				// 是否为翻译命令
				if (rawText.toLowerCase().equals("翻译")) {
					Message hotwordMsg = this$1.nlpParse.mMainHandler
							.obtainMessage(65541);
					hotwordMsg.arg1 = 65561;
					this$1.nlpParse.mMainHandler.sendMessage(hotwordMsg);
					return;
				}

				// 是否为中译英
				if (rawText.toLowerCase().equals("中译英")
						|| rawText.toLowerCase().equals("汉译英")) {
					Message hotwordMsg = this$1.nlpParse.mMainHandler
							.obtainMessage(65541);
					hotwordMsg.arg1 = 65568;
					this$1.nlpParse.mMainHandler.sendMessage(hotwordMsg);
					return;
				}

				// 是否为英译中
				if (rawText.toLowerCase().equals("英译中")
						|| rawText.toLowerCase().equals("英译汉")) {
					Message hotwordMsg = this$1.nlpParse.mMainHandler
							.obtainMessage(65541);
					hotwordMsg.arg1 = 65569;
					this$1.nlpParse.mMainHandler.sendMessage(hotwordMsg);
					return;
				}

				// 直接转发原始文本
				if (XiriState.getInstance(this$1.nlpParse.mContext).shouldForwardRawText()) {
					Message msgLsOpen = this$1.nlpParse.mMainHandler
							.obtainMessage(65537);
					msgLsOpen.arg1 = 1048871;
					msgLsOpen.obj = rawText;
					this$1.nlpParse.mMainHandler.sendMessage(msgLsOpen);
					return;
				}

				// 是否为重启指令：重启电视，重启机顶盒，重启
				if (rawText.toLowerCase().equals("重启")
						|| rawText.toLowerCase().equals("我要重启")
						|| rawText.toLowerCase().equals("重启电视")
						|| rawText.toLowerCase().equals("重启机顶盒")
						|| rawText.toLowerCase().equals("重启盒子")) {
					Message hotwordMsg = this$1.nlpParse.mMainHandler
							.obtainMessage(65541);
					hotwordMsg.arg1 = 65560;
					this$1.nlpParse.mMainHandler.sendMessage(hotwordMsg);
					return;
				}

				// 是否为IP指令：我的ip是多少，我的ip地址
				if (rawText.toLowerCase().equals("我的ip是多少")
						|| rawText.toLowerCase().equals("我的ip地址")
						|| rawText.toLowerCase().equals("我要看ip")
						|| rawText.toLowerCase().equals("我要看ip")
						|| rawText.toLowerCase().equals("你的ip地址")
						|| rawText.toLowerCase().equals("查看ip")
						|| rawText.toLowerCase().equals("ip地址")
						|| rawText.toLowerCase().equals("系统ip")
						|| rawText.toLowerCase().equals("查看系统ip")
						|| rawText.toLowerCase().equals("你的ip是多少")) {
					Message hotwordMsg = this$1.nlpParse.mMainHandler
							.obtainMessage(65541);
					hotwordMsg.arg1 = 65537;
					this$1.nlpParse.mMainHandler.sendMessage(hotwordMsg);
					return;
				}

				// 是否为日志指令：我要在电视上看日志，电视看日志，电视上看日志
				if (rawText.equals("我要在电视上看日志")
						|| rawText.equals("电视看日志")
						|| rawText.equals("电视上看日志")
						|| rawText.equals("电视查看日志")) {
					Message hotwordMsg = this$1.nlpParse.mMainHandler
							.obtainMessage(65541);
					hotwordMsg.arg1 = 65538;
					this$1.nlpParse.mMainHandler.sendMessage(hotwordMsg);
					return;
				}

				if (rawText.equals("设置") || rawText.equals("打开设置")
						|| rawText.equals("语点设置")) {
					Message hotwordMsg = this$1.nlpParse.mMainHandler
							.obtainMessage(65541);
					hotwordMsg.arg1 = 65539;
					this$1.nlpParse.mMainHandler.sendMessage(hotwordMsg);
					return;
				}

				if (rawText.equals("设置") || rawText.equals("打开系统设置")) {
					Message hotwordMsg = this$1.nlpParse.mMainHandler
							.obtainMessage(65541);
					hotwordMsg.arg1 = 65540;
					this$1.nlpParse.mMainHandler.sendMessage(hotwordMsg);
					return;
				}

				if (rawText.toLowerCase().equals("设置广东话")
						|| rawText.toLowerCase().equals("设置粤语")
						|| rawText.toLowerCase().equals("设置为广东话")
						|| rawText.toLowerCase().equals("我想说广东话")
						|| rawText.toLowerCase().equals("我想讲广东话")
						|| rawText.toLowerCase().equals("设置为粤语")
						|| rawText.toLowerCase().equals("我要说广东话")
						|| rawText.toLowerCase().equals("我要讲广东话")
						|| rawText.toLowerCase().equals("我要说粤语")
						|| rawText.toLowerCase().equals("我要讲粤语")) {

					Message hotwordMsg = this$1.nlpParse.mMainHandler
							.obtainMessage(65541);
					hotwordMsg.arg1 = 65541;
					this$1.nlpParse.mMainHandler.sendMessage(hotwordMsg);
					return;
				}

				if (rawText.toLowerCase().equals("设置普通话")
						|| rawText.toLowerCase().equals("设置为普通话")
						|| rawText.toLowerCase().equals("我要说普通话")
						|| rawText.toLowerCase().equals("我要讲普通话")
						|| rawText.toLowerCase().equals("我想说普通话")
						|| rawText.toLowerCase().equals("我想讲普通话")
						|| rawText.toLowerCase().equals("我要说国语")
						|| rawText.toLowerCase().equals("我要讲国语")) {
					Message hotwordMsg = this$1.nlpParse.mMainHandler
							.obtainMessage(65541);
					hotwordMsg.arg1 = 65542;
					this$1.nlpParse.mMainHandler.sendMessage(hotwordMsg);
					return;
				}

				if (rawText.toLowerCase().equals("设置四川话")
						|| rawText.toLowerCase().equals("设置为四川话")
						|| rawText.toLowerCase().equals("我要说四川话")
						|| rawText.toLowerCase().equals("我要讲四川话")
						|| rawText.toLowerCase().equals("我想讲四川话")
						|| rawText.toLowerCase().equals("我想说四川话")) {
					Message hotwordMsg = this$1.nlpParse.mMainHandler
							.obtainMessage(65541);
					hotwordMsg.arg1 = 65543;
					this$1.nlpParse.mMainHandler.sendMessage(hotwordMsg);
					return;
				}

				if (rawText.toLowerCase().equals("我的版本号是多少")
						|| rawText.toLowerCase().equals("我的版本号")
						|| rawText.toLowerCase().equals("我要看版本号")
						|| rawText.toLowerCase().equals("查询版本号")
						|| rawText.toLowerCase().equals("查看版本号")
						|| rawText.toLowerCase().equals("版本号")
						|| rawText.toLowerCase().equals("你的版本号是多少")) {
					Message hotwordMsg = this$1.nlpParse.mMainHandler
							.obtainMessage(65541);
					hotwordMsg.arg1 = 65544;
					this$1.nlpParse.mMainHandler.sendMessage(hotwordMsg);
					return;
				}

				if (rawText.toLowerCase().equals("充话费")
						|| rawText.toLowerCase().equals("交话费")
						|| rawText.toLowerCase().equals("缴话费")
						|| rawText.toLowerCase().equals("手机充值")
						|| rawText.toLowerCase().equals("话费充值")
						|| rawText.toLowerCase().equals("充手机费")
						|| rawText.toLowerCase().equals("手机欠费了")
						|| rawText.toLowerCase().equals("我想充话费")
						|| rawText.toLowerCase().equals("我想交话费")
						|| rawText.toLowerCase().equals("我想缴话费")
						|| rawText.toLowerCase().equals("我想充值话费")
						|| rawText.toLowerCase().equals("我想手机充值")
						|| rawText.toLowerCase().equals("我想充手机费")
						|| rawText.toLowerCase().equals("我要充话费")
						|| rawText.toLowerCase().equals("我想交话费")
						|| rawText.toLowerCase().equals("我想缴话费")
						|| rawText.toLowerCase().equals("我要充值话费")
						|| rawText.toLowerCase().equals("我要手机充值")
						|| rawText.toLowerCase().equals("我要充手机费")
						|| rawText.toLowerCase().equals("给我充话费")
						|| rawText.toLowerCase().equals("给我交话费")
						|| rawText.toLowerCase().equals("给我缴话费")
						|| rawText.toLowerCase().equals("给我充值话费")
						|| rawText.toLowerCase().equals("给我手机充值")
						|| rawText.toLowerCase().equals("给我充手机费")) {
					Message hotwordMsg = this$1.nlpParse.mMainHandler
							.obtainMessage(65541);
					hotwordMsg.arg1 = 65545;
					this$1.nlpParse.mMainHandler.sendMessage(hotwordMsg);
					return;
				}

				if (rawText.toLowerCase().equals("水费")
						|| rawText.toLowerCase().equals("交水费")
						|| rawText.toLowerCase().equals("缴水费")
						|| rawText.toLowerCase().equals("我想缴水费")
						|| rawText.toLowerCase().equals("我要缴水费")
						|| rawText.toLowerCase().equals("给我缴水费")
						|| rawText.toLowerCase().equals("我想交水费")
						|| rawText.toLowerCase().equals("我要交水费")
						|| rawText.toLowerCase().equals("给我交水费")) {
					Message hotwordMsg = this$1.nlpParse.mMainHandler
							.obtainMessage(65541);
					hotwordMsg.arg1 = 65552;
					this$1.nlpParse.mMainHandler.sendMessage(hotwordMsg);
					return;
				}

				if (rawText.toLowerCase().equals("电费")
						|| rawText.toLowerCase().equals("缴电费")
						|| rawText.toLowerCase().equals("交电费")
						|| rawText.toLowerCase().equals("我想缴电费")
						|| rawText.toLowerCase().equals("我要缴电费")
						|| rawText.toLowerCase().equals("给我缴电费")
						|| rawText.toLowerCase().equals("我想交电费")
						|| rawText.toLowerCase().equals("我要交电费")
						|| rawText.toLowerCase().equals("给我交电费")) {
					Message hotwordMsg = this$1.nlpParse.mMainHandler
							.obtainMessage(65541);
					hotwordMsg.arg1 = 65553;
					this$1.nlpParse.mMainHandler.sendMessage(hotwordMsg);
					return;
				}

				if (rawText.equals("蓝鲸电视助手版本信息")) {
					Message hotwordMsg = this$1.nlpParse.mMainHandler
							.obtainMessage(65541);
					hotwordMsg.arg1 = 65559;
					this$1.nlpParse.mMainHandler.sendMessage(hotwordMsg);
					return;
				}

				if (rawText.toLowerCase().equals("煤气费")
						|| rawText.toLowerCase().equals("缴煤气费")
						|| rawText.toLowerCase().equals("交煤气费")
						|| rawText.toLowerCase().equals("我想缴煤气费")
						|| rawText.toLowerCase().equals("我要缴煤气费")
						|| rawText.toLowerCase().equals("给我缴煤气费")
						|| rawText.toLowerCase().equals("我想交煤气费")
						|| rawText.toLowerCase().equals("我要交煤气费")
						|| rawText.toLowerCase().equals("给我交煤气费")) {
					Message hotwordMsg = this$1.nlpParse.mMainHandler
							.obtainMessage(65541);
					hotwordMsg.arg1 = 65554;
					this$1.nlpParse.mMainHandler.sendMessage(hotwordMsg);
					return;
				}

				// 是否为唱歌命令
				if (rawText.toLowerCase().equals("我想唱歌")
						|| rawText.toLowerCase().equals("我要唱歌")
						|| rawText.toLowerCase().equals("唱歌")
						|| rawText.toLowerCase().equals("我想唱k")
						|| rawText.toLowerCase().equals("我要唱k")
						|| rawText.toLowerCase().equals("唱k")
						|| rawText.toLowerCase().equals("我想k歌")
						|| rawText.toLowerCase().equals("我要k歌")
						|| rawText.toLowerCase().equals("k歌")
						|| rawText.toLowerCase().equals("打开卡拉ok")
						|| rawText.toLowerCase().equals("卡拉ok")) {
					Message hotwordMsg = this$1.nlpParse.mMainHandler
							.obtainMessage(65541);
					hotwordMsg.arg1 = 65555;
					this$1.nlpParse.mMainHandler.sendMessage(hotwordMsg);
					return;
				}

				// Builds focus→element and focus→position maps from every result element that has
				// a focus. If two results share a focus, the later one replaces both entries. For
				// example video at 0 and video at 2 leave position "2".
				NodeList resultNodeList = doc.getElementsByTagName("result");
				HashMap<String, Element> helemap = new HashMap<String, Element>();// focus -> 结果的element
				HashMap<String, String> hindexmap = new HashMap<String, String>();// focus -> index
				for (int i = 0; i < resultNodeList.getLength(); i++) {
					Element retElement = (Element) resultNodeList.item(i);
					if (retElement.getElementsByTagName("focus").getLength() > 0) {
						String focus = retElement.getElementsByTagName("focus").item(0)
								.getTextContent();
						helemap.put(focus, retElement);
						hindexmap.put(focus, "" + i);
					}

				}

				// 天气场景优先
				if (paramObj.isWeatherScene
						&& helemap.containsKey("cmd")) {
					String keyCode = "";
					Element cmdElement = helemap.get("cmd");

					try {
						if (cmdElement.getElementsByTagName(
								"object").getLength() > 0) {
							Element objEle = (Element) cmdElement
									.getElementsByTagName("object")
									.item(0);
							if (objEle.getElementsByTagName("keycode").getLength() > 0) {
								keyCode = ((Element) objEle.getElementsByTagName(
										"keycode").item(0)).getTextContent();
							}
						}
					} catch (Exception e) {
						keyCode = "";
					}

					if ("KON00240".equals(keyCode) || "KON00250".equals(keyCode)) {
						XiriState.getInstance(this$1.nlpParse.mContext).setWeatherFirst(true);
						Message hotwordMsg = this$1.nlpParse.mMainHandler
								.obtainMessage(65537);
						hotwordMsg.arg1 = 65559;
						hotwordMsg.obj = helemap.get("cmd");
						this$1.nlpParse.mMainHandler.sendMessage(hotwordMsg);
						return;
					}
				}
				// 关闭天气优先
				XiriState.getInstance(this$1.nlpParse.mContext).setWeatherFirst(false);

				if (paramObj.sceneIntent != null) {
					DebugLog.log(this$1.nlpParse.TAG, "scene:" + paramObj.sceneIntent.toURI());
				}

				// Scene data exists only when process got a scene intent; its _objhash int is
				// passed on as a string.
				SceneData sceneData = null;
				if (paramObj.sceneIntent != null) {
					sceneData = new SceneData(paramObj.sceneIntent.getStringExtra("_package"),
							paramObj.sceneIntent.getStringExtra("_scene"), paramObj.sceneIntent.getIntExtra("_objhash", 0) + "", paramObj.sceneToken);
				}
				// Direct episode keycodes act on a scene with $P(_EPISODE) before the engines run.
				// The parse ends here even when a newer token stops the post.
				if (helemap.containsKey("cmd")) {
					String keyCode = this$1.nlpParse.getKeyCode(helemap.get("cmd"));
					if ("KON00101".equals(keyCode) || "KON00086".equals(keyCode)
							|| "KON00241".equals(keyCode)) {
						if (sceneData != null && sceneData.getPmap() != null
								&& sceneData.getPmap().containsKey("$P(_EPISODE)")) {
							Element cmdElement = helemap.get("cmd");
							Intent intent = null;

							intent = this$1.nlpParse.getEpisdoIntent(cmdElement, sceneData, paramObj.pToken);

							DebugLog.log(this$1.nlpParse.TAG, "find scene episdo");
							if (this$1.nlpParse.mToken == paramObj.pToken) {
								DebugLog.log(this$1.nlpParse.TAG, "do scene episdo");
								Message msgSceneCustom = this$1.nlpParse.mMainHandler
										.obtainMessage(65538);
								msgSceneCustom.obj = intent;
								this$1.nlpParse.mMainHandler.sendMessage(msgSceneCustom);
							}
							return;
						}
					}
				}

				// Records the kind of each candidate in the same order they are put into the MSPK
				// array, so MSPK's index maps back to a kind. For example, with no scene result
				// and both xml and global present, it holds [xml, global] and index 1 means
				// global.
				ArrayList<String> whoList = new ArrayList<String>();

				String raw_text = rawText;
				JSONObject sceneJson = null;
				// The engines run only for the current request. A stale one falls straight to the
				// break without posting.
				if (this$1.nlpParse.mToken == paramObj.pToken) {
					this$1.nlpParse.initEngine();
					String res = null;
					// The scene parse first clears LSOpen's set data, then processes the raw text
					// against the scene's lexicon JSON, which is "" when the scene has none.
					if (sceneData != null) {
						int lsRet = LSOpen.lsopenSet("", "");
						DebugLog.log(this$1.nlpParse.TAG, "lsopenSet empty ret:" + lsRet);
						JSONArray lsOpenSceneArray = sceneData.getLsOpenScene();
						String lexiconStr = "";
						if (lsOpenSceneArray != null) {
							lexiconStr = lsOpenSceneArray.toString();
						}
						res = LSOpen.lsopenProcess(raw_text, lexiconStr);
					}

					// 全局搜索
					int globalRet = LSOpen.lsopenSet(this$1.nlpParse.getLsSetArray(paramObj.appMap)
							.toString(), "");
					DebugLog.log(this$1.nlpParse.TAG, "lsopenSet app ret:" + globalRet);
					String globalRes = LSOpen.lsopenProcess(raw_text, "");

					JSONArray array = new JSONArray();

					String retInfo = null;
					// The whole XML document is serialized as UTF-8 so it can be sent as a
					// candidate. If that fails, retInfo stays null and no xml candidate is added.
					Transformer transformer;
					try {
						transformer = TransformerFactory.newInstance()
								.newTransformer();
						transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
						ByteArrayOutputStream s = new ByteArrayOutputStream();
						transformer.transform(new DOMSource(doc), new StreamResult(s));
						retInfo = s.toString();
					} catch (TransformerFactoryConfigurationError e1) {
						// 转换失败时不参与xml结果比较
					} catch (TransformerException e) {
						// 转换失败时不参与xml结果比较
					}
					DebugLog.log(this$1.nlpParse.TAG, "xml:" + retInfo);

					if (!TextUtils.isEmpty(retInfo)) {
						// [\w\W]+ is greedy, so one match spans from the first opening tag to the
						// last closing tag. The loop keeps the last match found.
						Pattern traceinfoPattern = Pattern.compile("<traceinfo>([\\w\\W]+)</traceinfo>");
						Matcher traceinfoMatcher = traceinfoPattern.matcher(retInfo);
						float traceScore = 0;
						String result = null;
						while (traceinfoMatcher.find()) {
							DebugLog.log(this$1.nlpParse.TAG, "traceinfo:" + traceinfoMatcher.group(1));
							result = traceinfoMatcher.group(1);
						}
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject obj = new JSONObject(result);
								JSONArray reArray = obj.optJSONArray("result");
								if (reArray != null && reArray.length() > 0) {
									// The xml candidate's score is the integer score of the first
									// traceinfo result, or 0 when traceinfo is missing or not
									// valid JSON.
									traceScore = reArray.getJSONObject(0).optInt("score");
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						JSONObject jsonObj = new JSONObject();
						try {
							jsonObj.put("type", "fixed");
							jsonObj.put("scope", "global");
							jsonObj.put("score", traceScore);
							jsonObj.put("result", retInfo);
							array.put(jsonObj);
							whoList.add("xml");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// The scene candidate uses its own score as a float. Unparseable JSON still
					// adds the candidate with score 0, but sceneJson is then null.
					if (!TextUtils.isEmpty(res)) {
						JSONObject obj = new JSONObject();
						float score = 0;
						try {
							sceneJson = new JSONObject(res);
							if (sceneJson.has("score")) {
								score = (float) sceneJson.optDouble("score");
							}

						} catch (JSONException e) {
							e.printStackTrace();
							score = 0;
						}
						try {
							obj.put("type", "open");
							obj.put("scope", "scene");
							obj.put("score", score);
							obj.put("result", res);

							array.put(obj);
							whoList.add("scene");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						sceneJson = null;
					}

					JSONObject globalJson = null;
					// The global candidate's scope is app_global when its service ends with
					// #local, and global otherwise. Unparseable JSON adds no candidate.
					if (!TextUtils.isEmpty(globalRes)) {
						try {
							JSONObject obj = new JSONObject();
							obj.put("type", "open");
							String scope = "global";

							globalJson = new JSONObject(globalRes);
							if (globalJson.has("score")) {
								obj.put("score", (float) globalJson.optDouble("score"));
							}

							if (globalJson.has("service")) {
								String service = globalJson.getString("service");
								if (service.endsWith("#local")) {
									scope = "app_global";
									obj.put("scope", scope);
								} else if (service.endsWith("#global")) {
									scope = "global";
									obj.put("scope", scope);
								} else {
									scope = "global";
									obj.put("scope", scope);
								}
							} else {
								scope = "global";
								obj.put("scope", scope);
							}

							obj.put("result", globalRes);
							array.put(obj);
							whoList.add(scope);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {

						globalJson = null;
					}

					DebugLog.log(this$1.nlpParse.TAG, "mspkArray:" + array.toString());
					// MSPK compares the candidates and is expected to return JSON whose index
					// points into whoList.
					String pkRes = MSPK.mspkProcess(array.toString());
					DebugLog.log(this$1.nlpParse.TAG, "mspkProcess pkRes:" + pkRes);

					// The engines are shut down before the final token check, so they are also
					// released for a stale request.
					this$1.nlpParse.finitEngine();
					if (this$1.nlpParse.mToken != paramObj.pToken) {
						return;
					}

					// An index outside whoList, a result without index, or a non-JSON result posts
					// nothing.
					try {
						JSONObject obj = new JSONObject(pkRes);
						if (obj.has("index")) {
							int index = obj.optInt("index");
							if (index < whoList.size()) {
								String whoWin = whoList.get(index);
								DebugLog.log(this$1.nlpParse.TAG, "whoWin:" + whoWin);
								// The scene winner becomes an intent to the scene's package,
								// carrying its scene name, hash and the request token.
								if ("scene".equals(whoWin)) {
									Intent intent = this$1.nlpParse.getCustomIntent(sceneJson);
									intent.putExtra("_scene", sceneData.getSceneName());
									intent.setPackage(sceneData.getPkg());
									intent.putExtra("_objhash", sceneData.getSceneHash());
									intent.putExtra("package", sceneData.getPkg());
									intent.putExtra("_token", paramObj.pToken);

									if (this$1.nlpParse.mToken == paramObj.pToken) {
										Message msgSceneCustom = this$1.nlpParse.mMainHandler
												.obtainMessage(65538);
										msgSceneCustom.obj = intent;
										this$1.nlpParse.mMainHandler.sendMessage(msgSceneCustom);
									}
									return;
								} else if ("app_global".equals(whoWin)) {
									Intent intent = this$1.nlpParse.getCustomIntent(globalJson);
									String focus = globalJson.optString("service");
									String pkg = null;
									if (!TextUtils.isEmpty(focus)) {
										String[] parts = focus.split("#");
										DebugLog.log(this$1.nlpParse.TAG, "array.length:" + parts.length);
										if (parts.length > 0) {
											DebugLog.log(this$1.nlpParse.TAG, "array[0]:" + parts[0]);
											pkg = parts[0];
											intent.setPackage(parts[0]);
											intent.putExtra("package", parts[0]);
										}
									}

									if (TopActivityMonitor.getInstance(this$1.nlpParse.mContext).getPackageName().equals(pkg)) {
										intent.putExtra("_localtype", "localtype");
										intent.putExtra("_token", paramObj.pToken);
										if (this$1.nlpParse.mToken == paramObj.pToken) {
											Message msgLocal = this$1.nlpParse.mMainHandler
													.obtainMessage(65539);
											msgLocal.obj = intent;
											this$1.nlpParse.mMainHandler.sendMessage(msgLocal);
										}
										return;
									} else {

										DebugLog.log(this$1.nlpParse.TAG, "== mToken=" + this$1.nlpParse.mToken + " paramObj.pToken="
												+ paramObj.pToken);
										if (this$1.nlpParse.mToken == paramObj.pToken) {
											Element element = this$1.nlpParse.getResElementKcloud(paramObj,
													helemap, hindexmap, resultNodeList, sceneData);
											if (element != null && this$1.nlpParse.mToken == paramObj.pToken) {
												this$1.nlpParse.searchApps(paramObj, sceneData, element);
											}

										}
									}
								} else if ("global".equals(whoWin)) {
									Intent intent = this$1.nlpParse.getCustomIntent(globalJson);
									String focus = globalJson.optString("service");
									DebugLog.log(this$1.nlpParse.TAG, "focus:" + focus);
									if (!TextUtils.isEmpty(focus)) {
										String[] parts = focus.split("#");
										DebugLog.log(this$1.nlpParse.TAG, "array.length:" + parts.length);
										if (parts.length > 0) {
											DebugLog.log(this$1.nlpParse.TAG, "array[0]:" + parts[0]);
											intent.setPackage(parts[0]);
										}
									}
									intent.putExtra("_token", paramObj.pToken);
									intent.putExtra("exit_text", paramObj.rawText);

									if (this$1.nlpParse.mToken == paramObj.pToken) {
										Message msgGlobal = this$1.nlpParse.mMainHandler
												.obtainMessage(65540);
										msgGlobal.obj = intent;
										this$1.nlpParse.mMainHandler.sendMessage(msgGlobal);
									}
									return;
								} else {
									if (this$1.nlpParse.mToken == paramObj.pToken) {
										Element element = this$1.nlpParse.getResElementKcloud(paramObj,
												helemap, hindexmap, resultNodeList, sceneData);
										if (element != null && this$1.nlpParse.mToken == paramObj.pToken) {
											this$1.nlpParse.searchApps(paramObj, sceneData, element);
										}

									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Request data that process hands to WorkHandler in msg.obj. The worker reads it and never
	 * changes it.
	 */
	static class ParamObj {

		public Document doc;

		public Intent sceneIntent;

		public boolean isTvlive;

		public boolean isTvback;

		public boolean isWeatherScene;

		public String topScene = null;

		public HashMap appMap = null;

		public String rawText;

		/**
		 * Passed to SceneData by the worker. process does not assign it.
		 */
		public int sceneToken;

		/**
		 * Token of the request that made this object; it is compared with mToken to detect a newer
		 * request.
		 */
		public int pToken;
	
		final NlpParse nlpParse;
		ParamObj(NlpParse parse) {
			this.nlpParse = parse;
		}

	}
}

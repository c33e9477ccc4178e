/*
 * Connects voice TV-live commands to an external live TV app: it opens the app, tells the user
 * when live playback is already showing, and switches channels by number or by name. Channel data
 * comes from an XML channel list that processData parses into two static lookup maps and a JSON
 * array of channels. Channel switches call onInit when the relevant map is empty; onInit starts a
 * separate thread, so the lookup that follows does not wait for it. updateChannel builds a Bundle
 * from the stored entry and either hands it to runInSys or launches the app's welcome activity
 * with it.
 */
package tv.yuyin.app.extend;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.iflytek.xiri.g;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import tv.yuyin.h.b;
import tv.yuyin.h.k;

/*****************************************
 * 橙子TV
 ******************************************/
public class ExtendOrangeTV extends ExtendApp implements u,w{
	/**
	 * Used as the component package for every launch, returned by getPlayActivityName, and
	 * compared with the foreground package in startFromLocal.
	 */
	public final static String APP_PKG_NAME = "com.sunchip.livetv";

	/**
	 * Static and shared by all instances: mChannels maps channel name to "menuId_indexInMenu_name"
	 * and channelNum2Name maps an Integer channel number to a name; processData only adds entries
	 * and nothing here clears them.
	 */
	private static HashMap mChannels = new HashMap();
	private static HashMap channelNum2Name = new HashMap();

	// 获取播放列表的超时时间
	private int mTimeOut = 20000;

	// 获取频道列表的网络地址
	String mUrl;

	protected ExtendOrangeTV(Context context) {
		super(context, APP_PKG_NAME, "橙子TV", "chztvlive", true);
		// 获取频道列表的网络地址
		mUrl = "http://l.iptv139.com:81/api/sunchip/tvlist.xml?type=list&sv=1";
	}

	@Override
	protected void init() {
		k.a(TAG, "onTVDemand onOpen");
		onInit();
	}

	@Override
	protected int getMinSupportVersion() {
		return 0;
	}

	@Override
	public void onShowVideoItem(String item) {
		k.a(TAG, "onShow:" + item);
	}
	
	@Override
	public boolean needPush() {
		return true;
	}
	
	@Override
	public String getPlayActivityName() {
		return APP_PKG_NAME;
	}
	
	@Override
	public void onOpenTVLive() {
		k.a(TAG, "onTVDemand onOpen");
		String topActivity = getTopActivity(mContext).getClassName();
		k.a(TAG, "onTVDemand onOpen topActivity : " + topActivity);
		Intent intent = new Intent();
		// When the app's MainActivity is already on top, the app is taken to be playing, so the
		// user is notified and nothing is relaunched.
		if(topActivity.equals("com.sunchip.activity.MainActivity")){
			Toast.makeText(mContext, "正在直播中...", Toast.LENGTH_SHORT).show();
			g.a(mContext).a("正在直播中...", 2);
			return;
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(new ComponentName(APP_PKG_NAME, "com.sunchip.activity.WelcomLiveTV"));
		mContext.startActivity(intent);

	}

	@Override
	public void onChangeChannelTVLive(int channelnumber) {
		k.a(TAG, "onTVDemand channelnumber = " + channelnumber);
		// An empty map starts a refill on another thread; the containsKey below runs right away,
		// against whatever the map holds at that moment.
		if(channelNum2Name.isEmpty()){
			k.a(TAG, "onTVDemand channelNum2Name isEmpty");
			onInit();
		}
		// Keys were stored as Integer by processData; the int argument autoboxes to Integer, so
		// equal numbers match.
		if (channelNum2Name.containsKey(channelnumber)) {
			String channelName = (String) channelNum2Name.get(channelnumber);
			k.a(TAG, "onTVDemand onChangeChannel channelname = " + channelName);
			updateChannel(channelName);
		}
	}

	@Override
	public void onChangeChannelTVLive(String channelName, String channelField) {
		k.a(TAG, "onTVDemand channelName 2 = " + channelName);
		if(mChannels.isEmpty()){
			k.a(TAG, "onTVDemand mChannels isEmpty");
			onInit();
		}
		updateChannel(channelName);
	}
	
	@Override
	public void onNextChannelTVLive() {
		g.a(mContext).a("暂不支持此功能，请按上下键切换频道",4);
	}
	
	@Override
	public void onPrevChannelTVLive() {
		g.a(mContext).a("暂不支持此功能，请按上下键切换频道",4);
	}


	
	private boolean startFromLocal(){
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Reads only the single top task; the result is true when that task's top activity belongs
		// to the app's package.
		RunningTaskInfo info = am.getRunningTasks(1).get(0);
		String packagename = info.topActivity.getPackageName();
		k.a(TAG, "topActivity is : " + info.topActivity.getPackageName());
		if(packagename.equals(ExtendOrangeTV.APP_PKG_NAME)){
			return true;
		}else{
			return false;
		}
	}

	/*
	 * 启动一个线程去获取频道列表
	 */
	public void onInit() {
		// Starts a thread built from this instance and returns at once.
		Thread tListRequestThd = new ac(
				this);
		tListRequestThd.start();
	};

	/**
	 * 以GET方式请求频道列表，结果由回调处理
	 */
	final String requestData(String url) {
		// 初始化请求类
		b request = new b();
		// 发起请求
		request.a("GET", url, new ad(this));
		// Always returns null; any result is handled by the callback object passed above.
		request.a(null);
		return null;
	}

	/**
	 * 解析频道列表XML，填充频道映射表，并返回频道的JSON数组
	 */
	final String processData(String data) {
		if (data != null) {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			try {
				// 禁止DOCTYPE，避免解析外部实体
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// 解析器不支持该特性时继续使用默认设置
			}
			try {
				DocumentBuilder builder = factory.newDocumentBuilder();
				StringReader strReader = new StringReader(data);
				InputSource xmlSource = new InputSource(strReader);
				Document doc = builder.parse(xmlSource);

				Element rootElement = doc.getDocumentElement();
				Element conElement = (Element) rootElement.getElementsByTagName(
						"content").item(0);
				NodeList channels = conElement.getElementsByTagName("channel");
				HashMap tmpMenuMap = new HashMap();
				// Per-menu counters for menu ids "0" to "54" start at "-1", so the first channel
				// counted in a menu gets index 0; cid values outside that range are not counted.
				for(int i=0; i< 55; i++){
					tmpMenuMap.put(String.valueOf(i),"-1");
				}
				JSONArray jsonArr = new JSONArray();
				for (int i = 0; i < channels.getLength(); ++i) {
					Element channel = (Element) channels.item(i);
					String channelName = channel.getAttribute("name");
					String channelNum = channel.getAttribute("id");
					channel.getAttribute("pid");
					String cid = channel.getAttribute("cid");
					String[] cids = cid.split(",");
					// Every listed menu id is counted. Example: a first channel with cid "3,7"
					// moves menus 3 and 7 to 0, and a next channel with cid "3" moves menu 3 to 1.
					for(String c:cids){
						if(tmpMenuMap.containsKey(c)){
							int index = Integer.parseInt((String)tmpMenuMap.get(c));
							index ++ ;
							tmpMenuMap.put(c, String.valueOf(index));
						}
					}

					// 值格式：菜单ID_菜单内序号_频道名
					if (tmpMenuMap.containsKey(cids[0])) {
						mChannels.put(channelName, cids[0] + "_" + tmpMenuMap.get(cids[0]) + "_" + channelName);
					}
					// A repeated channel number or name overwrites the earlier entry.
					channelNum2Name.put(Integer.parseInt(channelNum), channelName);
					JSONObject json = new JSONObject();
					json.put("channelname", channelName);
					json.put("number", channelNum);
					json.put("cachehours",0);
					jsonArr.put(json);

				}
				return jsonArr.toString();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null; // 返回null则表示未解析到数据
	}

	private void updateChannel(String channelName) {
		if (mChannels.containsKey(channelName)) {
			k.a(TAG, "value = " + (String)mChannels.get(channelName));
			// A limit of 3 keeps underscores inside the name. Example: "3_1_A_B" splits into "3",
			// "1" and "A_B", giving menuFlag 3, channelIndex 1 and channel "A_B".
			String[] split_value = ((String)mChannels.get(channelName)).split("_", 3);
			k.a(TAG, "raw channelname = " + split_value[2]);
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putInt("menuFlag", Integer.parseInt(split_value[0]));
			b.putInt("channelIndex", Integer.parseInt(split_value[1]));
			b.putString("channel", split_value[2]);

			// If the app is already in the foreground, the bundle goes to runInSys; otherwise the
			// welcome activity is started with the same extras.
			if(startFromLocal()){
				runInSys(b);
			}else{
				intent.setAction("android.intent.action.SunchipLiveTV");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(
						new ComponentName(APP_PKG_NAME,"com.sunchip.activity.WelcomLiveTV"));
				intent.putExtras(b);
				mContext.startActivity(intent);
			}

		}
	}

	/**
	 * Static, so it can be called with any Context: it opens MainActivity directly with the given
	 * extras plus livetv=true, in a new task.
	 */
	public static void runFromSys(Context context,Bundle b){
		k.a(ExtendOrangeTV.class.getSimpleName(),"runFromSys =============");
		Intent i = new Intent();
		i.putExtras(b);
		i.setComponent(
				new ComponentName(APP_PKG_NAME,"com.sunchip.activity.MainActivity"));
		i.putExtra("livetv",true);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	@Override
	public String getTVLiveActivity(){
		return "com.sunchip.activity.MainActivity";
	}

}

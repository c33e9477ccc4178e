/*
 * Drives one external video and live-TV package: it opens a detail page from an extend JSON
 * string, opens the live player, and switches live channels by number or by name. requestData
 * fetches an XML channel list over HTTP. On success, a background thread runs processData, which
 * fills mChannels (name to id) and mIds (1-based number to id) and builds a JSON array that
 * ExtendManager.uploadChannels sends. The channel-change methods start the player only when the
 * map they need is non-empty; otherwise they call init() and start nothing. Next and previous
 * channel only send a not-supported feedback message.
 */
package tv.yuyin.app.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.iflytek.xiri.XiriCore;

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

import tv.yuyin.utility.HttpRequest;
import tv.yuyin.utility.MyLog;

public class ExtendBee extends ExtendApp implements ExtendBeeVideo{
	public static final String APP_PKG_NAME = "cn.beevideo";
	private static String mUrl = "http://www.beevideo.tv/api/tvlive2.0/cate_channel.action?borqsPassport=YOUR_BORQS_PASSPORT";
	
	protected ExtendBee(Context context) {
		super(context, APP_PKG_NAME, "蜜蜂视频", "bee", false);
	}


	/**
	 * Written by processData on the parsing thread and read by the two onChangeChannelTVLive
	 * overloads.
	 */
	private HashMap<String,String> mChannels = new HashMap<String,String>();
	private HashMap<String,String> mIds = new HashMap<String,String>();
	
	@Override
	protected void init() {
	}

	/**
	 * A missing videoId gives an empty extra through optString, and malformed JSON is logged with
	 * nothing started. NEW_TASK is needed because mContext may not be an Activity.
	 */
	public void onShowVideoItem(String extend) {
		try{
			JSONObject object = new JSONObject(extend);
			Intent i =  new Intent();
			i.setComponent(new ComponentName(APP_PKG_NAME,"cn.beevideo.v1_5.activity.VideoDetailActivity"));
			i.putExtra("videoId",object.optString("videoId"));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	public boolean needPush(){
		return true;
	}

	@Override
	protected int getMinSupportVersion() {
		return 0;
	}

	public String getPlayActivityName() {
		return "cn.beevideo.v1_5.activity.VideoPlayActivity";
	}

	@Override
	public String getTVLiveActivity() {
		return "cn.beevideo.v1_5.activity.LiveMediaPlayerActivity";
	}

	/**
	 * CLEAR_TOP brings an existing live-player activity in the task to the front and closes any
	 * activities above it.
	 */
	@Override
	public void onOpenTVLive() {
		Intent i =  new Intent();
		i.setComponent(new ComponentName(APP_PKG_NAME,"cn.beevideo.v1_5.activity.LiveMediaPlayerActivity"));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(i);
	}


	/**
	 * Looks up the id with a string key. Channel 5 uses key "5", which is the fifth XML item. An
	 * unknown number sends a null channelId extra.
	 */
	@Override
	public void onChangeChannelTVLive(int channelNum) {
		if(mIds.isEmpty()){
			init();
		}else{
			String channelid = mIds.get(""+channelNum);
			MyLog.logD(TAG,"channelid = " + channelid + ", channelNum = " + channelNum);
			Intent i =  new Intent();
			i.setComponent(new ComponentName(APP_PKG_NAME,"cn.beevideo.v1_5.activity.LiveMediaPlayerActivity"));
			i.putExtra("channelId",channelid);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivity(i);
		}
	}

	/**
	 * The name must match an XML <name> text exactly; an unmatched name sends a null channelId.
	 */
	@Override
	public void onChangeChannelTVLive(String channelName, String windowid) {
		if(mChannels.isEmpty()){
			init();
		}else{
			MyLog.logD(TAG,"channelName = " + channelName);
			String channelid = mChannels.get(channelName);
			MyLog.logD(TAG,"channelid = " + channelid + ", channelNum = " + channelName);
			Intent i =  new Intent();
			i.setComponent(new ComponentName(APP_PKG_NAME,"cn.beevideo.v1_5.activity.LiveMediaPlayerActivity"));
			i.putExtra("channelId",channelid);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivity(i);
		}
	}


	/**
	 * Tells the user the function is not supported; no channel change happens.
	 */
	@Override
	public void onNextChannelTVLive() {
		XiriCore.getInstance(mContext).feedBack("暂不支持该功能", 4);
	}


	@Override
	public void onPrevChannelTVLive() {
		XiriCore.getInstance(mContext).feedBack("暂不支持该功能", 4);
	}

	/**
	 * Asynchronous: it always returns null at once. Results arrive later in the maps and the
	 * upload, done on a new thread so parsing stays off the callback thread.
	 */
	private String requestData(String mUrl) {
		HttpRequest request = new HttpRequest();
		final JSONArray channellist = new JSONArray();
		request.open("GET", mUrl, new HttpRequest.ServerListener() {
			
			@Override
			public void onOK(final String data) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						final String json = data;
						MyLog.logD(TAG, "request tvlist: " + json);
						processData(json,channellist);
						MyLog.logD(TAG, "channel channellist = " + channellist.toString());
						ExtendManager.uploadChannels(mContext,APP_PKG_NAME,channellist.toString());
					}
				}).start();
			}
			
			@Override
			public void onError() {
				MyLog.logE(TAG, "request tvlist error");
			}

			@Override
			public void onBitmapOK(Bitmap bitmap) {
				
			}
		});
		request.send(null);
		return null;
	}
		
	/**
	 * Walks root, then the first <channellist>, then each <item>, reading the text of its <name>
	 * and <channelid>. Example: the second item named X with id 12 gives X→12 in mChannels, "2"→12
	 * in mIds, and {channelname:X, number:2, cachehours:0} in channellist. A missing element
	 * throws NullPointerException, which is caught and logged; items before it stay in the maps
	 * and the array.
	 */
	private String processData(String data,JSONArray channellist){
		if(data != null){
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = null;
			StringReader reader = null;
			try{
				builder = factory.newDocumentBuilder();
				reader = new StringReader(data);
				InputSource source = new InputSource (reader); 
				Document doc = builder.parse(source);
				Element root =doc.getDocumentElement();
				NodeList channellists = root.getElementsByTagName("channellist");
				Element channelList = (Element)channellists.item(0);
				NodeList channelNodes = channelList.getElementsByTagName("item");
				MyLog.logD(TAG,"channelNodes.len = " + channelNodes.getLength());
				JSONArray channelList1 = new JSONArray();
				for(int s = 0;s<channelNodes.getLength();s++){
					Element channelElement = (Element)channelNodes.item(s);
					Element nameElement = (Element)channelElement.getElementsByTagName("name").item(0);
					
					String name = nameElement.getFirstChild().getNodeValue();
					Element idElement = (Element)channelElement.getElementsByTagName("channelid").item(0);
					String id = idElement.getFirstChild().getNodeValue();
					mChannels.put(name, id);
					mIds.put((s+1)+"", id);
					JSONObject json = new JSONObject();
					json.put("channelname", name);
					json.put("number", s+1);
					json.put("cachehours", 0);
					channellist.put(json);
					MyLog.logD(TAG,"name = " + name);
				}
				if(reader != null){
					reader.close();
				}
				return channelList1.toString();
			}catch(IOException e){
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}

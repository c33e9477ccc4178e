/*
 * Connects voice commands to an external live-TV package: opening it, switching channels by number
 * or by name, and stepping to the next or previous channel, all through intents bound to that
 * package. Each channel command first checks whether the package's index activity is on top; if it
 * is, a switch is broadcast, otherwise the app is started with the channel number as an extra.
 * Switching by name depends on a static map filled by a background download of a JSON channel
 * list. That download starts at init, and again when the map is found empty. It also uploads a
 * reformatted list through ExtendManager.uploadChannelList.
 */
package tv.yuyin.app.extend;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.iflytek.xiri.XiriCore;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.utility.MyLog;

/**
 * @describe 非常直播，ExtendLinkinTV
 */
public class ExtendLinkinTV extends ExtendApp implements ExtendManager.ITVLiveListener {

  /**
   * Every setPackage call and the package check in onOpenTVLive use this value, so intents only
   * reach this package.
   */
  public static final String APP_PKG_NAME = "com.linkin.tv";
  /**
   * Public and not final, so other code can point it elsewhere before the next fetch.
   */
  public static String mUrl = "http://cnls.linkinme.com/cnls/channelList.json";// 接口
  
  /**
   * The keys are channel names with "·", spaces and "-" removed, and the values are channel
   * numbers. The map is static, so all instances share it, and each parse clears it and refills
   * it.
   */
  private static HashMap<String, Integer> channelNum2Name = new HashMap<String, Integer>();
  /**
   * Used as both the connect timeout and the read timeout, 20000 ms each.
   */
  private static int mTimeOut = 20000;//连接超时时间（毫秒）

  protected ExtendLinkinTV(Context context) {
    super(context, APP_PKG_NAME, "非常直播", "LinkinTV", false);
  }

  @Override
  protected void init() {
    // Only starts the asynchronous fetch, so the map can still be empty when the first name
    // command arrives.
    onInit();
  }

  @Override
  protected int getMinSupportVersion() {
    return 0;
  }

  @Override
  public String getTVLiveActivity() {
    // The channel commands compare this class name with the top activity's class to choose between
    // a broadcast and a fresh start.
    return "com.linkin.tv.IndexActivity";
  }

  @Override
  public void onOpenTVLive() {
    MyLog.logD(TAG, "onOpen");
    //先判断应用是否已打开
    if (APP_PKG_NAME.equals(getTopActivity(mContext)
        .getPackageName())) {
      Toast.makeText(mContext, "正在直播中...", Toast.LENGTH_SHORT).show();
      XiriCore.getInstance(mContext).feedBack("正在直播中...", 2);
      return ;
    } else {
      // NEW_TASK is needed because startActivity is called on a plain Context, not an Activity.
      Intent i = new Intent("com.linkin.tv.OPEN");
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
          | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      i.setPackage(APP_PKG_NAME);
      mContext.startActivity(i);
    }
  }
  
  @Override
  public void onChangeChannelTVLive(int channelNum) {
    MyLog.logD(TAG, "onChangeChannel. channelNum: " + channelNum);
    // A broadcast is sent only when the index activity itself is on top. Any other screen,
    // including other screens of the same app, falls through to OPEN with the number extra.
    if (getTVLiveActivity().equals(
        getTopActivity(mContext).getClassName())) {
      Intent i = new Intent("com.linkin.tv.SWITCH_CHANNEL");
      i.putExtra("number", channelNum);
      i.setPackage(APP_PKG_NAME);
      mContext.sendBroadcast(i);
    } else {
      MyLog.logD(TAG,"Only start.");
      
      Intent i = new Intent("com.linkin.tv.OPEN");
      i.putExtra("number", channelNum);
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
          | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      i.setPackage(APP_PKG_NAME);
      mContext.startActivity(i);
    }
  }
  
  @Override
  public void onChangeChannelTVLive(String channelName, String windowid) {
    MyLog.logD(TAG, "onChangeChannel. channelName: " + channelName + ", windowid: " + windowid);
    // onInit only starts a background thread, so the lookup below sees the map as it is now; the
    // refill serves later calls.
    if(channelNum2Name.isEmpty()){
      MyLog.logD(TAG, "onChangeChannel mChannels isEmpty");
      onInit();
    }
    // The match must be exact, so the spoken name has to be in cleaned form: a list entry "A B-1"
    // is stored under "AB1" and only "AB1" finds it. windowid is only logged.
    if(channelNum2Name.containsKey(channelName)){
      int channelNum = channelNum2Name.get(channelName);
      if (getTVLiveActivity().equals(
          getTopActivity(mContext).getClassName())) {
        Intent i = new Intent("com.linkin.tv.SWITCH_CHANNEL");
        i.putExtra("number", channelNum);
        i.setPackage(APP_PKG_NAME);
        mContext.sendBroadcast(i);
      } else {
      
        Intent i = new Intent("com.linkin.tv.OPEN");
        i.putExtra("number", channelNum);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setPackage(APP_PKG_NAME);
        mContext.startActivity(i);
      }
    }else{
      // For an unknown name the app is still opened, but without a number extra.
      MyLog.logD(TAG,"Only start.");
      Intent i = new Intent("com.linkin.tv.OPEN");
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
          | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      i.setPackage(APP_PKG_NAME);
      mContext.startActivity(i);
    }
  }

  @Override
  public void onNextChannelTVLive() {
    MyLog.logD(TAG, "onNextChannel");
    // Unlike channel changes, next and previous do nothing unless the index activity is on top.
    if (getTVLiveActivity().equals(
        getTopActivity(mContext).getClassName())) {
      Intent i = new Intent("com.linkin.tv.NEXT_CHANNEL");
      i.setPackage(APP_PKG_NAME);
      mContext.sendBroadcast(i);
    }
  }

  @Override
  public void onPrevChannelTVLive() {
    MyLog.logD(TAG, "onPrevChannel");
    if (getTVLiveActivity().equals(
        getTopActivity(mContext).getClassName())) {
      Intent i = new Intent("com.linkin.tv.PREV_CHANNEL");
      i.setPackage(APP_PKG_NAME);
      mContext.sendBroadcast(i);
    }
  }
  
  /**
   * Each call starts its own thread, so repeated calls run separate fetches, and each one clears
   * and refills the shared map.
   */
  public void onInit(){
    new Thread() {
      @Override
      public void run() {
        super.run();
        try {
          // Waits 100 ms before fetching. If the wait is interrupted, this is only logged and the
          // fetch still runs.
          sleep(100);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        requestData();
      }
    }.start();
  }
  
  /**
   * Runs on the worker thread. It GETs the list, joins the UTF-8 lines, parses them into the map
   * and a JSON array, and uploads that array. The returned text is "[]" when nothing was parsed.
   */
  private String requestData() {
    HttpURLConnection urlConn = null;
    BufferedInputStream bis = null;
    // uploadChannelList回传json数组对象
    JSONArray channellist = new JSONArray();
    try {
      MyLog.logD(TAG, "Start connect server");
      URL url = new URL(mUrl);            
      urlConn = (HttpURLConnection) url.openConnection();  
      urlConn.setConnectTimeout(mTimeOut);
      urlConn.setReadTimeout(mTimeOut);
      urlConn.setRequestMethod("GET");  
      int  responseCode = urlConn.getResponseCode();
      MyLog.logD(TAG, "responseCode = " + responseCode);
      // Only a 200 response is read; any other code leaves the list empty and nothing is uploaded.
      if (HttpURLConnection.   HTTP_OK==responseCode){  
          InputStream in = urlConn.getInputStream();
          try {
              BufferedReader bf = new BufferedReader(new InputStreamReader(in, "UTF-8"));
              StringBuffer buffer = new StringBuffer();
              String line = null;
              // readLine drops line breaks, so the lines are joined with nothing between them,
              // which does not change the JSON.
              while ((line = bf.readLine()) != null) {
                buffer.append(line);
              }
              MyLog.logD(TAG, "LIST: " + buffer.toString());
              // A JSONException thrown here is not caught by the inner catches. It reaches the
              // outer catch, which skips the upload.
              processData(buffer.toString(), channellist);
              ExtendManager.uploadChannelList(mContext, APP_PKG_NAME, channellist.toString());
              MyLog.logD(TAG, "channellist: " + channellist.toString());
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }catch (IOException e) {
              e.printStackTrace();
            }
      }
      
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (bis != null) {
          bis.close();
        }
        if (urlConn != null) {
          urlConn.disconnect();
        }
      } catch (Exception e) {
      }
    }
    return channellist.toString();
  }
  
  
  /**
   * 解析json数据
   * 
   * @param channel_data
   * @param channellist
   * @throws JSONException
   */
  private void processData(String channel_data, JSONArray channellist)
      throws JSONException {
    // Expects a top-level array of objects with a string "channel" and an int "number". getString
    // and getInt throw when a key is missing, which ends the loop; the map already cleared keeps
    // only the entries read before that point.
    if(channel_data != null){
      // 获取Json数据
      JSONArray channels = new JSONArray(channel_data);
      //清空
      channelNum2Name.clear();
      // Example: {"channel":"A·B 1","number":5} becomes map key "AB1" → 5 and list item
      // {"channelname":"AB1","cachehours":0,"number":5}.
      for(int i = 0; i< channels.length(); i++){
          JSONObject channel = channels.getJSONObject(i);
          String name = channel.getString("channel");
          int num = channel.getInt("number");
          // 去掉频道名中的 “·”、空格 和 “-”
          String target = name.replace("·", "").replace(" ", "").replace("-", "");
          // When two entries clean to the same name, the later number replaces the earlier one in
          // the map, but both items stay in channellist.
          channelNum2Name.put(target, num);
          JSONObject channelItem = new JSONObject();
          channelItem.put("channelname", target);
          channelItem.put("cachehours", 0);
          channelItem.put("number", num);
          channellist.put(channelItem);
      }
    } else {
      MyLog.logD(TAG, "没有获取到数据！");
    }
  }
}

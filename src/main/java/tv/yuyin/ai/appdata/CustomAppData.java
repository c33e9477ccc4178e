/*
 * Parses one package's voice configuration from a global and a local JSON string. The global
 * string supplies the app id and name, channels, a pre-scene, raw values of special keys,
 * smart-control devices and scenes forwarded to SmartControlManager, and the global command
 * phrases; the local string supplies recorded activities and local phrases. Each parser builds a
 * JSON object with "focus" set to the package plus "#global" or "#local", a "phrase" array of
 * [state, word] pairs and a "list" array of [key, words] pairs. Fields left unset by a missing
 * string or a parse error stay null, and the getters return them that way.
 */
package tv.yuyin.ai.appdata;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.ai.dispatch.RecordActivity;
import tv.yuyin.smartcontrol.SmartControlData;
import tv.yuyin.smartcontrol.SmartControlManager;
import tv.yuyin.util.Logger;
import tv.yuyin.util.TopActivityMonitor;

/**
 * packge_name-->data<br>
 *
 */
public final class CustomAppData {

  /**
   * Used for shared preferences, starting services, the package manager and the top-activity
   * monitor.
   */
  private Context context;

  private String logTag = "CustomData";

  private boolean enabled;

  private String packageName;

  /**
   * Fallback label for getAppName when the package's own label cannot be read.
   */
  private String defaultAppName;

  private String appId;

  /**
   * Read from "_appname" and sent with the INIT notification.
   */
  private String appName;

  /**
   * From "_pre_scene"; it is an empty string when the key is missing.
   */
  private String preScene;

  private JSONObject localData;

  private JSONObject globalData;

  /**
   * Holds the raw JSON strings of the special keys (_tv_live, _video, _tv_back, _appstore) plus
   * each "$P" command value mapped to its state name; only the global commands fill it.
   */
  private HashMap commandMap;

  /**
   * Stays null unless "channel" is a non-empty array.
   */
  private List<String> channels;

  /**
   * Null until the local JSON contains "_recordactivity"; hasRecordActivities tests exactly that.
   */
  private List<RecordActivity> recordActivities;

  /**
   * The global JSON is parsed before the local one; a null or empty string skips its parser and
   * leaves that part's fields null.
   */
  public CustomAppData(String pkg, String defaultName, String globalStr, String localStr,
      boolean enabled, Context context) {
    this.packageName = pkg;
    this.defaultAppName = defaultName;
    this.context = context;
    this.enabled = enabled;
    if (!TextUtils.isEmpty(globalStr)) {
      parseGlobalJson(globalStr);
    }
    if (!TextUtils.isEmpty(localStr)) {
      parseLocalJson(localStr);
    }
  }

  private void parseGlobalJson(String jsonStr) {
    try {
      // The map is created before parsing, so malformed global JSON still leaves an empty map
      // while globalData stays null.
      commandMap = new HashMap<String, String>();
      JSONObject globalJson = new JSONObject(jsonStr);
      appName = globalJson.optString("_appname");
      appId = globalJson.optString("_appid");

      JSONArray channelArray = globalJson.optJSONArray("channel");
      if (channelArray != null && channelArray.length() > 0) {
        channels = new ArrayList<String>();
        Logger.log(logTag, "channelArray:" + channelArray.toString());
        for (int i = 0; i < channelArray.length(); i++) {
          channels.add(channelArray.getString(i));
        }
      }

      preScene = globalJson.optString("_pre_scene");

      Logger.log(logTag, "global json:" + jsonStr);
      if (globalJson.has("_tv_live")) {
        Logger.log(logTag, "has tvlive");
        commandMap.put("_tv_live", globalJson.getString("_tv_live"));
        // For live TV, the package is sent an INIT notification with the app name and id unless
        // its per-package preferences file already holds a key equal to the package name.
        SharedPreferences prefs = context.getSharedPreferences("tvlive_channellist_" + packageName,
            Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
        Map<String, ?> allEntries = prefs.getAll();
        if (allEntries != null && !allEntries.containsKey(packageName)) {
          Logger.log(appName, "notify tvlive:" + packageName + " init.");
          Intent intent = new Intent();
          intent.setAction("com.iflytek.xiri2.app.NOTIFY");
          intent.putExtra("_action", "INIT");
          intent.putExtra("appname", appName);
          intent.putExtra("appid", appId);
          intent.setPackage(packageName);
          context.startService(intent);
        }
      }
      if (globalJson.has("_video")) {
        Logger.log(logTag, "has video");
        commandMap.put("_video", globalJson.getString("_video"));
      }
      if (globalJson.has("_tv_back")) {
        commandMap.put("_tv_back", globalJson.getString("_tv_back"));
      }
      if (globalJson.has("_appstore")) {
        commandMap.put("_appstore", globalJson.getString("_appstore"));
      }

      // Registers the package with SmartControlData, then forwards the "devices" and "scenes"
      // arrays to SmartControlManager, each wrapped in its own object and sent under its own file
      // name. A value that is not a JSON object makes getJSONObject throw, which ends the whole
      // global parse in the outer catch.
      if (globalJson.has("_smart_control")) {
        SmartControlData.getInstance(context).addItem(packageName);
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONObject smartControlObject = jsonObject.getJSONObject("_smart_control");
        if (!smartControlObject.equals("")) {
          // Separate try blocks keep a missing "devices" array from stopping the scenes from being
          // forwarded.
          try {
            JSONArray devicesArray = smartControlObject.getJSONArray("devices");
            JSONObject devicesObj = new JSONObject();
            devicesObj.put("devices", devicesArray);

            Intent intent = new Intent();
            intent.putExtra("packagename", packageName);
            intent.putExtra("data", devicesObj.toString());
            intent.putExtra("fileName", "smart_control_devices.xiri");
            SmartControlManager.getInstance(context);
            SmartControlManager.handleIntent(intent);
          } catch (Exception e) {
            e.printStackTrace();
          }

          try {
            JSONArray scenesArray = smartControlObject.getJSONArray("scenes");
            JSONObject scenesObj = new JSONObject();
            scenesObj.put("scenes", scenesArray);

            Intent intent = new Intent();
            intent.putExtra("packagename", packageName);
            intent.putExtra("data", scenesObj.toString());
            intent.putExtra("fileName", "smart_control_scenes.xiri");
            SmartControlManager.getInstance(context);
            SmartControlManager.handleIntent(intent);
          } catch (Exception e) {
            e.printStackTrace();
          }

        }

        // The stored device and scene data for this package are then read back and forwarded the
        // same way.
        try {
          String smartControlDevices = SmartControlData.getInstance(context).readSmartControl(
              packageName, "smart_control_devices.xiri");

          if (smartControlDevices != "") {
            Intent intent = new Intent();
            intent.putExtra("packagename", packageName);
            intent.putExtra("data", smartControlDevices);
            intent.putExtra("fileName", "smart_control_devices.xiri");
            SmartControlManager.getInstance(context);
            SmartControlManager.handleIntent(intent);
          }

          String smartControlScenes = SmartControlData.getInstance(context).readSmartControl(
              packageName, "smart_control_scenes.xiri");
          if (smartControlScenes != "") {
            Intent intent = new Intent();
            intent.putExtra("packagename", packageName);
            intent.putExtra("data", smartControlScenes);
            intent.putExtra("fileName", "smart_control_scenes.xiri");
            SmartControlManager.getInstance(context);
            SmartControlManager.handleIntent(intent);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

      }

      // global commands
      globalData = new JSONObject();
      globalData.put("focus", packageName + "#global");
      JSONObject commands = globalJson.optJSONObject("_commands");
      if (commands != null) {
        // Each key is a state and each array entry is a word for it. For example, {"next":
        // ["forward", "$Wskip", "$Pn1"]} adds the phrase pairs ["next","forward"] and
        // ["next","$skip"] and maps "$Pn1" to "next" in commandMap; a plain word matched by
        // isCategoryWord is dropped.
        Iterator<String> cmdKeys = commands.keys();
        JSONArray phraseArray = new JSONArray();
        while (cmdKeys.hasNext()) {
          String state = cmdKeys.next();
          // getJSONArray throws if a state's value is not an array, which ends the global parse at
          // the outer catch.
          JSONArray valueArray = commands.getJSONArray(state);
          if (valueArray != null && valueArray.length() > 0) {
            for (int i = 0; i < valueArray.length(); i++) {
              JSONArray pair = new JSONArray();
              pair.put(0, state);
              String value = valueArray.getString(i);
              if (value.startsWith("$P")) {
                Logger.log(logTag, "command value:" + value);
                commandMap.put(value, state);
              } else if (value.startsWith("$W")) {
                // The "$W" form skips the category-word check, so it can add a word that the plain
                // branch would drop.
                pair.put(1, value.replace("W", ""));
                phraseArray.put(pair);
              } else if (!isCategoryWord(value)) {
                pair.put(1, value);
                phraseArray.put(pair);
              }
            }
          }
        }
        Logger.log(logTag, "command array:" + phraseArray.toString());
        globalData.put("phrase", phraseArray);
      }
      // Each key becomes an entry [key, wordsArray] that keeps the word array as given.
      JSONObject listWords = globalJson.optJSONObject("_fuzzy_words");
      if (listWords != null) {
        Iterator<String> listKeys = listWords.keys();
        JSONArray listArray = new JSONArray();
        while (listKeys.hasNext()) {
          String key = listKeys.next();
          Logger.log(logTag, "listArray key:" + key);
          JSONArray words = listWords.getJSONArray(key);
          Logger.log(logTag, "listArray karray:" + words.toString());
          JSONArray entry = new JSONArray();
          entry.put(0, key);
          entry.put(1, words);
          listArray.put(entry);
        }
        Logger.log(logTag, "listArray:" + listArray.toString());
        globalData.put("list", listArray);
      }

      Logger.log(logTag, "mLsOpenGlobal:" + globalData);

    } catch (JSONException e) {
      Logger.log(logTag, "CustomData init fail:" + e.getMessage());
    }
  }

  /**
   * Builds localData from "_commands" and "_fuzzy_words" the same way the global parser does, and
   * also rebuilds recordActivities.
   */
  private void parseLocalJson(String localStr) {

    try {
      JSONObject localJson = new JSONObject(localStr);
      JSONArray raArray = localJson.optJSONArray("_recordactivity");
      if (raArray != null) {
        if (recordActivities == null) {
          recordActivities = new ArrayList<RecordActivity>();
        }
        // Cleared before refilling, so a parse replaces earlier entries instead of adding to them.
        recordActivities.clear();
        for (int i = 0; i < raArray.length(); i++) {
          JSONObject recordJson = (JSONObject) raArray.get(i);
          // Missing keys give an empty class name and needVoice false, and such records never
          // match in getMatchedPackage.
          String className = recordJson.optString("_classname");
          boolean needVoice = recordJson.optBoolean("_needvoice");
          RecordActivity record = new RecordActivity(this, className, needVoice);
          recordActivities.add(record);
        }
      }

      // Set only after the local string parses, so malformed local JSON leaves localData null and
      // getLocalData returns null.
      localData = new JSONObject();
      localData.put("focus", packageName + "#local");
      JSONObject commands = localJson.optJSONObject("_commands");
      if (commands != null) {
        Iterator<String> cmdKeys = commands.keys();
        JSONArray phraseArray = new JSONArray();
        while (cmdKeys.hasNext()) {
          String state = cmdKeys.next();
          JSONArray valueArray = commands.getJSONArray(state);
          if (valueArray != null && valueArray.length() > 0) {
            for (int i = 0; i < valueArray.length(); i++) {
              JSONArray pair = new JSONArray();
              pair.put(0, state);
              String value = valueArray.getString(i);
              // "$P" placeholders are only collected from the global commands
              if (value.startsWith("$P")) {
              } else if (value.startsWith("$W")) {
                pair.put(1, value.replace("W", ""));
                phraseArray.put(pair);
              } else if (!isCategoryWord(value)) {
                pair.put(1, value);
                phraseArray.put(pair);
              }
            }
          }
        }
        Logger.log(logTag, "command array:" + phraseArray.toString());
        localData.put("phrase", phraseArray);
      }
      JSONObject listWords = localJson.optJSONObject("_fuzzy_words");
      if (listWords != null) {
        Iterator<String> listKeys = listWords.keys();
        JSONArray listArray = new JSONArray();
        while (listKeys.hasNext()) {
          String key = listKeys.next();
          Logger.log(logTag, "listArray key:" + key);
          JSONArray words = listWords.getJSONArray(key);
          Logger.log(logTag, "listArray karray:" + words.toString());
          JSONArray entry = new JSONArray();
          entry.put(0, key);
          entry.put(1, words);
          listArray.put(entry);
        }
        Logger.log(logTag, "listArray:" + listArray.toString());
        localData.put("list", listArray);
      }

      Logger.log(logTag, "mLsOpenLocal:" + localData);

    } catch (JSONException e) {
      Logger.log(logTag, "CustomData local init fail:" + e.getMessage());
    }
  }

  public final JSONObject getLocalData() {
    return localData;
  }

  /**
   * Compares each record's class name with the package name that the top-activity monitor reports;
   * the first record that equals it and has needVoice set makes this return the owning package,
   * otherwise it returns null.
   */
  public final String getMatchedPackage() {
    if (recordActivities != null) {
      String topPkg = TopActivityMonitor.getInstance(context).getTopPackage();
      for (RecordActivity record : recordActivities) {
        String className = record.className;
        if (!TextUtils.isEmpty(className) && className.equals(topPkg) && record.needVoice) {
          return packageName;
        }
      }
    }
    return null;
  }

  public final boolean hasRecordActivities() {
    return recordActivities != null;
  }

  public final JSONObject getGlobalData() {
    return globalData;
  }

  public final boolean hasCommandKey(String key) {
    return commandMap != null && commandMap.containsKey(key);
  }

  /**
   * Returns null rather than an empty array when no channels were parsed.
   */
  public final String[] getChannels() {
    return channels != null && channels.size() > 0 ? channels.toArray(new String[] {}) : null;
  }

  /**
   * The "_video" value is kept as a raw string and parsed here on each call; a missing "mode"
   * gives an empty string, while a missing key or bad JSON gives null.
   */
  public final String getVideoMode() {
    String videoType = commandMap != null ? (String) commandMap.get("_video") : null;
    String mode = null;
    if (!TextUtils.isEmpty(videoType)) {
      try {
        JSONObject videoJson = new JSONObject(videoType);
        mode = videoJson.optString("mode");
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return mode;
  }

  public final String getAppId() {
    Logger.log(logTag, "mAppid:" + appId);
    return appId;
  }

  /**
   * Prefers the label the package manager reports for the installed package and falls back to
   * defaultAppName when the package is not found; the "_appname" value is not used here.
   */
  public final String getAppName() {
    String name = "";
    PackageManager pm = context.getPackageManager();
    try {
      ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
      name = pm.getApplicationLabel(ai).toString();
      if (name != null) {

      } else {
        name = defaultAppName;
      }
    } catch (NameNotFoundException e) {
      e.printStackTrace();
      name = defaultAppName;
    }
    Logger.log(logTag, "mAppName:" + name);
    return name;
  }

  public final HashMap getCommandMap() {
    return commandMap;
  }

  /**
   * Resolves "$P" keys to their state name through commandMap and returns any other key unchanged;
   * with the example above, "$Pn1" returns "next" and "forward" returns "forward".
   */
  public final String getCommandValue(String key) {
    if (TextUtils.isEmpty(key)) {
      return null;
    } else {
      if (key.startsWith("$P")) {
        return commandMap != null ? (String) commandMap.get(key) : null;
      } else {
        return key;
      }
    }
  }

  public final String getPreScene() {
    return preScene;
  }

  public final String getPackageName() {
    Logger.log(logTag, "getPkg:" + packageName);
    return packageName;
  }

  public final String getDefaultAppName() {
    return defaultAppName;
  }

  public final boolean isEnabled() {
    return enabled;
  }

  /**
   * True when either parser got far enough to create its data object.
   */
  public final boolean hasLocalOrGlobalData() {
    return localData != null || globalData != null;
  }

  /**
   * Matches exactly ten fixed category words; plain command words equal to one of them are left
   * out of both phrase arrays.
   */
  private static boolean isCategoryWord(String word) {
    return word.equals("电影") || word.equals("电视剧") || word.equals("综艺") || word.equals("体育")
        || word.equals("纪录片") || word.equals("动漫") || word.equals("直播") || word.equals("搜索")
        || word.equals("公开课") || word.equals("影视");
  }

  /**
   * Searches only the global phrases and returns the word of the first pair whose state equals
   * key; with the example pairs, "next" returns "forward", not "$skip".
   */
  public final String getValueForPhrase(String key) {
    if (TextUtils.isEmpty(key)) {
      return null;
    } else if (globalData == null) {
      return null;
    } else {
      JSONArray jArray = globalData.optJSONArray("phrase");
      if (jArray == null || jArray.length() == 0)
        return null;
      for (int i = 0; i < jArray.length(); i++) {
        JSONArray array;
        try {
          array = jArray.getJSONArray(i);
          if (array != null && array.length() == 2 && key.equals(array.getString(0))) {
            Logger.log(logTag, "KeyToValue:" + array.getString(1));
            return array.getString(1);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      return null;
    }
  }
}

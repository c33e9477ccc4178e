/*
 * Holds the voice-command configuration of one app, built once in the constructor from an optional
 * global JSON string and an optional local JSON string. Each parse turns the '_commands' and
 * '_fuzzy_words' objects into a JSON object whose 'focus' is the package name plus '#global' or
 * '#local', and callers read these through getGlobalJson and getLocalJson. The global parse also
 * fills the extra-values map, the channel list, the app id and the pre-scene, and may send the app
 * an INIT service request. The local parse builds the activity list that getVoiceEnabledPackage
 * matches against the current top activity. No method here changes any field after construction.
 */
package tv.yuyin.ai.dispatch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.net.Logger;
import tv.yuyin.net.TopActivityManager;

public final class AppData {
    
    /**
     * Tag used for every debug line in this class except the tvlive notice, which is logged under
     * appName.
     */
    private String logTag = "CustomData";

    private Context context = null;
    
    /**
     * Package Name
     */
    private String packageName = null;
    
    /**
     * Value of the global config's '_appname'. It is empty when that key is missing and null when
     * no global config was given. getAppLabel never reads it.
     */
    private String appName = null;
    
    /**
     * Name passed to the constructor. getAppLabel returns it when the package label cannot be
     * read.
     */
    private String defaultAppName = null;
    
    /**
     * Value of '_appid'. optString yields an empty string for a missing key, so this is null only
     * when no global config was parsed.
     */
    private String appId = null;
    
    /**
     * Extra Values
     */
    private HashMap extraValues = null;

    /**
     * Channels
     */
    private List channels = null;
    
    /**
     * Record Activities
     */
    private List recordActivities = null;
    
    /**
     * Stored as given and only returned by isEnabled; nothing in this class branches on it.
     */
    private boolean enabled = true;
    
    /**
     * Stays null unless the global parse gets as far as creating it. A JSON error earlier in that
     * parse leaves it null, which hasConfig and getPhraseValue treat as having no global config.
     */
    private JSONObject globalJson = null;

    /**
     * Created only after the '_recordactivity' entries are read, so an error in that part leaves
     * it null.
     */
    private JSONObject localJson = null;

    /**
     * Value of '_pre_scene', or an empty string when the key is absent.
     */
    private String preScene = null;

    /**
     * Construction
     * 
     * @param packageName
     * @param appName
     * @param jsonGlobal
     * @param jsonLocal
     * @param enabled
     * @param context
     */
    public AppData(String packageName, String appName, String jsonGlobal, String jsonLocal, boolean enabled, Context context) {
        // These fields are assigned before either parse runs because parseGlobalConfig reads
        // packageName and context to build the tvlive notification.
        this.packageName = packageName;
        this.defaultAppName = appName;
        this.context = context;
        this.enabled = enabled;
        // A null or empty string skips its parse entirely, leaving the matching JSON object null.
        if (!TextUtils.isEmpty(jsonGlobal)) {
            parseGlobalConfig(jsonGlobal);
        }
        if (!TextUtils.isEmpty(jsonLocal)) {
            parseLocalConfig(jsonLocal);
        }
    }

    /**
     * 
     * @param strConfig
     */
    private void parseGlobalConfig(String strConfig) {
        // Any JSONException ends the rest of the parse and is only logged. Fields filled before
        // the failing key keep their values, and the later ones stay at their defaults.
        try {
            // The map is created before the string is even parsed, so getExtraValues returns a
            // non-null map whenever a global config was supplied, even one that fails to parse.
            this.extraValues = new HashMap();
            JSONObject jsonCfg = new JSONObject(strConfig);
            this.appName = jsonCfg.optString("_appname");
            this.appId = jsonCfg.optString("_appid");
            JSONArray arrays = jsonCfg.optJSONArray("channel");
            // A missing or empty 'channel' array leaves channels null, and getChannels then
            // returns null.
            if (arrays != null && arrays.length() > 0) {
                this.channels = new ArrayList();
                Logger.debug(this.logTag, "channelArray:" + arrays.toString());
                for (int i = 0; i < arrays.length(); i++) {
                    channels.add(arrays.getString(i));
                }
            }
            this.preScene = jsonCfg.optString("_pre_scene");
            Logger.debug(this.logTag, "global json:" + strConfig);
            // The raw '_tv_live' value is kept. The app is sent an INIT request, restricted to its
            // own package, unless that package's tvlive shared-preferences file already holds a
            // key equal to the package name.
            if (jsonCfg.has("_tv_live")) {
                Logger.debug(this.logTag, "has tvlive");
                this.extraValues.put("_tv_live", jsonCfg.getString("_tv_live"));
                Map map = context.getSharedPreferences("tvlive_channellist_" + packageName, 5).getAll();
                if (map != null && !map.containsKey(packageName)) {
                    Logger.debug(this.appName, "notify tvlive:" + packageName + " init.");
                    Intent intent = new Intent();
                    intent.setAction("com.iflytek.xiri2.app.NOTIFY");
                    intent.putExtra("_action", "INIT");
                    intent.putExtra("appname", this.appName);
                    intent.putExtra("appid", this.appId);
                    intent.setPackage(packageName);
                    context.startService(intent);
                }
            }
            if (jsonCfg.has("_video")) {
                Logger.debug(this.logTag, "has video");
                this.extraValues.put("_video", jsonCfg.getString("_video"));
            }
            if (jsonCfg.has("_tv_back")) {
                this.extraValues.put("_tv_back", jsonCfg.getString("_tv_back"));
            }
            if (jsonCfg.has("_appstore")) {
                this.extraValues.put("_appstore", jsonCfg.getString("_appstore"));
            }
            // The global object always carries its focus. 'phrase' and 'list' are added only when
            // their source objects exist.
            globalJson = new JSONObject();
            globalJson.put("focus", packageName + "#global");
            // Each key maps to an array of strings. Example:
            // {"next":["$Pnext","$Wturn","play","电影"]} gives the following results. "$Pnext" goes
            // into extraValues as "$Pnext" -> "next" and is not a phrase. "$Wturn" becomes the
            // pair ["next","$turn"]. "play" becomes ["next","play"]. "电影" is dropped as a category
            // word.
            JSONObject jsonCommands = jsonCfg.optJSONObject("_commands");
            if (jsonCommands != null) {
                Iterator iterator = jsonCommands.keys();
                JSONArray storeArray = new JSONArray();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    // getJSONArray throws when a key's value is not an array, which ends the whole
                    // parse through the catch below.
                    JSONArray values = jsonCommands.getJSONArray(key);
                    if (values != null && values.length() > 0) {
                        for (int i = 0; i < values.length(); i++) {
                            JSONArray temp1 = new JSONArray();
                            temp1.put(0, key);
                            String strValue = values.getString(i);
                            if (strValue.startsWith("$P")) {
                                Logger.debug(this.logTag, "command value:" + strValue);
                                this.extraValues.put(strValue, key);
                            } else if (strValue.startsWith("$W")) {
                                // replace drops each uppercase W in the value, not only the
                                // prefix, and the result skips the category-word check.
                                temp1.put(1, strValue.replace("W", ""));
                                storeArray.put(temp1);
                            } else if (!isCategoryWord(strValue)) {
                                temp1.put(1, strValue);
                                storeArray.put(temp1);
                            }
                        }
                    }
                }
                Logger.debug(this.logTag, "command array:" + storeArray.toString());
                globalJson.put("phrase", storeArray);
            }
            
            // Each fuzzy key is paired with its whole array, so {"tv":["telly","set"]} becomes the
            // single entry ["tv",["telly","set"]] in 'list'.
            JSONObject jsonFuzzy = jsonCfg.optJSONObject("_fuzzy_words");
            if (jsonFuzzy != null) {
                Iterator iterator = jsonFuzzy.keys();
                JSONArray temp = new JSONArray();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    Logger.debug(this.logTag, "listArray key:" + key);
                    JSONArray karray = jsonFuzzy.getJSONArray(key);
                    Logger.debug(this.logTag, "listArray karray:" + karray.toString());
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(0, key);
                    jsonArray.put(1, karray);
                    temp.put(jsonArray);
                }
                Logger.debug(this.logTag, "listArray:" + temp.toString());
                globalJson.put("list", temp);
            }
            Logger.debug(this.logTag, "mLsOpenGlobal:" + globalJson);
        } catch (JSONException e) {
            Logger.debug(this.logTag, "CustomData init fail:" + e.getMessage());
        }
    }
    
    /**
     * 
     * @param strConfig
     */
    private void parseLocalConfig(String strConfig) {
        // Errors are handled as in parseGlobalConfig: they are logged, and the parse stops at the
        // failing key.
        try {
            JSONObject jsonCfg = new JSONObject(strConfig);
            // When the key is absent, recordActivities stays null and hasLocalActivities returns
            // false. When it is present, any earlier list is cleared and refilled in array order.
            JSONArray arrays = jsonCfg.optJSONArray("_recordactivity");
            if (arrays != null) {
                if (this.recordActivities == null) {
                    this.recordActivities = new ArrayList();
                }
                this.recordActivities.clear();
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject json = (JSONObject) arrays.get(i);
                    String clsName = json.optString("_classname");
                    // optBoolean defaults to false, so an entry without '_needvoice' is recorded
                    // but never matches in getVoiceEnabledPackage.
                    boolean binput = json.optBoolean("_needvoice");
                    RecordActivity activity = new RecordActivity(this, clsName, binput);
                    this.recordActivities.add(activity);
                }
            }
            localJson = new JSONObject();
            localJson.put("focus", packageName + "#local");
            JSONObject jsonCommands = jsonCfg.optJSONObject("_commands");
            if (jsonCommands != null) {
                Iterator iterator = jsonCommands.keys();
                JSONArray storeArray = new JSONArray();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    JSONArray values = jsonCommands.getJSONArray(key);
                    if (values != null && values.length() > 0) {
                        for (int i = 0; i < values.length(); i++) {
                            JSONArray jsonArray = new JSONArray();
                            jsonArray.put(0, key);
                            String strValue = values.getString(i);
                            // Unlike the global parse, '$P' values are skipped here and never
                            // reach extraValues, so resolveCommand only knows global '$P'
                            // commands.
                            if (!strValue.startsWith("$P")) {
                                if (strValue.startsWith("$W")) {
                                    jsonArray.put(1, strValue.replace("W", ""));
                                    storeArray.put(jsonArray);
                                } else if (!isCategoryWord(strValue)) {
                                    jsonArray.put(1, strValue);
                                    storeArray.put(jsonArray);
                                }
                            }
                        }
                    }
                }
                Logger.debug(this.logTag, "command array:" + storeArray.toString());
                localJson.put("phrase", storeArray);
            }
            JSONObject jsonFuzzy = jsonCfg.optJSONObject("_fuzzy_words");
            if (jsonFuzzy != null) {
                Iterator iterator = jsonFuzzy.keys();
                JSONArray temp = new JSONArray();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    Logger.debug(this.logTag, "listArray key:" + key);
                    JSONArray karray = jsonFuzzy.getJSONArray(key);
                    Logger.debug(this.logTag, "listArray karray:" + karray.toString());
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(0, key);
                    jsonArray.put(1, karray);
                    temp.put(jsonArray);
                }
                Logger.debug(this.logTag, "listArray:" + temp.toString());
                localJson.put("list", temp);
            }
            Logger.debug(this.logTag, "mLsOpenLocal:" + localJson);
        } catch (JSONException e) {
            Logger.debug(this.logTag, "CustomData local init fail:" + e.getMessage());
        }
    }
    
    public final JSONObject getLocalJson() {
        return localJson;
    }
    
    /**
     * Returns the package name only when the current top activity's class equals a recorded
     * non-empty class name whose needVoice flag is set. Otherwise it returns null, including when
     * no local activities were configured.
     */
    public final String getVoiceEnabledPackage() {
        String enabledPackage = null;
        List list = recordActivities;
        if (list != null) {
            // The top activity is read once before the loop, so every entry is compared against
            // the same class name.
            String topActivityClsName = TopActivityManager.getInstance(context).getTopActivityClsName();
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                RecordActivity recordActivity = (RecordActivity) iter.next();
                String strClassName = recordActivity.className;
                if (!TextUtils.isEmpty(strClassName) && strClassName.equals(topActivityClsName) && recordActivity.needVoice) {
                    return packageName;
                }
            }
        }
        return enabledPackage;
    }
    
    /**
     * True as soon as a '_recordactivity' array was present, even an empty one.
     */
    public final boolean hasLocalActivities() {
        return (recordActivities != null) ? true : false;
    }
    
    public final JSONObject getGlobalJson() {
        return globalJson;
    }

    /**
     * 
     * @param key
     * @return
     */
    public final boolean hasExtraValue(String key) {
        // Keys are either section names such as '_video' or '_tv_live', or the '$P' command values
        // taken from the global '_commands'.
        return (this.extraValues != null && this.extraValues.containsKey(key)) ? true : false;
    }
    
    public final String getAppId() {
        Logger.debug(this.logTag, "mAppid:" + this.appId);
        return this.appId;
    }

    /**
     * Prefers the installed package's label. When the package is not found, the exception is
     * printed and the constructor's defaultAppName is returned.
     */
    public final String getAppLabel() {
        String strAppName = defaultAppName;
        PackageManager packageManager = context.getPackageManager();
        try {
            strAppName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 128)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (strAppName == null) {
                strAppName = defaultAppName;
            }
        }
        Logger.debug(this.logTag, "mAppName:" + strAppName);
        return strAppName;
    }

    /**
     * Returns the live map itself, so changes made by a caller are seen by resolveCommand,
     * getVideoMode and hasExtraValue.
     */
    public final HashMap getExtraValues() {
        return extraValues;
    }

    /**
     * 
     * @param command
     * @return
     */
    public final String resolveCommand(String command) {
        // A '$P' command is looked up in extraValues, giving the key it was listed under in the
        // global '_commands', or null if it was not listed. Other non-empty commands come back
        // unchanged, and null or empty input gives null. Example: with {"play":["$Pplay"]},
        // "$Pplay" resolves to "play".
        String strResolve = null;
        if (!TextUtils.isEmpty(command)) {
            strResolve = command.startsWith("$P") ? (this.extraValues != null ? (String) this.extraValues.get(command) : null) : command;
        }
        return strResolve;
    }
    
    public final String getPreScene() {
        return preScene;
    }

    /**
     * Returns null rather than an empty array when no channels were configured.
     */
    public final String[] getChannels() {
        String[] arrays = null;
        if (this.channels != null && this.channels.size() > 0) {
            arrays = (String[]) this.channels.toArray(new String[0]);
        }
        return arrays;
    }
    
    /**
     * The stored '_video' string is parsed as JSON and its 'mode' field returned. The result is an
     * empty string when 'mode' is missing, and null when '_video' is absent, empty or unparsable.
     */
    public final String getVideoMode() {
        String mode = null;
        String videoVal = this.extraValues != null ? (String) this.extraValues.get("_video") : null;
        if (!TextUtils.isEmpty(videoVal)) {
            try {
                JSONObject jsonVideo = new JSONObject(videoVal);
                mode = jsonVideo.optString("mode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mode;
    }

    public final String getPackageName() {
        Logger.debug(this.logTag, "getPkg:" + packageName);
        return packageName;
    }

    public final String getDefaultAppName() {
        return defaultAppName;
    }

    public final boolean isEnabled() {
        return enabled;
    }
    
    /**
     * 检查是否有配置文件
     * @return
     */
    public final boolean hasConfig() {
        // True when either parse got far enough to create its JSON object, even if that object
        // holds only a focus.
        return localJson != null || globalJson != null ? true : false;
    }
    
    /**
     * 检查给定字符串是否是默认的类目
     * @param str 给定的字符串
     * @return 是否是默认的类目
     */
    private static boolean isCategoryWord(String str) {
        // An exact, case-sensitive match against the fixed ten category words. Both parsers drop
        // plain command values that match, while '$W' values bypass this check.
        return str.equals("电影") ||
               str.equals("电视剧") ||
               str.equals("综艺") ||
               str.equals("体育") ||
               str.equals("纪录片") ||
               str.equals("动漫") ||
               str.equals("直播") ||
               str.equals("搜索") ||
               str.equals("公开课") ||
               str.equals("影视") ? true : false;
    }
    
    /**
     * 按键命令转换为应用是的按键命令
     * @param key 按键命令
     * @return 应用使用的按键命令
     */
    public final String getPhraseValue(String key) {
        // Scans only the global 'phrase' pairs and returns the word of the first pair whose key
        // matches, so phrases from the local config never match. With
        // [["next","forward"],["next","skip"]], "next" gives "forward". Entries that are not
        // two-element arrays are ignored, and unreadable ones are printed and skipped.
        String value = null;
        if (!TextUtils.isEmpty(key) && globalJson != null) {
            JSONArray phrases = globalJson.optJSONArray("phrase");
            if (phrases != null && phrases.length() != 0) {
                for (int i = 0; i < phrases.length(); i++) {
                    try {
                        JSONArray array = phrases.getJSONArray(i);
                        if (array != null && array.length() == 2) {
                            String strKey = array.getString(0);
                            if (key.equals(strKey)) {
                                value = array.getString(1);
                                Logger.debug(this.logTag, "KeyToValue:" + value);
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return value;
    }
    
}

/*
 * Turns an app's voice-command JSON into phrase and fuzzy-word tables for its global and local
 * focus, and records which features the app declares. The constructor parses the global JSON first
 * and then the local scene JSON. Each fills its own JSONObject with a focus tag, a "phrase" array
 * of [command, word] pairs and a "list" array of [key, words] pairs. Global parsing also fills
 * mFocusMap with feature markers and $P placeholders, which isSupport, getCommand and getVideoMode
 * read later. It may also send an INIT intent to the app.
 */
package tv.yuyin.nlp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.util.DebugLog;

public class CustomData {

    private String TAG = "CustomData";

    /**
     * Holds the raw string value of each declared feature key (_tv_live, _video, _tv_back,
     * _appstore), and maps each $P placeholder to its command key; stays null when no global JSON
     * is given.
     */
    private HashMap mFocusMap;//which function this app should support.
    private String mAppid;
    private String mPkg;
    /**
     * Null unless parseLocal ran and got past parsing its input.
     */
    private JSONObject mLsOpenLocal;//local scene.
    private JSONObject mLsOpenGlobal;//global scene.
    private String mCustomAppName;//the app name from the json.
    private String mAppName;
    /**
     * An empty string, not null, when the global JSON has no _pre_scene; null when no global JSON
     * was given.
     */
    private String mPreScene;
    private Context mContext;
    private boolean mIsPlugin;
    /**
     * Created only when the global JSON has a non-empty channel array; otherwise it stays null.
     */
    private List mChannelList;

    /**
     * Either JSON may be null or empty, in which case its half is skipped and the matching fields
     * stay null; a parse error is logged and leaves unset every field that follows the failing
     * point.
     */
    public CustomData(String pkg, String appname, String json, String sceneJson, boolean plugin, Context ctx) {
        mPkg = pkg;
        mAppName = appname;
        mContext = ctx;
        mIsPlugin = plugin;
        if(!TextUtils.isEmpty(json))
        	parseGlobal(json);
        if(!TextUtils.isEmpty(sceneJson))
        	parseLocal(sceneJson);
    }

    /**
     * Fields are assigned in order, so a JSONException partway through keeps what was already set:
     * a command value that is not an array leaves mLsOpenGlobal with its focus tag but no phrase
     * or list.
     */
    private void parseGlobal(String sceneJson) {
        try {
            // Created before the string is parsed, so even invalid JSON leaves an empty map rather
            // than null.
            mFocusMap = new HashMap();
            JSONObject scenejson = new JSONObject(sceneJson);
            mCustomAppName = scenejson.optString("_appname");
            mAppid = scenejson.optString("_appid");
            JSONArray channelArray = scenejson.optJSONArray("channel");
            if (null != channelArray && channelArray.length() > 0) {
                mChannelList = new ArrayList();
                DebugLog.log(TAG, "channelArray:" + channelArray.toString());
                for (int i = 0; i < channelArray.length(); i++) {
                    // Entries keep array order; getChannel hands them back as a String array.
                    mChannelList.add(channelArray.getString(i));
                }
            }

            mPreScene = scenejson.optString("_pre_scene");
            DebugLog.log(TAG, "global json:" + sceneJson);
            //tv live.
            if (scenejson.has("_tv_live")) {
                DebugLog.log(TAG, "has tvlive");
                mFocusMap.put("_tv_live", scenejson.getString("_tv_live"));
                // The preference file name is per package, and INIT is sent only while that file
                // has no entry keyed by the package itself; _appname and _appid are read earlier
                // so the intent can carry them, and setPackage addresses it to mPkg.
                SharedPreferences tvlivePref = mContext.getSharedPreferences("tvlive_channellist_" + mPkg, Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
                Map<String, ?> prefAll = tvlivePref.getAll();
                if (null != prefAll && !prefAll.containsKey(mPkg)) {
                    DebugLog.log(mCustomAppName, "notify tvlive:" + mPkg + " init.");
                    Intent intent = new Intent();
                    intent.setAction("com.iflytek.xiri2.app.NOTIFY");
                    intent.putExtra("_action", "INIT");
                    intent.putExtra("appname", mCustomAppName);
                    intent.putExtra("appid", mAppid);
                    intent.setPackage(mPkg);
                    mContext.startService(intent);
                }
            }

            //vod.
            if (scenejson.has("_video")) {
                DebugLog.log(TAG, "has video");
                mFocusMap.put("_video", scenejson.getString("_video"));
            }

            if (scenejson.has("_tv_back")) {
                mFocusMap.put("_tv_back", scenejson.getString("_tv_back"));
            }

            if (scenejson.has("_appstore")) {
                mFocusMap.put("_appstore", scenejson.getString("_appstore"));
            }

            mLsOpenGlobal = new JSONObject();
            // The focus tag is the package name plus "#global", e.g. "pkg#global".
            mLsOpenGlobal.put("focus", mPkg + "#global");

            JSONObject commandMap = scenejson.optJSONObject("_commands");
            if (null != commandMap) {
                Iterator<String> iteratorCommands = commandMap.keys();
                JSONArray phrasArray = new JSONArray();
                while (iteratorCommands.hasNext()) {
                    JSONArray wordArray;
                    String key = iteratorCommands.next();
                    JSONArray karray = commandMap.getJSONArray(key);
                    if (karray != null && karray.length() > 0) {
                        for (int i = 0; i < karray.length(); i++) {
                            wordArray = new JSONArray();
                            // Each word becomes its own [command, word] pair, so a command with
                            // three words adds three entries.
                            wordArray.put(0, key);
                            String value = karray.getString(i);
                            // $P values are not phrases: "open": ["$Pmovie"] stores $Pmovie → open
                            // in mFocusMap, which getCommand later resolves.
                            if (value.startsWith("$P")) {
                                DebugLog.log(TAG, "command value:" + value);
                                mFocusMap.put(value, key);
                            } else if (value.startsWith("$W")) {
                                // replace removes every capital W in the string, not only the one
                                // after $, so "$Wplay" becomes "$play"; $W words also skip
                                // isFilter.
                                value = value.replace("W", "");
                                wordArray.put(1, value);
                                phrasArray.put(wordArray);
                            } else {
                                // Plain words matched by isFilter are dropped, so a command
                                // listing "电影" gets no pair for that word.
                                if (isFilter(value)) {
                                    continue;
                                }
                                wordArray.put(1, value);
                                phrasArray.put(wordArray);
                            }
                        }
                    }
                }
                DebugLog.log(TAG, "command array:" + phrasArray.toString());
                // "phrase" is added only when _commands exists, so readers may find it absent.
                mLsOpenGlobal.put("phrase", phrasArray);
            }
            JSONObject listMap = scenejson.optJSONObject("_fuzzy_words");
            if (null != listMap) {
                Iterator<String> iteratorLists = listMap.keys();
                JSONArray listArray = new JSONArray();
                while (iteratorLists.hasNext()) {
                    String key = iteratorLists.next();
                    DebugLog.log(TAG, "listArray key:" + key);
                    // Each fuzzy-word value must be an array, which is stored whole as [key,
                    // array]; any other type throws and ends parsing.
                    JSONArray karray = listMap.getJSONArray(key);
                    DebugLog.log(TAG, "listArray karray:" + karray.toString());
                    JSONArray keyArray = new JSONArray();
                    keyArray.put(0, key);
                    keyArray.put(1, karray);
                    listArray.put(keyArray);
                }
                DebugLog.log(TAG, "listArray:" + listArray.toString());
                mLsOpenGlobal.put("list", listArray);
            }
            DebugLog.log(TAG, "mLsOpenGlobal:" + mLsOpenGlobal);
        } catch (JSONException e) {
            DebugLog.log(TAG, "CustomData init fail:" + e.getMessage());
        }
    }

    /**
     * Builds mLsOpenLocal like the global commands but tags it "#local", skips $P values instead
     * of recording them, and reads no feature markers, channels or app identity.
     */
    private void parseLocal(String sceneJson) {
        try {
            JSONObject scenejson = new JSONObject(sceneJson);
            mLsOpenLocal = new JSONObject();
            mLsOpenLocal.put("focus", mPkg + "#local");
            JSONObject commandMap = scenejson.optJSONObject("_commands");
            if (null != commandMap) {
                Iterator<String> iteratorCommands = commandMap.keys();
                JSONArray phrasArray = new JSONArray();
                while (iteratorCommands.hasNext()) {
                    JSONArray wordArray;
                    String key = iteratorCommands.next();
                    JSONArray karray = commandMap.getJSONArray(key);
                    if (karray != null && karray.length() > 0) {
                        for (int i = 0; i < karray.length(); i++) {
                            wordArray = new JSONArray();
                            wordArray.put(0, key);
                            String value = karray.getString(i);
                            if (value.startsWith("$P")) {
                                continue;
                            }
                            if (value.startsWith("$W")) {
                                value = value.replace("W", "");
                                wordArray.put(1, value);
                                phrasArray.put(wordArray);
                            } else {
                                if (isFilter(value)) {
                                    continue;
                                }

                                wordArray.put(1, value);
                                phrasArray.put(wordArray);
                            }
                        }
                    }
                }
                DebugLog.log(TAG, "command array:" + phrasArray.toString());
                mLsOpenLocal.put("phrase", phrasArray);
            }
            JSONObject listMap = scenejson.optJSONObject("_fuzzy_words");
            if (null != listMap) {
                Iterator<String> iteratorLists = listMap.keys();
                JSONArray listArray = new JSONArray();
                while (iteratorLists.hasNext()) {
                    String key = iteratorLists.next();
                    DebugLog.log(TAG, "listArray key:" + key);
                    JSONArray karray = listMap.getJSONArray(key);
                    DebugLog.log(TAG, "listArray karray:" + karray.toString());
                    JSONArray keyArray = new JSONArray();
                    keyArray.put(0, key);
                    keyArray.put(1, karray);
                    listArray.put(keyArray);
                }
                DebugLog.log(TAG, "listArray:" + listArray.toString());
                mLsOpenLocal.put("list", listArray);
            }
            DebugLog.log(TAG, "mLsOpenLocal:" + mLsOpenLocal);
        } catch (JSONException e) {
            DebugLog.log(TAG, "CustomData local init fail:" + e.getMessage());
        }
    }


    public JSONObject getLsOpenLocal() {
        return mLsOpenLocal;
    }

    public JSONObject getLsOpenGlobal() {
        return mLsOpenGlobal;
    }

    /**
     * False when no global JSON was given; keys match exactly, so both feature markers such as
     * "_video" and $P placeholders can be checked.
     */
    public boolean isSupport(String key) {
        if (mFocusMap != null && mFocusMap.containsKey(key)) {
            return true;
        }
        return false;
    }

    public String getAppid() {
        DebugLog.log(TAG, "mAppid:" + mAppid);
        return mAppid;
    }

    public String getCustomAppName() {
        DebugLog.log(TAG, "mAppName:" + mCustomAppName);
        return mCustomAppName;
    }

    public HashMap getPmap() {
        return mFocusMap;
    }

    /**
     * Empty or null input gives null; a $P placeholder gives its command key, or null if unknown;
     * any other string is returned unchanged as the command.
     */
    public String getCommand(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (key.startsWith("$P")) {
            return mFocusMap == null ? null : (String) mFocusMap.get(key);
        }
        return key;
    }

    public String getPreScene() {
        return mPreScene;
    }

    public String[] getChannel() {
        if (mChannelList != null && mChannelList.size() > 0) {
            // Returns null rather than an empty array when no channels were declared.
            return (String[]) mChannelList.toArray(new String[0]);
        }
        return null;
    }

    /**
     * _video was stored in string form, so it is parsed again here; a missing "mode" yields an
     * empty string, while an absent or non-JSON _video yields null.
     */
    public String getVideoMode() {
        String mode = null;
        String videoStr = mFocusMap == null ? null : (String) mFocusMap.get("_video");
        if (!TextUtils.isEmpty(videoStr)) {
            try {
                JSONObject videoObj = new JSONObject(videoStr);
                mode = videoObj.optString("mode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mode;
    }

    public String getPkg() {
        DebugLog.log(TAG, "getPkg:" + mPkg);
        return mPkg;
    }

    public String getAppName() {
        return mAppName;
    }

    public boolean isPlugin() {
        return mIsPlugin;
    }

    public boolean isHasGlobal() {
        // True when either the global or the local table was created.
        return (mLsOpenLocal != null || mLsOpenGlobal != null);
    }
    // category words that are kept out of the phrase list
    private boolean isFilter(String word) {
        // Matches are exact and whole-word; a phrase that only contains one of these words is
        // kept.
        return word.equals("电影") || word.equals("电视剧")
                || word.equals("综艺") || word.equals("体育") || word.equals("纪录片")
                || word.equals("动漫") || word.equals("直播") || word.equals("搜索")
                || word.equals("公开课") || word.equals("影视");
    }
}

/*
 * Parses one scene's voice-command JSON into a one-element array holding a "#scene" focus object
 * with "phrase" and "list" tables, and keeps $P placeholders in mPmap for lookup. All parsing
 * happens in the constructor; the hash and token are stored unchanged, and the getters only read
 * the result. When the JSON is empty, mPmap, mLsOpenScene, the scene names and the hash stay null.
 */
package tv.yuyin.nlp;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.util.DebugLog;

public class SceneData {
	private String TAG = "SceneData";
	
	private String mPkg;
	private String mSceneName;
	private String mPreScene;
	private JSONArray mLsOpenScene;
	private int mToken;

	private HashMap mPmap;

	/**
	 * Null when the JSON was empty or not a valid object, because the hash is stored only after
	 * the JSON object is built.
	 */
	public String getSceneHash() {
		return mSceneHash;
	}

	private  String mSceneHash;

	
	public SceneData(String pkg, String json,String hash ,int token) {
		mPkg = pkg;
		mToken = token;
		DebugLog.log(TAG, "sceneJson:" + json);
		if(!TextUtils.isEmpty(json)){
			try {
				JSONObject scenejson = new JSONObject(json);
				 
				mPmap = new HashMap();
				mSceneHash = hash;
				
				mSceneName = scenejson.optString("_scene");
				mPreScene = scenejson.optString("_pre_scene");

				mLsOpenScene = new JSONArray();

				JSONObject local = new JSONObject();
				local.put("focus", mPkg + "#scene");

				JSONObject commandMap = scenejson.optJSONObject("_commands");
				if (null != commandMap) {
					Iterator<String> iteratorCommands = commandMap.keys();
					JSONArray phrasArray = new JSONArray();
					while (iteratorCommands.hasNext()) {
						JSONArray wordArray ;
						String key = iteratorCommands.next();
						JSONArray karray = commandMap.getJSONArray(key);
						if (karray != null && karray.length() > 0) {
							for (int i = 0; i < karray.length(); i++) {
								wordArray = new JSONArray();
								wordArray.put(0, key);
								String value = karray.getString(i);
								// $P values are recorded here, and no category filter is applied
								// to plain words; $W values lose every capital W.
								if (value.startsWith("$P")) {
									mPmap.put(value, key);
								} else {
									if (value.startsWith("$W")){
										value = value.replace("W","");
									}
									wordArray.put(1, value);
									phrasArray.put(wordArray);
								}
							}
						}
					}
					DebugLog.log(TAG, "command array:" + phrasArray.toString());
					local.put("phrase", phrasArray);
				}
				JSONObject listMap = scenejson.optJSONObject("_fuzzy_words");
				if (null != listMap) {
					Iterator<String> iteratorLists = listMap.keys();
					JSONArray listArray = new JSONArray();
					while (iteratorLists.hasNext()) {
						String key = iteratorLists.next();
						DebugLog.log(TAG, "listArray key:" + key);
						// A fuzzy-word value may be an array, added as [key, array], or an object
						// whose inner arrays are merged below; any other type adds nothing.
						JSONArray karray = listMap.optJSONArray(key);

						if (null != karray) {
							DebugLog.log(TAG, "listArray karray:" + karray.toString());
							JSONArray keyArray = new JSONArray();
							keyArray.put(0, key);
							keyArray.put(1, karray);
							listArray.put(keyArray);
						}

						// Object values are flattened: {"singer":{"a":["x",""],"b":["y"]}} adds
						// ["singer",["x","y"]], skipping empty entries and the text "null"; merge
						// order follows the object's key iteration.
						JSONObject obj = listMap.optJSONObject(key);
						if (null != obj) {
							Iterator<String> itlist = obj.keys();
							JSONArray wordArray = new JSONArray();
							while (itlist.hasNext()) {
								JSONArray array = obj.optJSONArray(itlist.next());
								if (null != array && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        String value = array.optString(i);
                                        DebugLog.log(TAG, "value:" + value);
                                        if(TextUtils.isEmpty(value) || "null".equals(value)){
                                        }else{
											wordArray.put(array.get(i));
										}
                                    }
								}
							}

							JSONArray keyArray = new JSONArray();
							keyArray.put(0, key);
							keyArray.put(1, wordArray);
							listArray.put(keyArray);
						}
					}
					DebugLog.log(TAG, "listArray:" + listArray.toString());
					local.put("list", listArray);
				}
				// Appended even when _commands and _fuzzy_words are both absent, so the array then
				// holds only the focus tag.
				mLsOpenScene.put(local);
				
			} catch (JSONException e) {
				DebugLog.log(TAG, "CustomData init scene fail:" + e.getMessage());
			}
		}
	}

	public JSONArray getLsOpenScene() {
		DebugLog.log(TAG, "getLsOpenScene:" + mLsOpenScene);
		return mLsOpenScene;
	}

	public String gePreScene() {
		return mPreScene;
	}	
	
	public String getSceneName() {
		return mSceneName;
	}
	
	public String getPkg(){
		return this.mPkg;
	}
	
	public String getPkey(String key){
		// Returns the command key a $P placeholder maps to, or null for unknown keys or empty
		// JSON.
		return mPmap!=null?(String) mPmap.get(key):null;
	}

	public boolean isHaveCategory(String key){
		return mPmap != null && mPmap.containsKey(key);
	}
	
	public HashMap getPmap(){
		return this.mPmap;
	}
	
	public int getToken(){
		return mToken;
	}
}

/*
 * Turns a scene's JSON description into the open-scene array a recognizer consumes, built once in
 * the constructor and then only read through getters. The constructor reads "_scene",
 * "_pre_scene", "_commands" and "_fuzzy_words" and packs them into one object whose "focus" is the
 * scene id plus "#scene". Command phrases become [key, phrase] pairs under "phrase" and fuzzy
 * words become [key, values] pairs under "list". Phrases starting with "$P" are held back in a map
 * from phrase to key instead.
 */
package tv.yuyin.ai.appdata;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.util.Logger;

public final class SceneData {
	private String sceneId;
	
	private JSONArray openScenes;
	private String scene;
	private String preScene;
	private String source;
	private HashMap phraseMap;
	private int mode;
	private String tag = "SceneData";
	/**
	 * With null or empty data it returns before anything but the id and mode is set, so the other
	 * getters return null. If data is not valid JSON, openScenes stays null. A later JSONException
	 * leaves it an empty array, because the scene object is added only at the end.
	 */
	public SceneData(String scene, String data, String source, int mode) {

		this.sceneId = scene;
		this.mode = mode;
		
		Logger.log(tag, "sceneJson:" + data);
		
		if (TextUtils.isEmpty(data)) {
			return;
		}

		try {
			JSONObject scenePhrase = new JSONObject(data);
			
			phraseMap = new HashMap();

			this.source = source;
				
			this.scene = scenePhrase.optString("_scene");
			this.preScene = scenePhrase.optString("_pre_scene");

			openScenes = new JSONArray();

			JSONObject sceneSet = new JSONObject();
			sceneSet.put("focus", sceneId + "#scene");

			JSONObject phraseSet = scenePhrase.optJSONObject("_commands");
			
			if (phraseSet != null) {
				JSONArray assemble = null;
				JSONArray cmdArray = null;
				Iterator phraseKeys = phraseSet.keys();
				assemble = new JSONArray();
				while (phraseKeys.hasNext()) {
					String key = (String) phraseKeys.next();
					// getJSONArray throws when a command's value is not an array, which abandons
					// the whole scene.
					cmdArray = phraseSet.getJSONArray(key);
					if (cmdArray != null && cmdArray.length() > 0) {
						for (int i = 0; i < cmdArray.length(); i++) {
							JSONArray word = new JSONArray();
							word.put(0, key);
							
							String phrase = cmdArray.getString(i);
							// 如果短语中包含表示模块的“$PHRASE”则过滤掉，如果仅包含“$WORD”则还原
							if (phrase.startsWith("$P")) {
								// A phrase listed under two keys keeps whichever key is iterated
								// last.
								phraseMap.put(phrase, key);
							} else if (phrase.startsWith("$W")){
								// replace removes every capital W in the phrase, so "$Wcity" is
								// sent as "$city".
								word.put(1, phrase.replace("W", ""));
								assemble.put(word);
							} else {
								word.put(1, phrase);
								assemble.put(word);
							}
						}
					}
				}

				Logger.log(tag,"command array:" + assemble.toString());
				sceneSet.put("phrase", assemble);
			}

			JSONObject fuzzySet = scenePhrase.optJSONObject("_fuzzy_words");
			
			if (fuzzySet != null) {
				Iterator fuzzyKeys = fuzzySet.keys();
				JSONArray listArray = new JSONArray();
				while (fuzzyKeys.hasNext()) {
					JSONArray valueArray = null;
					
					String key = (String) fuzzyKeys.next();
					Logger.log(tag,"listArray key:" + key);
					// A fuzzy entry may be an array, added as it is, or an object whose arrays are
					// merged into one list. If it is neither, nothing is added for that key.
					JSONArray karray = fuzzySet.optJSONArray(key);
					if(karray != null){
						Logger.log(tag, "listArray karray:" + karray.toString());
						JSONArray item = new JSONArray();
						item.put(0, key);
						item.put(1, karray);
						listArray.put(item);
					}
					JSONObject valueSet = fuzzySet.optJSONObject(key);
					if (valueSet != null) {
						Iterator valueKeys = valueSet.keys();
						valueArray = new JSONArray();
						while (valueKeys.hasNext()) {
							JSONArray sValueArray = valueSet
									.optJSONArray((String) valueKeys.next());
							if (sValueArray != null && sValueArray.length() > 0) {
								for (int i = 0; i < sValueArray.length(); i++) {
									String lastvalue = sValueArray.optString(i);
									Logger.log(tag, "value:" + lastvalue);
									// Skips empty entries and those whose text is "null", so
									// arrays ["x",""] and ["y"] merge into a list of x and y.
									if (!TextUtils.isEmpty(lastvalue) && !"null".equals(lastvalue)) {
										valueArray.put(sValueArray.get(i));
									}
								}
							}
						}
						JSONArray item = new JSONArray();
						item.put(0, key);
						item.put(1, valueArray);
						listArray.put(item);
					}
				}
				Logger.log(tag, "listArray:" + listArray.toString());
				sceneSet.put("list", listArray);
			}
			// Only this one scene object is added, so the array holds at most one entry.
			openScenes.put(sceneSet);
		} catch (JSONException e) {

			Logger.log(tag, "CustomData init scene fail:" + e.getMessage());
		}
	}

	/**
	 * Get the open scene definitions
	 * 
	 * @return open scenes
	 */
	public JSONArray getOpenScenes() {
		Logger.log(tag, "getLsOpenScene:" + openScenes);
		// Null when the data was empty or not valid JSON, and empty when parsing failed later.
		return openScenes;
	}

	/**
	 * Get Scene Name
	 * 
	 * @return Return Scene name
	 */
	public String getScene() {
		return scene;
	}
	
	/**
	 * Get source
	 * 
	 * @return Return source
	 */
	public String getSource() {
		return source;
	}
	
	/**
	 * Get scene id
	 * 
	 * @return Return scene id
	 */
	public String getSceneId() {
		return sceneId;
	}
	
	/**
	 * Null when data was empty; otherwise maps each "$P" phrase to the command key it was listed
	 * under.
	 */
	public HashMap getPhraseMap() {
		return phraseMap;
	}
}

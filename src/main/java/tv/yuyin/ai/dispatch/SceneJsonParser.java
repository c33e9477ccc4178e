/*
 * Turns a scene JSON string into one open-scene object for a session, plus a map from "$P" entries
 * to their commands. The constructor does all parsing, and the getters only return what it built.
 * The object holds "focus" (the session id plus "#scene"), a "phrase" array of [command, word]
 * pairs from "_commands", and a "list" array of [key, values] pairs from "_fuzzy_words".
 */
package tv.yuyin.ai.dispatch;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.net.Logger;

public final class SceneJsonParser {
	private String sessionId, scene, extraData, preScene;
	private HashMap phraseMap;
	private JSONArray openScenes;
	private int mode;
	private String tag = "SceneData";

	public SceneJsonParser(String sessionId, String sceneData, String extraData, int mode) {
		this.sessionId = sessionId;
		this.mode = mode;
		Logger.debug(tag, "sceneJson:" + sceneData);

		// With empty input every field but sessionId and mode stays null, so getOpenScenes and
		// getPhraseMap return null.
		if (TextUtils.isEmpty(sceneData)) {
			return;
		}

		// A JSONException stops the rest of parsing. If parsing the string fails, openScenes stays
		// null. A later failure leaves openScenes as an empty array, and phraseMap keeps the
		// entries added so far.
		try {
			JSONObject jsonscene = new JSONObject(sceneData);

			phraseMap = new HashMap();
			this.extraData = extraData;
			scene = jsonscene.optString("_scene");
			preScene = jsonscene.optString("_pre_scene");

			openScenes = new JSONArray();
			JSONObject obj = new JSONObject();

			obj.put("focus", sessionId + "#scene");

			// 静态词表
			JSONObject wordsJson = jsonscene.optJSONObject("_commands");
			if (wordsJson != null) {
				Iterator keys = wordsJson.keys();

				JSONArray phraseArray = new JSONArray();
				while (keys.hasNext()) {
					String val = (String) keys.next();
					// getJSONArray throws when a command's value is not an array, which ends
					// parsing of the whole scene.
					JSONArray words = wordsJson.getJSONArray(val);
					if (words != null && words.length() > 0) {
						for (int m = 0; m < words.length(); m++) {
							String str = words.getString(m);
							JSONArray pharse = new JSONArray();
							pharse.put(0, val);
							// Words starting with "$P" map to their command in phraseMap and are
							// left out of the phrase array.
							if (str.startsWith("$P")) {
								phraseMap.put(str, val);
								continue;
							} else if (str.startsWith("$W")) {
								// Removes every 'W' from the word, so "$Wname" becomes "$name".
								str = str.replace("W", "");
								pharse.put(1, str);
							} else {
								pharse.put(1, str);
							}

							phraseArray.put(pharse);
						}
					}

				}

				Logger.debug(tag, "command array:" + phraseArray.toString());
				obj.put("phrase", phraseArray);
			}

			// 动态列表词
			JSONObject listJson = jsonscene.optJSONObject("_fuzzy_words");
			if (listJson != null) {
				Iterator keys = listJson.keys();
				JSONArray listArray = new JSONArray();

				while (keys.hasNext()) {
					String listKey = (String) keys.next();

					Logger.debug(tag, "listArray key:" + listKey);

					// A key's value may be an array, added unchanged as [key, array], or an
					// object, handled below.
					JSONArray listValueSet = listJson.optJSONArray(listKey);
					if (listValueSet != null) {
						Logger.debug(tag, "listArray karray:" + listValueSet.toString());

						JSONArray keyArray = new JSONArray();
						keyArray.put(0, listKey);
						keyArray.put(1, listValueSet);
						listArray.put(keyArray);
					}

					// For an object, the arrays under all of its keys are flattened into one list.
					// Empty strings and the text "null" are dropped, and other values keep their
					// JSON type.
					JSONObject keyWords = listJson.optJSONObject(listKey);
					if (keyWords != null) {
						Iterator keysValue = keyWords.keys();
						JSONArray listvalues = new JSONArray();
						while (keysValue.hasNext()) {
							String valueKey = (String) keysValue.next();
							JSONArray words = keyWords.optJSONArray(valueKey);
							if (words != null && words.length() > 0) {
								for (int m = 0; m < words.length(); m++) {
									String word = words.optString(m);
									Logger.debug(tag, "value:" + word);
									if (!TextUtils.isEmpty(word) && !"null".equals(word)) {
										listvalues.put(words.get(m));
									}
								}
							}
						}
						JSONArray keyArray = new JSONArray();
						keyArray.put(0, listKey);
						keyArray.put(1, listvalues);
						listArray.put(keyArray);
					}
				}

				Logger.debug(tag, "listArray:" + listArray.toString());
				obj.put("list", listArray);
			}

			openScenes.put(obj);
		} catch (JSONException e) {
			Logger.debug(tag, "CustomData init scene fail:" + e.getMessage());
		}
	}

	public final JSONArray getOpenScenes() {
		Logger.debug(tag, "getLsOpenScene:" + openScenes);
		return openScenes;
	}

	public final String getScene() {
		return scene;
	}

	public final String getExtraData() {
		return extraData;
	}

	public final String getSessionId() {
		return sessionId;
	}

	public final HashMap getPhraseMap() {
		return phraseMap;
	}
}

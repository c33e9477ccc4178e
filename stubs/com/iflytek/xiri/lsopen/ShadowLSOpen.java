// Stand-in for the native methods of LSOpen, the local command matcher (library vitvlsopen), which
// can't load here: under Robolectric (package instrumented, shadow listed in robolectric.properties)
// these methods run in place of the natives. lsopenSet loads the command
// sets of the installed apps, lsopenProcess matches a text against the given scene sets, or
// against the loaded sets when none are given. A set is {"focus": "pkg#local|#global|#scene",
// "phrase": [[command, phrase]...], "list": [[name, [words]]...]}; a "$name" in a phrase stands for
// any word of the list "name". The first phrase that matches the whole text (case and spaces
// ignored) gives {"text", "score": 100, "service": focus, "semantic": {"slots": {"id": command,
// "info": {name: word}}}}; no match gives "".
package com.iflytek.xiri.lsopen;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Implements(LSOpen.class)
public class ShadowLSOpen {
	private static JSONArray sets = new JSONArray();

	@Implementation
	protected static int lsopenInit(String config) {
		sets = new JSONArray();
		return 0;
	}

	@Implementation
	protected static int lsopenSet(String name, String value) {
		try {
			sets = name == null || name.length() == 0 ? new JSONArray() : new JSONArray(name);
			return 0;
		} catch (JSONException e) {
			sets = new JSONArray();
			return -1;
		}
	}

	@Implementation
	protected static String lsopenProcess(String text, String sceneSets) {
		if (text == null) {
			return "";
		}
		try {
			JSONArray array = sceneSets == null || sceneSets.length() == 0 ? sets : new JSONArray(sceneSets);
			String input = normalize(text);
			for (int i = 0; i < array.length(); i++) {
				JSONObject set = array.optJSONObject(i);
				if (set == null) {
					continue;
				}
				JSONArray phrases = set.optJSONArray("phrase");
				for (int j = 0; phrases != null && j < phrases.length(); j++) {
					JSONArray entry = phrases.optJSONArray(j);
					if (entry == null || entry.length() < 2) {
						continue;
					}
					JSONObject info = match(normalize(entry.optString(1)), input, set.optJSONArray("list"));
					if (info != null) {
						JSONObject slots = new JSONObject();
						slots.put("id", entry.optString(0));
						slots.put("info", info);
						JSONObject result = new JSONObject();
						result.put("text", text);
						result.put("score", 100);
						result.put("service", set.optString("focus"));
						result.put("semantic", new JSONObject().put("slots", slots));
						return result.toString();
					}
				}
			}
		} catch (JSONException e) {
		}
		return "";
	}

	@Implementation
	protected static int lsopenFini() {
		sets = new JSONArray();
		return 0;
	}

	private static String normalize(String s) {
		return s.replaceAll("\\s+", "").toLowerCase();
	}

	/** The slot values when the phrase matches the whole input, else null. */
	private static JSONObject match(String phrase, String input, JSONArray lists) throws JSONException {
		Matcher m = Pattern.compile("\\$([A-Za-z_][A-Za-z0-9_]*)").matcher(phrase);
		StringBuilder regex = new StringBuilder();
		List<String> names = new ArrayList<String>();
		int last = 0;
		while (m.find()) {
			regex.append(Pattern.quote(phrase.substring(last, m.start())));
			names.add(m.group(1));
			regex.append('(').append(alternatives(m.group(1), lists)).append(')');
			last = m.end();
		}
		regex.append(Pattern.quote(phrase.substring(last)));
		Matcher hit = Pattern.compile(regex.toString()).matcher(input);
		if (!hit.matches()) {
			return null;
		}
		JSONObject info = new JSONObject();
		for (int i = 0; i < names.size(); i++) {
			info.put(names.get(i), hit.group(i + 1));
		}
		return info;
	}

	private static String alternatives(String name, JSONArray lists) {
		for (int i = 0; lists != null && i < lists.length(); i++) {
			JSONArray list = lists.optJSONArray(i);
			if (list != null && name.equals(list.optString(0)) && list.optJSONArray(1) != null) {
				JSONArray words = list.optJSONArray(1);
				StringBuilder alt = new StringBuilder();
				for (int j = 0; j < words.length(); j++) {
					if (j > 0) {
						alt.append('|');
					}
					alt.append(Pattern.quote(normalize(words.optString(j))));
				}
				return alt.length() > 0 ? alt.toString() : ".+";
			}
		}
		return ".+";
	}
}

// Stand-in for the native arbitration engine (library vitvmspk): of the candidate results it is
// given (a JSON array of {type, scope, score, result}) it picks the one with the highest score,
// the earlier one on a tie, and answers {"index": i}; an empty or unreadable array gives {}.
package com.iflytek.xiri.mspk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MSPK {
	public static int mspkInit(String config) {
		return 0;
	}

	public static String mspkProcess(String candidates) {
		JSONObject out = new JSONObject();
		try {
			JSONArray array = new JSONArray(candidates);
			int best = -1;
			double bestScore = 0;
			for (int i = 0; i < array.length(); i++) {
				double score = array.getJSONObject(i).optDouble("score", 0);
				if (best < 0 || score > bestScore) {
					best = i;
					bestScore = score;
				}
			}
			if (best >= 0) {
				out.put("index", best);
			}
		} catch (JSONException e) {
		}
		return out.toString();
	}

	public static int mspkFini() {
		return 0;
	}
}

// Stand-in for the analytics SDK (com.iflytek.sunflower): the online configuration callback.
package com.iflytek.sunflower;

import org.json.JSONObject;

public interface OnlineConfigListener {
	void onDataReceived(JSONObject config);
}

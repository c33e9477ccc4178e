/*
 * Callbacks for a voice session: start and end notices, each optionally with an intent, plus
 * status events, intent results and search list results.
 */
package tv.yuyin.ai.appdata;

import android.content.Intent;

import java.util.List;

public interface SessionListener {

	public abstract void onBegin();
	
	public abstract void onBeginIntent(Intent intent);

	public abstract void onEvent(int event, int state, Object content, String param);

	public abstract void onEnd();

	public abstract void onEndIntent(Intent intent);

	public abstract void onIntent(Intent intent);
	
	public abstract void onListResult(List searchList);

}

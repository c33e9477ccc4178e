/*
 * Caches a pending message with its target handler, message code and intent, tied to the owning
 * NlpParser.
 */
package tv.yuyin.ai.appdata;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public final class MessageHolder {	
	/**
	 * cache message data
	 */
	public Message message;
	public Handler handler;
	public int what;
	public Intent intent;
	final NlpParser owner;
	public MessageHolder(NlpParser parser) {
		this.owner = parser;
	}
}

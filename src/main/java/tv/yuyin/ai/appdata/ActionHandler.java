package tv.yuyin.ai.appdata;

import android.os.Handler;
import android.os.Message;

/**
 * Hands each of NlpParser's action messages to its session listener, with the parser's last raw
 * text.
 */
final class ActionHandler extends Handler {
	final NlpParser parser;

	ActionHandler(NlpParser parser) {
		this.parser = parser;
	}

	@Override
	public final void handleMessage(Message msg) {
		// resultText is read at delivery time, not when the message was sent.
		parser.callback.onEvent(msg.what, msg.arg1, msg.obj, parser.resultText);
	}
}

package tv.yuyin.ai.core;

/**
 * Delivers a text result to the TextRecognizer's current listener when the handler runs it.
 */
final class ResultRunnable implements Runnable {
	final TextRecognizerListener owner;
	final String text;

	ResultRunnable(TextRecognizerListener owner, String text) {
		this.owner = owner;
		this.text = text;
	}

	@Override
	public final void run() {
		owner.owner.listener.onResult(text);
	}
}

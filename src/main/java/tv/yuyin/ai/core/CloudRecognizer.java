/*
 * Cloud recognizer that hands each request to the shared RemoteClient and tracks a session state
 * that RecognizerCallback reads.
 */
package tv.yuyin.ai.core;

import android.content.Context;

import tv.yuyin.remote.RemoteClient;

final public class CloudRecognizer extends BaseRecognizer{

	Context context = null;

	long beginTime = -1;
	long endTime = -1;

	int state = 0; // 0 idle, 1 beginning, 2 recording, 3 ending

	public CloudRecognizer(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void startRecognize(RecognizeListener recoListener, String params,int flags) {

		// Resetting to 1 and clearing both times readies the new session; RecognizerCallback drops
		// events only in state 3.
		state = 1;
		beginTime = -1;
		endTime = -1;
		RecognizerCallback recoCb = new RecognizerCallback(this, recoListener);

		RemoteClient.getInstance(context).startRecognize(recoCb, params);
	}

	@Override
	public void onBegin() {
		state = 2;
	}

	@Override
	public void onEnd() {
		state = 3;
	}
}

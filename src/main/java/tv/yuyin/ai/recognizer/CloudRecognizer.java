package tv.yuyin.ai.recognizer;

import android.content.Context;

import tv.yuyin.remote.DeviceTalkManager;

public final class CloudRecognizer extends Recognizer
{

    Context context;
    long beginTime;
    long endTime;
    /**
     * 1 after start, 2 after stop, 3 after cancel; listeners skip callbacks only on 3.
     */
    int state;

    public CloudRecognizer(Context context) {
        this.context = null;
        this.beginTime = -1L;
        this.endTime = -1L;
        this.state = 0;
        this.context = context;
    }

    @Override
    public final void cancel()
    {
        this.state = 3;
    }

    @Override
    public final void start(RecognizerCallback recognizerCallback, String s, int i)
    {
		this.state = 1;
		this.beginTime = -1L;
		this.endTime = -1L;
		// The listener reads this recognizer's state on every callback, so cancel also affects
		// requests already in flight.
		DeviceTalkManager.getInstance(this.context).onTalkRequest(new CloudResultListener(this, recognizerCallback), s);
    }

    @Override
    public final void stop()
    {
        this.state = 2;
    }
}

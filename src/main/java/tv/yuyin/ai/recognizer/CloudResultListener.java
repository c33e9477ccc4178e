/*
 * Relays a talk request's events to a RecognizerCallback, skipping all but volume updates once the
 * owning CloudRecognizer is cancelled. stop() records the begin time and fires onBegin. An XML
 * reply is delivered as the result and timed.
 */
package tv.yuyin.ai.recognizer;

import com.iflytek.xiri.XiriManager;

import tv.yuyin.remote.ControlActions;
import tv.yuyin.startup.EventTracker;

final class CloudResultListener implements ControlActions {

    final RecognizerCallback callback;
    final CloudRecognizer owner;

    CloudResultListener(CloudRecognizer cloudrecognizer, RecognizerCallback recognizercallback)
    {
        owner = cloudrecognizer;
        callback = recognizercallback;
    }

    @Override
    public final void setLevel(int i)
    {
		if (owner.state != 3)
		{
			callback.onProgress(i);
		}
    }

    @Override
    public final void setSource(String s)
    {
		int state = owner.state;
		if (state != 3)
		{
			// only XML replies are recognition results; anything else is handed on
			if ((!s.startsWith("<?")) && (!s.startsWith("<!")))
			{
				// Such replies never reach callback.onResult.
				XiriManager.getInstance(owner.context).dispatch(8738, s, 0);
			}
			else
			{
				owner.endTime = System.currentTimeMillis();
				callback.onResult(s);
				// Reports the time from begin to result, and the time spent inside onResult, since
				// the second value is measured after the callback returns.
				EventTracker.getInstance().report("", owner.endTime - owner.beginTime, System.currentTimeMillis() - owner.endTime, 13107, "normal", "", "", "");
			}
		}
    }

    /**
     * Not gated by cancel, so volume updates still arrive after cancellation.
     */
    @Override
    public final void setState(int i)
    {
        callback.onVolume(i);
    }

    @Override
    public final void stop()
    {
		if (owner.state != 3)
		{
			owner.beginTime = System.currentTimeMillis();
			callback.onBegin();
		}
    }
}

/*
 * Handler that turns message codes into RecommendShow calls: 5 resumes, 6 pauses and 4 dismisses
 * the show, each after logging the app name; other codes are dropped.
 */
package tv.yuyin.app.recommend;

import android.os.Handler;
import android.os.Message;

import tv.yuyin.net.Logger;

/**
  * 
 *说明： Recommondshow自己的Handler
 */
final class RecommendHandler extends Handler
{
    final RecommendShow rcshow;

    /**
     * The no-argument Handler constructor binds to the Looper of the creating thread, so that
     * thread must have one.
     */
    RecommendHandler(RecommendShow rcshow)
    {
        this.rcshow = rcshow;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 5:
        	Logger.error("CustomRecommendShowcome", rcshow.appName + " install");
        	rcshow.resumeRecommend();
        	break;
        case 6:
             Logger.error("CustomRecommendShowcome", rcshow.appName + " aftercompletion");
             rcshow.pauseRecommend();
            break;
        case 4:
            Logger.error("CustomRecommendShowcome", rcshow.appName + " dismiss");
            rcshow.dismiss();
            break;

        default:
            break;
        }
    }
}

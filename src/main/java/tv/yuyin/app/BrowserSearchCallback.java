/*
 * Handles the two answers to a multi-select prompt. On confirm it switches the platform input
 * source and opens the owning SearchProcessor's searchUrl in a new-task VIEW activity. Both
 * answers record an EventTracker begin/end pair.
 */
package tv.yuyin.app;

import android.content.Intent;
import android.net.Uri;

import tv.yuyin.platform.PlatformFactory;
import tv.yuyin.startup.EventTracker;

final class BrowserSearchCallback
        implements MultiSelectListener
{

    BrowserSearchCallback(SearchProcessor p)
    {
        owner = p;
    }

    @Override
    public final void onConfirm()
    {
        Uri webpage = Uri.parse(owner.searchUrl);
        Intent sogou = new Intent("android.intent.action.VIEW", webpage);
        sogou.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sogou.setData(webpage);
        try
        {
        	// The input source is switched before the activity starts; if either call throws, the
        	// rest of the try is skipped but the tracking below still runs.
        	PlatformFactory.getInstance(owner.context).changeInputSource();
        	owner.context.startActivity(sogou);
        }
        catch(Exception e)
        {
        }
        EventTracker.begin();
        sogou.toUri(0);
        EventTracker.end();
    }

    @Override
    public final void onCancel()
    {
        EventTracker.begin();
        EventTracker.end();
    }

    final SearchProcessor owner;
}

/*
 * Opens play history. With an app list, it starts a NOTIFY service intent for the first app
 * without reading anything from the XML; with no list, it tells the user the feature is
 * unsupported. Both outcomes are reported.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;

import com.iflytek.xiri.XiriCore;

import java.util.List;

import org.w3c.dom.Element;

import tv.yuyin.collect.Collector;
import tv.yuyin.utility.MyLog;

/**
 * 播放历史的处理类
 *
 */
public class PlayRecord extends AppBase
{
    public void process(final Context context, Element xml, List<AppManager.SupportApp> apps)
    {
    	MyLog.logD("PlayRecord", "process");
        if(apps != null)
        {
            // No confirmation prompt comes first; the service starts right away. apps.get(0)
            // requires the list to be non-empty.
            Intent something = new Intent("com.iflytek.xiri2.app.NOTIFY");
            something.putExtra("_token", XiriCore.getInstance(context).getToken());
            something.setPackage(apps.get(0).pkgname);
            something.putExtra("_command", apps.get(0).command);
            something.putExtra("pkgname", context.getPackageName());
            context.startService(something);
            Collector.getInstance().reportNlpAction("$P(_PLAYRECORD)", "global", "", something.toUri(0), "execute");            
        }
        else
        {
        	XiriCore.getInstance(context).feedBack("暂不支持该功能", 4);
        	Collector.getInstance().reportNlpAction("$P(_PLAYRECORD)", "global", "", "", "noapp");
        }
    }
}

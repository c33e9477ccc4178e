/*
 * Handles recipe queries. process reads the name and topic from the object element and the content
 * text from the XML, shortens the content, then either sends the name to the first supporting app
 * as a NOTIFY service intent or, with no app list, speaks the content as feedback. No confirmation
 * prompt is used on either path.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;

import com.iflytek.xiri.XiriCore;

import java.util.List;

import org.w3c.dom.Element;

import tv.yuyin.collect.Collector;
import tv.yuyin.utility.MyLog;

public class Recipe extends AppBase{

    public void process(final Context context,  Element xml, List<AppManager.SupportApp> apps)
    {
        // All values are locals, so nothing is kept between calls; each tag that is absent stays
        // "".
        String name = "";
        String content = "";
        String topic = "";
        String title = "";
        if(xml.getElementsByTagName("object").getLength() > 0)
        {
            Element objxml = (Element) xml.getElementsByTagName("object").item(0);
            if(objxml.getElementsByTagName("name").getLength() > 0)
            {
                name = ((Element) objxml.getElementsByTagName("name").item(0)).getTextContent();
            }
            if(objxml.getElementsByTagName("topic").getLength() > 0)
            {
                topic = ((Element) objxml.getElementsByTagName("topic").item(0)).getTextContent();
            }
        }
        if(xml.getElementsByTagName("content").getLength() > 0)
        {
            content = ((Element) xml.getElementsByTagName("content").item(0)).getTextContent();
            // Content longer than 108 characters is cut. For example, 120 characters become the
            // first 108 plus "...", 111 in total.
            if(content != null && content.length() >108)
            {
            	content = content.substring(0, 108) +"...";            	
            }
            
            if(null != content && "" != content)
            {
            	// title is the text between the first 【 and the first 】, so "【Tofu soup】..." gives
            	// "Tofu soup". Because this runs after truncation, a bracket past character 108 is
            	// not found.
            	int start = content.indexOf("【");
            	int end = content.indexOf("】");
            	if(start != -1&& end != -1)
            	{
            		title = content.substring(start + 1, end);
            	}
            }
        }
        
        MyLog.logD("Recipe","name="+name+" topic="+topic+" content="+content);
        
        if(apps != null)
        {
            Intent something = new Intent("com.iflytek.xiri2.app.NOTIFY");
            something.putExtra("name", name);
            something.putExtra("_token", XiriCore.getInstance(context).getToken());
            // Only the name goes to the app; apps.get(0) requires a non-empty list.
            something.setPackage(apps.get(0).pkgname);
            something.putExtra("_command", apps.get(0).command);
            something.putExtra("pkgname", context.getPackageName());
            context.startService(something);
            Collector.getInstance().reportNlpAction("$P(_RECIPE)", "global", "", something.toUri(0), "execute");            
        }
        else
        {
            // With no app, the possibly truncated content itself is spoken, and the action is
            // reported as cancel rather than noapp.
            XiriCore.getInstance(context).feedBack(content, 1);
            Collector.getInstance().reportNlpAction("$P(_RECIPE)", "global", "", "", "cancel");
        }
        
        
    }
}

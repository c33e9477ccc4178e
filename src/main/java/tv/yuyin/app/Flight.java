/*
 * Turns a parsed flight query into an action. process reads the origin, destination, date and time
 * from the XML into instance fields, then dispatches. With an app list, it hands showExitTips an
 * IExecutor that sends a NOTIFY service intent to the first supporting app. With no list, it opens
 * a flight-search web page in a browser. The anonymous executors read the fields when they run, so
 * they share state with process, and a later process call changes what a pending callback sends.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.xiri.XiriCore;

import java.util.List;

import org.w3c.dom.Element;

import tv.yuyin.collect.Collector;
import tv.yuyin.utility.MyLog;
import tv.yuyin.utility.XiriUtil;

/**
 * 航班
 *
 */
public class Flight extends AppBase 
{
	/**
	 * Used only as the tag of the debug log line below.
	 */
	private static String TAG = "Travel";
	private List<AppManager.SupportApp> mApps;
	private Context mContext;
	
    /**
     * Each city has a full form and an _s short form. Only the short forms reach the intent,
     * prompt and URL. date feeds the intent, while date_orig and time_orig feed the prompt text
     * and URL.
     */
    private String begin = "";
    private String begin_s = "";
    private String destination = "";
    private String destination_s = "";
    private String date = "";
    private String date_orig = "";
    private String time = "";
    private String time_orig = "";
    private String url = "";
	
	public void process(final Context ctx, Element xml, List<AppManager.SupportApp> list)
	{
		// Kept in fields because the executor callbacks run after process returns and need the
		// context and app list.
		mContext = ctx;
		mApps = list;
		
        // Every call resets all fields, so no value carries over from an earlier query. The origin
        // falls back to a fixed city when the XML has no first location or lacks its city tags;
        // the destination stays empty.
        begin = "合肥市";
        begin_s = "合肥";
        destination = "";
        destination_s = "";
        date = "";
        date_orig = "";
        time = "";
        time_orig = "";
        url = "";
        
        if(xml.getElementsByTagName("object").getLength() > 0)
        {
            Element objxml = (Element) xml.getElementsByTagName("object").item(0);

            // The first location element is taken as the origin and the second as the destination.
            // With only one location, just the origin is overwritten.
            if (objxml.getElementsByTagName("location").getLength() > 0)
            {
            	Element locationXml = (Element) objxml.getElementsByTagName("location").item(0);
            	if(locationXml.getElementsByTagName("city").getLength() > 0)
            	{
            		begin = ((Element) locationXml.getElementsByTagName("city").item(0)).getTextContent();
            	}
            	if(locationXml.getElementsByTagName("city_s").getLength() > 0)
            	{
	                begin_s = (((Element) locationXml.getElementsByTagName("city_s").item(0)).getTextContent());
            	}
            }            
            if (objxml.getElementsByTagName("location").getLength() > 1)
            {
            	Element locationXml = (Element) objxml.getElementsByTagName("location").item(1);
            	if(locationXml.getElementsByTagName("city").getLength() > 0)
            	{
            		destination = ((Element) locationXml.getElementsByTagName("city").item(0)).getTextContent();
            	}
            	if(locationXml.getElementsByTagName("city_s").getLength() > 0)
            	{
            		destination_s = ((Element) locationXml.getElementsByTagName("city_s").item(0)).getTextContent();
            	}
            }        
            // Each date or time field is set only when the datetime element contains that tag. Its
            // text is taken from the first tag of that name anywhere under the object element.
            if(objxml.getElementsByTagName("datetime").getLength() > 0)
            {
            	Element datetimeXml = (Element) objxml.getElementsByTagName("datetime").item(0);
            	if(datetimeXml.getElementsByTagName("date").getLength() > 0)
            	{
            		date = ((Element) objxml.getElementsByTagName("date").item(0)).getTextContent();
            	}
            	if(datetimeXml.getElementsByTagName("date_orig").getLength() > 0)
            	{
            		date_orig = ((Element) objxml.getElementsByTagName("date_orig").item(0)).getTextContent();
            	}
            	if(datetimeXml.getElementsByTagName("time").getLength() > 0)
            	{
            		time = ((Element) objxml.getElementsByTagName("time").item(0)).getTextContent();
            	}
            	if(datetimeXml.getElementsByTagName("time_orig").getLength() > 0)
            	{
            		time_orig = ((Element) objxml.getElementsByTagName("time_orig").item(0)).getTextContent();
            	}
            }
            MyLog.logD(TAG, "begin="+begin+" begin_s="+begin_s+" destination="+destination+" destination_s="+destination_s+" date="+date+" date_orig="+date_orig+" time="+time+" time_orig="+time_orig);
        }
		
		// A non-null list means some app can take the query. Its first entry is used, so the list
		// must hold at least one app.
		if(list != null)
		{
			showExitTips(ctx, 
					new IExecutor(){
						@Override
						public void onDo() {
			                // The extras carry the short city names and the date, plus the
			                // XiriCore token and the target app's command. setPackage makes the
			                // intent explicit for that one app.
			                Intent something = new Intent("com.iflytek.xiri2.app.NOTIFY");
			                something.putExtra("from", begin_s);
			                something.putExtra("to", destination_s);
			                something.putExtra("date", date);
			                something.setPackage(mApps.get(0).pkgname);
			                something.putExtra("_token", XiriCore.getInstance(mContext).getToken());
			                something.putExtra("_command", mApps.get(0).command);
			                mContext.startService(something);
			                // Both paths report under the same $P(_FLIGHT) key: the intent URI on
			                // execute, and an empty string on cancel.
			                Collector.getInstance().reportNlpAction("$P(_FLIGHT)", "global", "", something.toUri(0), "execute");
						}
	
						@Override
						public void onCancel() {
							// Cancelling on this path also exits XiriCore, which the browser
							// path's onCancel does not do.
							XiriCore.getInstance(mContext).exit();
							Collector.getInstance().reportNlpAction("$P(_FLIGHT)", "global", "", "", "cancel");
						}} ,
						"_FLIGHT", "查询"+this.date_orig+this.time_orig+this.begin_s+"到"+this.destination_s+"的航班", false, null, -1);
			
		}
		else 
		{
			// The browser check comes before any prompt, so a device without a browser only gets
			// spoken feedback naming the route.
			if(!XiriUtil.hasBrowser(mContext))
			{
				String tip = "没有安装浏览器,无法查询"+this.date_orig+this.time_orig+this.begin_s+"到"+this.destination_s+"的航班,请安装浏览器后重试.";
				XiriCore.getInstance(mContext).feedBack(tip, 4);
			}
			else
			{
				showExitTips(mContext, 
						new IExecutor(){
							@Override
							public void onDo() {
								// The URL is built when onDo runs, from the fields' current
								// values. For example, a date_orig of "tomorrow" fills both the
								// date and bd_source parameters, while an empty date_orig leaves
								// both blank and adds an empty time parameter.
								if (date_orig != null && !"".equals(date_orig))
								{
									url = "http://m.qunar.com/search.action?begin="+begin_s+"&end="+destination_s+"&date="+date_orig+"&v=2&f=index&bd_source="+date_orig;
								}
								else
								{
									url = "http://m.qunar.com/search.action?begin="+begin_s+"&end="+destination_s+"&date=&time=&v=2&f=index&bd_source=";
								}
								
								Uri data = Uri.parse(url);
								Intent mIntent = new Intent(Intent.ACTION_VIEW, data);
								mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mIntent.setData(data);
								// A failed launch is swallowed, and the execute report below is
								// still sent.
								try { mContext.startActivity(mIntent); } catch (Exception e){}
								Collector.getInstance().reportNlpAction("$P(_FLIGHT)", "global", "", mIntent.toUri(0), "execute");
							}

							@Override
							public void onCancel() {
								Collector.getInstance().reportNlpAction("$P(_FLIGHT)", "global", "", "", "cancel");
							}},
							"_FLIGHT", "查询"+this.date_orig+this.time_orig+this.begin_s+"到"+this.destination_s+"的航班", true, "正在为您查询"+this.date_orig+this.time_orig+this.begin_s+"到"+this.destination_s+"的航班", 1);
			}
		}
	}
}

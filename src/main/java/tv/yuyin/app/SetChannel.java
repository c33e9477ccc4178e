/*
 * Forwards a channel change to the first supporting app as a NOTIFY service intent, or gives
 * feedback when no app supports it. The outcome is reported to Collector as noapp or execute.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;

import com.iflytek.xiri.XiriCore;

import java.util.List;

import org.w3c.dom.Element;

import tv.yuyin.collect.Collector;
import tv.yuyin.utility.MyLog;

public class SetChannel extends AppBase {
	private String TAG = "SetChannel";

	@Override
	public void process(Context context, Element nlpresult, List<AppManager.SupportApp> apps) {
		MyLog.logD(TAG, "SetChannel");
		if (apps == null) {
			XiriCore.getInstance(context).feedBack("暂不支持此功能", 4);
			Collector.getInstance().reportNlpAction("$P(_SET_CHANNEL)", "global", "", "", "noapp");			
		} else {
			// Both stay empty when the object or its tags are missing, and they are sent that way.
			String name = "";
			String channel_id="";
			if (nlpresult.getElementsByTagName("object").getLength() > 0) {
				Element object = (Element) nlpresult.getElementsByTagName("object").item(0);
				if (object.getElementsByTagName("keycode").getLength() > 0) {
					Element tname = (Element) object.getElementsByTagName("keycode").item(0);
					tname.getTextContent();
				}
				if (object.getElementsByTagName("channel_id").getLength() > 0) {
					Element tbrand = (Element) object.getElementsByTagName("channel_id").item(0);
					channel_id = tbrand.getTextContent();
				}
				if (object.getElementsByTagName("name").getLength() > 0) {
					Element tbrand = (Element) object.getElementsByTagName("name").item(0);
					name = tbrand.getTextContent();
				}
							
			}
			// The target app receives name as channel and channel_id as number, plus the token,
			// its command and this app's package name.
			Intent serviceIntent = new Intent();
			serviceIntent.setAction("com.iflytek.xiri2.app.NOTIFY");
			serviceIntent.putExtra("channel", name);
			serviceIntent.putExtra("number", channel_id);
			// Only the first entry of apps is targeted.
			serviceIntent.setPackage(apps.get(0).pkgname);
			serviceIntent.putExtra("_token", XiriCore.getInstance(context).getToken());
			serviceIntent.putExtra("_command", apps.get(0).command);
			serviceIntent.putExtra("pkgname", context.getPackageName());
			MyLog.logD(TAG,"startservice:"+serviceIntent.toURI());
			context.startService(serviceIntent);
			// The full intent URI is reported, so the extras that were sent are recorded too.
			Collector.getInstance().reportNlpAction("$P(_SET_CHANNEL)", "global", "", serviceIntent.toUri(0), "execute");						
		}		
	}//end process
}//end class

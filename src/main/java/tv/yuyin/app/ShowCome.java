/*
 * Sends an air-control command to the first supporting extension as a NOTIFY service intent,
 * mapping the keycode from the result to a cmd extra. Without any supporting command it gives
 * feedback and reports noapp.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;

import com.iflytek.xiri.XiriCore;

import java.util.List;

import org.w3c.dom.Element;

import tv.yuyin.collect.Collector;

public class ShowCome extends ActionHandler {
	

	@Override
	public void process(Context context, Element nlpresult, List<ExtendCommand> apps) {
		if (apps == null) {
			XiriCore.getInstance(context).feedBack("暂不支持此功能", 4);
			Collector.getInstance().reportNlpAction("$P(_AIRCONTROL)", "global", "", "", "noapp");
		} else {
			// Stays empty if the first object has no keycode tag.
			String keycode = "";
			if (nlpresult.getElementsByTagName("object").getLength() > 0) {
				Element object = (Element) nlpresult.getElementsByTagName("object").item(0);
				if (object.getElementsByTagName("keycode").getLength() > 0) {
					Element tname = (Element) object.getElementsByTagName("keycode").item(0);
					keycode = tname.getTextContent();
				}
			}
			

			// A keycode outside both chains adds no cmd extra, yet the intent is still sent.
			// KON00038 and KON00039 both give clean.
			Intent serviceIntent = new Intent("com.iflytek.xiri2.app.NOTIFY");
			
			//开机
			if ("KON00036".equals(keycode)) {
				
				serviceIntent.putExtra("cmd", "poweron");
			} else if ("KON00037".equals(keycode)) {
				serviceIntent.putExtra("cmd", "poweroff");
			} else if ("KON00038".equals(keycode)) {
				serviceIntent.putExtra("cmd", "clean");										
			} else if ("KON00039".equals(keycode)) {
				serviceIntent.putExtra("cmd", "clean");										
			} else if ("KON00040".equals(keycode)) {
				serviceIntent.putExtra("cmd", "health");										
			} else if ("KON00041".equals(keycode)) {
				serviceIntent.putExtra("cmd", "exchangeair");										
			} else if ("KON00042".equals(keycode)) {
				serviceIntent.putExtra("cmd", "sleep");										
			} else if ("KON00045".equals(keycode)) {
				serviceIntent.putExtra("cmd", "controller");										
			}
			
			// This is a separate chain whose keycodes differ from the first, so at most one cmd is
			// set. KON00072 gives poweron, the same as KON00036.
			if ("KON00072".equals(keycode)) {
				serviceIntent.putExtra("cmd", "poweron");
			} else if ("KON00073".equals(keycode)) {
				serviceIntent.putExtra("cmd", "poweroff");
			} else if ("KON00074".equals(keycode)) {
				serviceIntent.putExtra("cmd", "swing");										
			}

			// The first ExtendCommand supplies the target package, and its commandSource is passed
			// as _command.
			serviceIntent.setPackage(apps.get(0).targetPackage);
			serviceIntent.putExtra("_command", apps.get(0).commandSource);
			serviceIntent.putExtra("pkgname", context.getPackageName());
			context.startService(serviceIntent);
			
			Collector.getInstance().reportNlpAction("$P(_AIRCONTROL)", "global", "", serviceIntent.toUri(0), "execute");
		}
	}

}

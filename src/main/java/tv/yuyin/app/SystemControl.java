/*
 * Carries out system-control voice results, choosing an action from the keycode string in the
 * result's first object element. Volume keycodes adjust audio through VolumeUtil and speak the
 * outcome, and brightness keycodes are refused. Menu, back, home and power send a simulated key to
 * the system component, but only when that package is installed, while another keycode opens the
 * system settings screen. Handled branches report an execute, unsupport or cancel action to the
 * collector and return; a keycode matching no branch does nothing. mContext holds the latest
 * context so that delayed runnables and confirmation callbacks can use it.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.iflytek.xiri.XiriCore;

import java.util.List;

import org.w3c.dom.Element;

import tv.yuyin.collect.Collector;
import tv.yuyin.utility.VolumeUtil;
import tv.yuyin.utility.XiriUtil;
import tv.yuyin.view.WindowConfirmView;

public class SystemControl extends AppBase {
	/**
	 * Set on every process call and read later by posted runnables and dialog callbacks, so a
	 * newer call replaces the context they see.
	 */
	private Context mContext;
	/**
	 * Created with the instance, so it posts to the looper of the thread that constructed this
	 * object.
	 */
	protected Handler mHandler = new Handler();
	
	@Override
	public void process(Context context, Element element, List<AppManager.SupportApp> apps) {
		// Both default to empty. A result with no object element or keycode matches no branch, and
		// process returns having done nothing.
		String keycode = "";
		String volume = "";
		mContext = context;

		if (element.getElementsByTagName("object").getLength() > 0) {
			Element objectelement = (Element) element.getElementsByTagName("object").item(0);
			if (objectelement.getElementsByTagName("keycode").getLength() > 0) {
				Element kcodeElement = (Element) objectelement.getElementsByTagName("keycode").item(0);
				keycode = kcodeElement.getTextContent();
			}
			if (objectelement.getElementsByTagName("volume").getLength() > 0) {
				Element volumeElement = (Element) objectelement.getElementsByTagName("volume").item(0);
				volume = volumeElement.getTextContent();
			}
		} 			
		
		// volume commands
		if ("KON00004".equals(keycode) || "KON00005".equals(keycode) || "KON00212".equals(keycode) || "KON00232".equals(keycode) || "KON00003".equals(keycode) 
				|| "KON00203".equals(keycode) || "KON00204".equals(keycode) || "KON00002".equals(keycode) || "KON00134".equals(keycode)) {	
			// Max and current are sampled before any change, so the raise and lower replies
			// compare against the old level. At maximum, raising still calls raiseVolume but
			// reports that the volume is already at maximum.
			int maxVol = VolumeUtil.maxVolume(context);
			int currentVol = VolumeUtil.currentVolume(context);
			if ("KON00004".equals(keycode)) {
				VolumeUtil.raiseVolume(context);
				if (maxVol > currentVol) {
					XiriCore.getInstance(context).feedBack("音量增大", 2);
				} else {
					XiriCore.getInstance(context).feedBack("音量已经是最大",2);
				}
				
			}else if("KON00005".equals(keycode)){
				VolumeUtil.lowerVolume(context);
				if (currentVol > 0) {
					XiriCore.getInstance(context).feedBack("音量减小", 2);
				}else{
					XiriCore.getInstance(context).feedBack("音量已经是最小",2);
				}
			}else if("KON00212".equals(keycode)){
				// A percentage is accepted with or without the % sign. For example, 50% of a
				// maximum of 15 gives 0.5*15 = 7.5, truncated to 7. Values above 100 are refused
				// with no volume change and no report.
				if (volume.contains("%")) {
					volume=volume.replace("%", "");
				} 
				float  v= Float.parseFloat(volume)/100;
				if (v > 1) {
					XiriCore.getInstance(context).feedBack("音量百分比在0到100之间",2);
					return;
				}
				int vol = (int) (maxVol*v);
				VolumeUtil.setVolume(context, vol);
				XiriCore.getInstance(context).feedBack("音量调节到"+volume, 2);
			}else if("KON00232".equals(keycode)){
				// Half the maximum, truncated: a maximum of 15 gives 7.
				int vol = (int) (maxVol*0.5);
				VolumeUtil.setVolume(context, vol);
				XiriCore.getInstance(context).feedBack("音量调节到", 2);
			}else if("KON00003".equals(keycode)){
				// Without a number, only usage hints are spoken. With one, the value is taken as a
				// percentage and rounded to nearest, e.g. 50 of a maximum of 15 gives 7.5 + 0.5 =
				// 8.
				if ("".equals(volume)) {
					XiriCore.getInstance(context).feedBack("调节音量请说：“音量增大”“音量减小”“音量10”“最大音量”", 4);
				} else {
					float  v= (Float.parseFloat(volume))/100;
					int vol = (int)(((float)maxVol)*v+0.5);
					VolumeUtil.setVolume(context, vol);
					XiriCore.getInstance(context).feedBack("音量调节到"+volume, 2);
				}
			}else if("KON00203".equals(keycode)){
				VolumeUtil.setVolume(context, maxVol);
				XiriCore.getInstance(context).feedBack("音量调节到最大", 2);
			}else if("KON00204".equals(keycode)){
				VolumeUtil.setVolume(context, 0);
				XiriCore.getInstance(context).feedBack("音量调节到最小", 2);
			}else if("KON00002".equals(keycode)){
				VolumeUtil.setSilent(context, true);
				XiriCore.getInstance(context).feedBack("设置静音", 2);
			}else if("KON00134".equals(keycode)){
				VolumeUtil.setSilent(context, false);
				XiriCore.getInstance(context).feedBack("取消静音", 2);
			}
			// Reached by every volume keycode except a rejected percentage above 100.
			Collector.getInstance().reportNlpAction("system_control", "global", "", "", "execute");
			return;
		}
		// brightness commands are not supported
		if ("KON00181".equals(keycode) || "KON00233".equals(keycode) || "KON00182".equals(keycode) || "KON00180".equals(keycode)
				|| "KON00234".equals(keycode) || "KON00236".equals(keycode) || "KON00235".equals(keycode)) {
			XiriCore.getInstance(context).feedBack("暂不支持亮度功能", 4);
			Collector.getInstance().reportNlpAction("system_control", "global", "", "", "unsupport");
			return;
		}
		// The simulated key is sent on mHandler one second after the spoken feedback, and only
		// when the system helper package is installed; otherwise the feature is reported as
		// unsupported.
		if ("KON00158".equals(keycode)) {
			if (XiriUtil.apkInstalled(context, "com.iflytek.xiri2.system")) {
				XiriCore.getInstance(context).feedBack("菜单", 2);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// KEYCODE_MENU
						Bundle ext = new Bundle();
						ext.putInt("keycode", 82);
						XiriCore.getInstance(mContext).runInSystem(ext, "SIMULATEKEY");
					}
				}, 1000);
				Collector.getInstance().reportNlpAction("system_control", "global", "", "", "execute");
			} else {
				XiriCore.getInstance(context).feedBack("暂不支持菜单功能", 4);
				Collector.getInstance().reportNlpAction("system_control", "global", "", "", "unsupport");
			}
			return;
		} 
		if ("KON00048".equals(keycode)) {
			if (XiriUtil.apkInstalled(context, "com.iflytek.xiri2.system")) {
				// The home key is sent only after the user confirms the exit tip, and the execute
				// or cancel report is made from the callbacks rather than here.
				showExitTips(context, new AppBase.IExecutor() {
					@Override
					public void onDo() {
						// KEYCODE_HOME
						Bundle ext = new Bundle();
						ext.putInt("keycode", 3);
						XiriCore.getInstance(mContext).runInSystem(ext, "SIMULATEKEY");
						Collector.getInstance().reportNlpAction("system_control", "global", "", "", "execute");
					}

					@Override
					public void onCancel() {
						Collector.getInstance().reportNlpAction("system_control", "global", "", "", "cancel");
					}
				}, "_CONTROL", "回到主页", true, "主页", 2);
			} else {
				XiriCore.getInstance(context).feedBack("暂不支持主页功能", 4);
				Collector.getInstance().reportNlpAction("system_control", "global", "", "", "unsupport");
			}
			return;
		} 
		if ("KON00103".equals(keycode)) {
			if (XiriUtil.apkInstalled(context, "com.iflytek.xiri2.system")) {
				// The power key is sent only from onOK, and cancel does nothing. The spoken
				// feedback and execute report below happen right away, whatever the answer.
				WindowConfirmView.getInstance(context).show("确认关机吗？", new WindowConfirmView.IConfirm() {
					@Override
					public void onOK() {
						// KEYCODE_POWER
						Bundle ext = new Bundle();
						ext.putInt("keycode", 26);
						XiriCore.getInstance(mContext).runInSystem(ext, "SIMULATEKEY");
					}

					@Override
					public void onCancel() {
					}
				});
				XiriCore.getInstance(context).feedBack("关机", 2);
				Collector.getInstance().reportNlpAction("system_control", "global", "", "", "execute");
			} else {
				XiriCore.getInstance(context).feedBack("暂不支持关机功能", 4);
				Collector.getInstance().reportNlpAction("system_control", "global", "", "", "unsupport");
			}
			return;
		}
		if ("KON00058".equals(keycode)) {  
			// FLAG_ACTIVITY_NEW_TASK is needed because context need not be an Activity. The report
			// carries the intent's URI form.
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			XiriCore.getInstance(context).feedBack("为您打开系统设置", 2);
			Collector.getInstance().reportNlpAction("system_control", "global", "", intent.toUri(0), "execute");
			return;
		}
		
		if ("KON00011".equals(keycode)) {
			if (XiriUtil.apkInstalled(context, "com.iflytek.xiri2.system")) {
				XiriCore.getInstance(context).feedBack("返回", 2);
				// Same delayed simulated key as the menu branch, using the back key code.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// KEYCODE_BACK
						Bundle ext = new Bundle();
						ext.putInt("keycode", 4);
						XiriCore.getInstance(mContext).runInSystem(ext, "SIMULATEKEY");
					}
				}, 1000);
				Collector.getInstance().reportNlpAction("system_control", "global", "", "", "execute");
			} else {
				XiriCore.getInstance(context).feedBack("暂不支持返回功能", 4);
				Collector.getInstance().reportNlpAction("system_control", "global", "", "", "unsupport");
			}
			return;
		}
	}
}

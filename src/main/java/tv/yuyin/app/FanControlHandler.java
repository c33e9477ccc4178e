/*
 * Handles a voice command aimed at a fan. It reads a keycode from the first object element and
 * counts the matching FAN devices. With several matches it opens a device-picking screen; with
 * exactly one it sends a command straight to that fan. buildFanParams turns the keycode or the
 * focus text into a cmd and value pair in a Bundle, and fanLevel keeps the last speed on this
 * instance so a speed change with no level named can cycle. process is empty, so work arrives only
 * through handle.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import com.iflytek.xiri.XiriCore;
import tv.yuyin.smartcontrol.DeviceItem;
import tv.yuyin.smartcontrol.DeviceUtils;
import tv.yuyin.smartcontrol.ShowDevicesFaceplateActivity;
import tv.yuyin.smartcontrol.SmartControlManager;

public final class FanControlHandler extends ActionHandler {
    private String logTag = "Fancontrol";
    /**
     * Last fan speed set: 0 before any, then kept between 1 and 3 by buildFanParams.
     */
    int fanLevel = 0;
    Action callback;
    
    public final void handle(Context context, Element root, Action callback, String focus) {
    	this.callback = callback;
    	
    	// Stays empty when there is no object or keycode element, and buildFanParams then decides
    	// from the focus text alone.
    	String command = "";
    	if(root.getElementsByTagName("object").getLength()>0){
    		Element element = (Element)root.getElementsByTagName("object").item(0);
    		if(element.getElementsByTagName("keycode").getLength()>0){
    			command = ((Element)element.getElementsByTagName("keycode").item(0)).getTextContent();
    		}
    	}
    	Log.d(logTag , "===>keycode:"+command);
    	DeviceItem givenDevice = new DeviceItem();
    	givenDevice.type = "FAN";
    	
    	// Only the returned count is used here; the list passed in is a fresh one that nothing
    	// reads afterwards.
    	int foundDevicesNo = DeviceUtils.findMatchingDevices(context, new ArrayList<DeviceItem>(), givenDevice);
        if (foundDevicesNo > 1 ) {
            Intent intent = new Intent(context, ShowDevicesFaceplateActivity.class);
            // Android requires NEW_TASK when an activity is started from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("isFuzzyDevice", true);
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", givenDevice);
            bundle.putString("action", "fan_control");
            
            // putExtras copies the bundle's action value fan_control into the intent, and the
            // putExtra below then replaces it with device_control. Swapping these two lines would
            // change which value the activity receives.
            intent.putExtras(buildFanParams(focus, bundle , command));
            
            intent.putExtra("action", "device_control");
            context.startActivity(intent);
        } else if (foundDevicesNo == 1) {
        	SmartControlManager.getInstance(context);
            DeviceItem dest = SmartControlManager.findDeviceByType("FAN");
            if (dest != null) {
            	Bundle bundle = new Bundle();
                bundle.putString("_action", "EXECUTE");
                bundle.putString("id",  dest.id);
                SmartControlManager.sendCommand(buildFanParams(focus, bundle , command), dest.packageName);
                XiriCore.getInstance(context).showResult("好的", 3);
            } else {
            	XiriCore.getInstance(context).showResult("没有可用的设备", 4);
            }
        } else {
            XiriCore.getInstance(context).showResult("没有可用的设备", 4);
        }
        
       
    	
    }
    
    private Bundle buildFanParams(String focus, Bundle params , String command){
    	
    	
    	// The keycode is checked before the focus text: KON00074 sets fan_swing to true and
    	// KON00078 sets it to false.
    	if(command.equals("KON00074")){//摆头操作
    		params.putString("cmd", "fan_swing");
    		params.putBoolean("value", true);	
    	}else if(command.equals("KON00078")){
    		params.putString("cmd", "fan_swing");
    		params.putBoolean("value", false);
    	}else if (focus.contains("风速")) {
            params.putString("cmd", "fan_speed");
            if (focus.contains("低")) {
                params.putInt("value", 1);
                fanLevel = 1;
            } else if (focus.contains("中")) {
                params.putInt("value", 2);
                fanLevel = 2;
            } else if (focus.contains("高")) {
                params.putInt("value", 3);
                fanLevel = 3;
            } else {
                // No low, middle or high level was named, so the stored level steps up and wraps.
                // For example, 3 becomes 4 and is reset to 1, and a new instance goes from 0 to 1.
                fanLevel++;
                if (fanLevel == 4) {
                    fanLevel = 1;
                }
                params.putInt("value", fanLevel);
            }
        }
    	// If neither keycode matches and focus lacks 风速, the bundle comes back with no cmd at all.
    	return params;
    }
    
    
	@Override
	public final void process(Context context, Element root, List list) {
	}

}

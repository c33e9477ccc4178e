/*
 * Makes the dongle's given key send the scan code that the Generic table assigns to the confirm
 * key; the dongle is queried first and reprogrammed only when the codes differ.
 */
package com.iflytek.xiri.dongle.tool;

import android.content.Context;
import android.view.KeyEvent;

import com.iflytek.xiri.detect.DeviceTypeResolver;
import com.iflytek.xiri.dongle.DongleKeyDefines;
import com.iflytek.xiri.dongle.DongleManager;

import java.util.HashMap;

import tv.yuyin.net.Logger;

/**
 * 检查遥控器确认键的扫描码，与系统键位布局不一致时修改
 */
public final class KeyMappingTool {
	HashMap genericMap = null;
	HashMap overrideMap = null;
	private static Context appContext;
	private KeyLayoutLoader keyLayoutLoader = new KeyLayoutLoader();

	public KeyMappingTool() {
		// Already filled by the KeyLayoutLoader in the field initializer, which runs before this
		// constructor body.
		genericMap = (HashMap) KeyLayoutLoader.layouts.get("Generic");
		overrideMap = new HashMap();
		overrideMap.put(KeyEvent.KEYCODE_DPAD_CENTER, DongleKeyDefines.key_dpad_center);
	}
	
	/**
	 * Target scan code: the device type compared first always uses ENTER; every other type prefers
	 * DPAD_CENTER and falls back to ENTER, and the method returns early when the needed keycode is
	 * missing.
	 */
	public final void remapKey(int dongleId ,DongleKeyDefines code){ //解决默认映射
		if(genericMap !=null){
			Logger.error("KeyMappingTool", "KeyEvent.KEYCODE_DPAD_CENTER");
			int scancode=0;
			if("xiaomi".equals(DeviceTypeResolver.getInstance(appContext).getDeviceType())){//小米
				if(!genericMap.containsKey(KeyEvent.KEYCODE_ENTER)){
					return;
				}
				scancode = (Integer) genericMap.get(KeyEvent.KEYCODE_ENTER);
			}else{
				if(!genericMap.containsKey(KeyEvent.KEYCODE_DPAD_CENTER)){
					if(!genericMap.containsKey(KeyEvent.KEYCODE_ENTER)){
						return;
					}
					scancode = (Integer) genericMap.get(KeyEvent.KEYCODE_ENTER);
				}else{
					scancode =(Integer) genericMap.get(KeyEvent.KEYCODE_DPAD_CENTER);
				}
			}

			int rcScancode =  DongleManager.getInstance().queryKeyScanCode(dongleId, code);
			// A query result of -1 leaves the dongle untouched, and an equal scan code also skips
			// the change.
			if(rcScancode != -1){
				Logger.error("KeyMappingTool","queryKeyScanCode success scancode = "+scancode+"  rcScancode = "+rcScancode);
				if(scancode != rcScancode){
					DongleManager.getInstance().changeKeyScanCode(dongleId,code,scancode);
				}
			}
		}
	}
}

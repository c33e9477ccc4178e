/*
 * Remaps a dongle's key scan codes so they match the device's Generic key layout. The constructor
 * loads the layout through Keylayout and registers which Android key codes correspond to which
 * dongle keys. mappingAllKey walks those pairs and hands each to mappingKey. mappingKey finds the
 * layout's scan code, asks DongleManager for the dongle's current one, and writes the layout value
 * back only when the two differ.
 */
package com.iflytek.xiri.dongle.tool;

import android.content.Context;
import android.view.KeyEvent;

import com.iflytek.xiri.dongle.DongleKeyDefines;
import com.iflytek.xiri.dongle.DongleManager;
import com.iflytek.xiri.model.ModelBox;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import tv.yuyin.utility.MyLog;

/**
 * 重映射KeyCode
 */
public class KeyMappingManager {
	private static Context mContext;
	private static final String TAG = "KeyMappingTool";
	/**
	 * Maps Android key code to scan code. It is null when the layout could not be read, and then
	 * both mapping methods do nothing.
	 */
	HashMap<Integer, Integer> keyHashMap = null;
	/**
	 * Pairs of Android key code and dongle key that mappingAllKey walks; the constructor registers
	 * only DPAD_CENTER.
	 */
	HashMap<Integer, DongleKeyDefines> keyToDongleKey = null;
	private Keylayout mKeylayout = new Keylayout();
	
	public KeyMappingManager() {
		keyHashMap = mKeylayout.mKlHashMap.get("Generic");
		
		keyToDongleKey = new HashMap<Integer, DongleKeyDefines>();
		keyToDongleKey.put(KeyEvent.KEYCODE_DPAD_CENTER, DongleKeyDefines.key_dpad_center);
	}

	public void mappingAllKey(int dongId) {
		if (keyHashMap != null) {
			Iterator iterator = keyToDongleKey.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				mappingKey(dongId, (Integer)entry.getKey(), (DongleKeyDefines)entry.getValue());
			}
		}
	}
	
	public void mappingKey(int dongleId, int keycode, DongleKeyDefines dongleKeyDefines) {
		if (keyHashMap != null) {
			int scancode;
			// For DPAD_CENTER on the "xiaomi" model, only the ENTER scan code is used. On other
			// models DPAD_CENTER's own entry is tried first, with ENTER as the fallback. If no
			// entry is found, the method returns without touching the dongle.
			if(keycode == KeyEvent.KEYCODE_DPAD_CENTER){
				MyLog.logE(TAG, "KeyEvent.KEYCODE_DPAD_CENTER");
				if("xiaomi".equals( ModelBox.getModelBoxInstance(mContext).getModel())){
					if(keyHashMap.containsKey(KeyEvent.KEYCODE_ENTER)){
						scancode = keyHashMap.get(KeyEvent.KEYCODE_ENTER);
					}else{
						return;
					}
				}else{
					if(keyHashMap.containsKey(keycode)){
						scancode = keyHashMap.get(keycode);
					}else{
						if(keyHashMap.containsKey(KeyEvent.KEYCODE_ENTER)){
							 scancode = keyHashMap.get(KeyEvent.KEYCODE_ENTER);
						}else{
							return;
						}
					}
				}
			}else{
				MyLog.logE(TAG, "other key");
				if(keyHashMap.containsKey(keycode)){
					scancode = keyHashMap.get(keycode);
				}else{
					return;
				}
				
			}
			// A result of -1 means the dongle reported no scan code for this key, so nothing is
			// changed.
			int rcScancode = DongleManager.getInstance().queryKeyScanCode(dongleId, dongleKeyDefines);
			if(rcScancode != -1){
				MyLog.logE(TAG, "queryKeyScanCode success scancode = " +scancode + "  rcScancode = " +rcScancode);
				if(scancode != rcScancode){
					DongleManager.getInstance().changeKeyScanCode(dongleId, dongleKeyDefines, scancode);
				}
			}
		}
	}

}

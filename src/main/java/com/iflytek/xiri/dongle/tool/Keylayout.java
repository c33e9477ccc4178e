/*
 * Builds a per-layout map from Android key code to scan code by parsing ".kl" files under
 * ANDROID_ROOT/usr/keylayout. Each key label is translated to a key code through a fixed label
 * table. Parsed maps are cached by name in mKlHashMap. The constructor fills the label table first
 * and then reads "Generic", which KeyMappingManager relies on finding in the cache.
 */
package com.iflytek.xiri.dongle.tool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import tv.yuyin.utility.MyLog;

public class Keylayout {
	private static final String TAG = "Keylayout";

	/**
	 * Cache of parsed layouts keyed by layout name. Each value maps Android key code to scan code.
	 */
	public HashMap<String, HashMap<Integer, Integer>> mKlHashMap;

	/**
	 * Maps a layout-file key label, such as "ENTER", to its Android key code.
	 */
	private HashMap<String, Integer> mKeyHashMap;
	
	public Keylayout(){
		mKeyHashMap = new HashMap<String, Integer>();
		mKeyHashMap.put("HOME", 3);
		mKeyHashMap.put("BACK", 4);
		mKeyHashMap.put("DPAD_UP", 19);
		mKeyHashMap.put("DPAD_DOWN", 20);
		mKeyHashMap.put("DPAD_LEFT", 21);
		mKeyHashMap.put("DPAD_RIGHT", 22);
		mKeyHashMap.put("DPAD_CENTER", 23);
		mKeyHashMap.put("VOLUME_UP",24);
		mKeyHashMap.put("VOLUME_DOWN", 25);
		mKeyHashMap.put("MENU", 82);
		mKeyHashMap.put("ENTER", 66);
		mKeyHashMap.put("BACK", 4);
		mKeyHashMap.put("POWER", 26);
		mKeyHashMap.put("MUTE", 164);
		mKeyHashMap.put("PAGE_UP", 92);
		mKeyHashMap.put("PAGE_DOWN", 93);

		read("Generic");
	}
	/**
	 * Returns the cached map if this name was read before. If the named file is missing, it
	 * returns the cached Generic map or parses Generic.kl, storing the result under the requested
	 * name. It returns null on any read failure.
	 */
	public HashMap<Integer, Integer> read(String name){
		MyLog.logD(TAG, "----> read() name=" + name);
		
		if(mKlHashMap == null){
			mKlHashMap = new HashMap<String, HashMap<Integer, Integer>>();
		}
		if(mKlHashMap.containsKey(name)){
			return mKlHashMap.get(name);
		}
		
		String filename = System.getenv("ANDROID_ROOT")+"/usr/keylayout/"+name+".kl";
		String generic=System.getenv("ANDROID_ROOT")+"/usr/keylayout/Generic.kl";
		File file = new File(filename);
		if(!file.exists()){
			if(mKlHashMap.containsKey("Generic")){
				return mKlHashMap.get("Generic");
			}
			file = new File(generic);
		}
		try {
			FileInputStream fis= new FileInputStream(file);
			BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
			HashMap<Integer, Integer> hashMap = new HashMap<Integer, Integer>();
			String line = null;
			while (true) {
				line = reader.readLine();
				if(line == null){
					break;
				}
				if(!line.startsWith("#")){
					// For example, "key 28 ENTER" splits into "key", "28" and "ENTER", which
					// stores key code 66 mapped to scan code 28.
					String[] result = line.split("[ \t]+");
					if(result.length >=2){
						try{
							String key = result[2];
							// Only the first line seen for a key code is kept; later lines for the
							// same key are ignored.
							if(!hashMap.containsKey(mKeyHashMap.get(key))){
								int value = Integer.parseInt(result[1]);
								hashMap.put(mKeyHashMap.get(key), value);
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					
					}
				}
			}
			fis.close();
			reader.close();
			mKlHashMap.put(name, hashMap);
			return mKlHashMap.get(name);
			
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
}

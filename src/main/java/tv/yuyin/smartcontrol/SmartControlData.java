package tv.yuyin.smartcontrol;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The Class SmartControlData.
 */
public final class SmartControlData {

	/** The device map. */
	private HashMap deviceMap;
	
	/** The scene map. */
	private HashMap sceneMap;
	
	/** The current key. */
	private String currentKey;
	
	/** The context. */
	private Context context;
	
	/** The instance. */
	private static SmartControlData instance = null;

	private List items = new ArrayList();
	/**
	 * Instantiates a new smart control data.
	 *
	 * @param context the context
	 */
	private SmartControlData(Context context) {
		this.context = context;
		// LinkedHashMap keeps both maps in insertion order for callers that iterate them.
		deviceMap = new LinkedHashMap();
		sceneMap = new LinkedHashMap();
		currentKey = null;
	}

	/**
	 * Gets the single instance of SmartControlData.
	 *
	 * @param context the context
	 * @return single instance of SmartControlData
	 */
	public static SmartControlData getInstance(Context context) {
		// Creates the instance lazily. Only the first call's context is kept; contexts passed
		// later are ignored.
		if (instance == null)
			instance = new SmartControlData(context);
		return instance;
	}

	/**
	 * Clear current key.
	 */
	public final void clearCurrentKey() {
		currentKey = null;
	}

	/**
	 * Gets the current key.
	 *
	 * @return the current key
	 */
	public final String getCurrentKey() {
		return currentKey;
	}

	/**
	 * Sets the current key.
	 *
	 * @param currentKey the new current key
	 */
	public final void setCurrentKey(String currentKey) {
		this.currentKey = currentKey;
	}

	/**
	 * Gets the device map.
	 *
	 * @return the device map
	 */
	public final HashMap getDeviceMap() {
		// Returns the live map, so callers' changes are seen here.
		return deviceMap;
	}

	/**
	 * Gets the scene map.
	 *
	 * @return the scene map
	 */
	public final HashMap getSceneMap() {
		return sceneMap;
	}

	/**
	 * Put devices.
	 *
	 * @param key the key
	 * @param value the value
	 */
	public final void putDevices(String key, String value) {
		deviceMap.put(key, value);
	}

	/**
	 * Put scenes.
	 *
	 * @param key the key
	 * @param value the value
	 */
	public final void putScenes(String key, String value) {
		sceneMap.put(key, value);
	}

	/**
	 * Removes the scenes.
	 *
	 * @param key the key
	 */
	public final void removeScenes(String key) {
		sceneMap.remove(key);
	}

	/**
	 * Removes the devices.
	 *
	 * @param key the key
	 */
	public final void removeDevices(String key) {
		deviceMap.remove(key);
	}

	/**
	 * Read smart control.
	 *
	 * @param packgeName the packge name
	 * @param fileName the file name
	 * @return the string
	 */
	public final String readSmartControl(String packgeName, String fileName) {
		Context pContext = null;
		try {
			// The two flags are distinct bits, so + gives the same value as |.
			pContext = context.createPackageContext(packgeName,
					Context.CONTEXT_IGNORE_SECURITY
							+ Context.CONTEXT_INCLUDE_CODE);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String res = "";
		if (pContext == null) {
			return res;
		}
		// The parent of the files dir is the package data dir, e.g. /data/data/p/files gives
		// /data/data/p/xiri/<fileName>.
		String path = pContext.getFilesDir().getParentFile().getAbsolutePath()
				+ "/xiri/" + fileName;
		File file = new File(path);
		if (file.exists()) {
			try {
				FileInputStream fin = new FileInputStream(file);
				InputStreamReader reader = new InputStreamReader(fin);
				BufferedReader buffReader = new BufferedReader(reader);
				String strTmp = "";
				while ((strTmp = buffReader.readLine()) != null) {
					// readLine strips line terminators, so "\n" is added back.
					res += strTmp + "\n";
				}
				buffReader.close();
				JSONObject json = new JSONObject(res);
				json = json.getJSONObject("_smart_control");

				res = json.toString();
			} catch (Exception e) {
				Log.d("SmartControlData", "read file fail!");
			}
		}
		return res;
	}

	public final void addItem(String item)
	{
		// Duplicates are skipped, so items keeps insertion order with each entry once.
		if (! items.contains(item))
			items.add(item);
	}

	public final void removeItem(String item)
	{
		items.remove(item);
	}

	public final List getItems()
	{
		// Returns the live list.
		return items;
	}
}

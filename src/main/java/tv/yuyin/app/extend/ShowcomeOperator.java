/*
 * Reads device records that the smart-control package keeps in its shared preferences, holds them
 * in a process-wide singleton, and sends control commands to that package's service. refresh
 * re-reads the preferences only when their version number changes, and it decodes each Base64
 * device entry into a DeviceInfo or ChannelDeviceInfo. init runs refresh and marks the instance
 * ready, which getCurrentActivity requires. The static send methods share buildCommandIntent and
 * sendCommand, and each adds one extra that carries the command payload.
 */
package tv.yuyin.app.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.util.Logger;

public final class ShowcomeOperator {
    private static ShowcomeOperator instance = null;

    private ArrayList devices = new ArrayList();
    /**
     * -1 differs from the default 0 that refresh reads when no version is stored, so the first
     * refresh loads the devices.
     */
    private int settingsVersion = -1;
    private boolean initialized = false;

    private ShowcomeOperator() {
    }

    public final void init(Context context) {
        Logger.debug("ShowcomeOperator", "init===========>");
        this.refresh(context);
        this.initialized = true;
    }

	/**
	 * Fills the device list from every preference whose key starts with "device" and whose value
	 * is a string, Base64-decoded to UTF-8 JSON and parsed; entries that fail decoding or parsing
	 * are skipped silently.
	 */
	private void loadDevices(SharedPreferences preferences) {
		Map all = null;

		try {
			all = preferences.getAll();
		} catch (NullPointerException e) {
			Log.e("ShowcomeOperator", "load showcome settings exception: " + e.getMessage());
			return;
		}

		// Clearing happens only after getAll succeeds, so a failed read keeps the previous list.
		this.devices.clear();
		Iterator keys = all.keySet().iterator();

		while (keys.hasNext()) {
			String key = (String) keys.next();
			if (key.startsWith("device")) {
				Object value = all.get(key);
				if (value instanceof String) {
					try {
						byte[] decoded = Base64.decode((String) value, 0);
						String deviceJson = new String(decoded, "utf-8");
						Logger.debug("ShowcomeOperator", "Device: " + deviceJson);
						DeviceInfo devInfo = parseDevice(deviceJson);
						if (devInfo != null) {
							this.devices.add(devInfo);
						}
					} catch (UnsupportedEncodingException ignored) {
					} catch (IllegalArgumentException ignored) {
					}
				}
			}
		}
	}

    /**
     * Every field read here is required, and a missing one ends in JSONException and a null
     * result. If either type field differs from the literal it is compared with, a plain
     * DeviceInfo is returned. Only when both match are the channel fields read to build a
     * ChannelDeviceInfo, and these are the same records that getTvDevices later selects.
     */
    private static DeviceInfo parseDevice(String jsonInfo) {
		DeviceInfo device;
		try {
			JSONObject json = new JSONObject(jsonInfo);
			String smart_type = json.getString("smart_type");
			String device_type = json.getString("device_type");
			String device_id = json.getString("device_id");
			String vendor_name = json.getString("vendor_name");
			String device_name = json.getString("device_name");
			if (!"".equalsIgnoreCase(smart_type) || !"".equalsIgnoreCase(device_type)) {
				device = new DeviceInfo(smart_type, device_type, device_id, vendor_name, device_name);
				return device;
			}

			String sp_name = json.getString("sp_name");
			String topactivity_pkgname = json.getString("topactivity_pkgname");
			String topactivity_clsname = json.getString("topactivity_clsname");
			JSONArray jsonArray = json.getJSONArray("channels");
			int arrlen = jsonArray.length();
			HashSet channelset = new HashSet();

			for (int i = 0; i < arrlen; ++i) {
				channelset.add(jsonArray.getString(i));
			}

			device = new ChannelDeviceInfo(smart_type, device_type, device_id, vendor_name, device_name,
					sp_name, topactivity_pkgname, topactivity_clsname, channelset);
			return device;
		} catch (JSONException e) {
			Log.e("ShowcomeOperator", "generate device info exception: " + e.getMessage());
			return null;
		}
	}

    /**
     * Always targets the smart-control service; with a null device the intent carries no command
     * fields, only the extra the caller adds.
     */
    private static Intent buildCommandIntent(DeviceInfo device, String token) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("tv.yuyin.smartcontrol", "com.iflytek.showcome.TV_Service"));
		if (device != null) {
			intent.putExtra("cmd", "showcome_control");
			intent.putExtra("smart_type", device.smartType);
			intent.putExtra("device_type", device.deviceType);
			intent.putExtra("device_id", device.deviceId);
			intent.putExtra("token", token);
		}

		return intent;
	}

	/**
	 * Returns true once startService returns without a SecurityException, which does not show that
	 * the service handled the command; a null context gives false.
	 */
	private static boolean sendCommand(Context context, Intent intent) {
		boolean result = false;
		if (context != null) {
			try {
				Logger.debug("ShowcomeOperator", "runCommand: intent=" + intent.toUri(0));
				context.startService(intent);
				result = true;
			} catch (SecurityException e) {
				Log.e("ShowcomeOperator", "run command exception：" + e.getMessage());
			}
		}

		return result;
	}

    public static ShowcomeOperator getInstance() {
        if (instance == null) {
            instance = new ShowcomeOperator();
        }

        return instance;
    }

    /**
     * Returns false for a null context or when the smart-control package cannot be found, and true
     * otherwise, whether or not it reloaded. For example, a stored version of 3 after a load at 3
     * keeps the old list, while a stored 4 reloads it.
     */
    public final boolean refresh(Context context) {
        boolean result = false;
        if (context != null) {
			Context tvservice;
			try {
				tvservice = context.createPackageContext("tv.yuyin.smartcontrol", 2);
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("ShowcomeOperator", "read showcome device setting exception: " + e.getMessage());
				return result;
			}

			SharedPreferences devsettings = tvservice.getSharedPreferences("dev_settings", 4);
			if (devsettings != null) {
				int version = devsettings.getInt("version", 0);
				if (version == this.settingsVersion) {
					result = true;
				} else {
					// The version is recorded before loading, so if getAll fails the load is not
					// retried until the stored version changes again.
					this.settingsVersion = version;
					this.loadDevices(devsettings);
					result = true;
				}
			}
		}

		return result;
	}

    /**
     * Returns a new list of the devices whose two type fields both match the literal, which are
     * the ones parseDevice built on its channel branch; the list is empty before any load.
     */
    public final ArrayList<DeviceInfo> getTvDevices() {
        ArrayList<DeviceInfo> tvdevices = new ArrayList<DeviceInfo>();
        Iterator iterator = this.devices.iterator();

        while(iterator.hasNext()) {
            DeviceInfo dev = (DeviceInfo)iterator.next();
            if ("".equalsIgnoreCase(dev.smartType) && "".equalsIgnoreCase(dev.deviceType)) {
                tvdevices.add(dev);
            }
        }

        return tvdevices;
    }

    public static Set getChannels(DeviceInfo device) {
        // Null or non-channel devices get a fresh empty set, while a channel device returns its
        // own stored set, so the caller's changes reach the record.
        return device != null && device instanceof ChannelDeviceInfo ? ((ChannelDeviceInfo)device).channels : new HashSet();
    }

    public static boolean sendCommandWithName(Context context, String token, DeviceInfo device, String name) {
        Intent intent = buildCommandIntent(device, token);
        intent.putExtra("cname", name);
        return sendCommand(context, intent);
    }

    public static boolean sendCommandWithCode(Context context, String token, DeviceInfo device, int code) {
        Intent intent = buildCommandIntent(device, token);
        intent.putExtra("", code);
        return sendCommand(context, intent);
    }

    public static boolean sendKeyCommand(Context context, String token, DeviceInfo device, String key) {
        Intent intent = buildCommandIntent(device, token);
        intent.putExtra("key", key);
        return sendCommand(context, intent);
    }

    /**
     * Returns null before init or when no TV device is loaded; otherwise it returns the recorded
     * top activity of the first TV device.
     */
    public final ComponentName getCurrentActivity() {
    	ComponentName ret = null;
    	if (!(this.initialized && this.getTvDevices().size() != 0)) {
			return null;
		}

    	DeviceInfo device = this.getTvDevices().get(0);
		if (device != null && device instanceof ChannelDeviceInfo) {
			ret = new ComponentName(((ChannelDeviceInfo) device).topActivityPackage,
					((ChannelDeviceInfo) device).topActivityClass);
		}

		Logger.debug("ShowcomeOperator", "getCurrentTVActivityInfo(): packagename=" + ret.getPackageName()
				+ ", classname=" + ret.getClassName());

		return ret;
	}
}

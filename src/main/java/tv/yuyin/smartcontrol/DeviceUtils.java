/*
 * Reads stored smart-control data through the SmartControlData singleton: a status file for one
 * device, and the device JSON that getDeviceMap keys by package name. Both finders walk each
 * package's "devices" array, turn each entry into a DeviceItem tagged with its package, add
 * matching items to the caller's list and return how many they added. A match needs the same type
 * or the same name, and the room finder also requires the same room. Each match overwrites the
 * target's packageName, so after the call it names the package of the last match.
 */
package tv.yuyin.smartcontrol;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceUtils {

    public static String readDeviceStatus(String deviceId,String packageName,Context context) {
        String content = null;
        String fileName = null;
        try {
            // The file name is built from the device id, encoded as UTF-8 bytes and then as
            // URL-safe Base64; readSmartControl then reads that file for the given package.
            fileName = "smart_control_device_status_" + Base64.encodeToString(deviceId.getBytes("utf-8"), Base64.URL_SAFE) + ".xiri";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        content = SmartControlData.getInstance(context).readSmartControl(packageName, fileName);
        return content;
    }

    public static int findMatchingDevices(Context context, List<DeviceItem> deviceItems, DeviceItem target) {
        int count = 0;

        // Starts empty, so a null SmartControlData instance gives a count of 0 and leaves the list
        // unchanged.
        HashMap map = new HashMap();
        if (SmartControlData.getInstance(context) != null)
            map = SmartControlData.getInstance(context).getDeviceMap();

        if (map.size() > 0) {
            // One try covers all packages, so a JSONException, for example from a package without
            // a "devices" key, ends the whole scan and keeps the matches found so far.
            try {
                Iterator it = map.keySet().iterator();
                while (it.hasNext()) {
                    String packageName = (String) it.next();
                    JSONObject json = new JSONObject((String) map.get(packageName));
                    JSONArray jsonArray = (JSONArray) json.get("devices");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject deviceJson = jsonArray.getJSONObject(i);
                            // optString turns a missing name, id, room or status into an empty
                            // string, so name is never null in the comparisons below.
                            String name = deviceJson.optString("name");
                            String id = deviceJson.optString("id");
                            String type = null;
                            // Only type is read strictly; a missing type is caught here and leaves
                            // type null, and the entry is still processed.
                            try {
                                type = deviceJson.getString("type");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            String room = deviceJson.optString("room");
                            String status = deviceJson.optString("status");
                            DeviceItem di = new DeviceItem();
                            di.name = name;
                            di.id = id;
                            di.type = type;
                            di.room = room;
                            di.status = status;
                            di.packageName = packageName;

                            if (di.type != null) {
                                // Example: a target of type "light" matches every entry typed
                                // "light" whatever its name, and also any entry whose name equals
                                // the target's name.
                                if (di.type.equals(target.type) || di.name.equals(target.name)) {
                                    count++;
                                    // Overwritten on every match, so the last matching package
                                    // wins.
                                    target.packageName = packageName;
                                    deviceItems.add(di);
                                }
                            } else {
                                // For an entry with no type, the type test passes only when the
                                // target's type is also null; otherwise the name must match.
                                if (di.type == target.type || di.name.equals(target.name)) {
                                    count++;
                                    target.packageName = packageName;
                                    deviceItems.add(di);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return count;
    }


    /**
     * Does the same scan as findMatchingDevices, but an entry that matches by type or name is
     * counted only if its room also equals the target's room.
     */
    public static int findMatchingDevicesInRoom(Context context, List<DeviceItem> deviceItems, DeviceItem target) {
        int matchs = 0;

        HashMap map = new HashMap();
        if (SmartControlData.getInstance(context) != null)
            map = SmartControlData.getInstance(context).getDeviceMap();

        if (map.size() > 0) {
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                String packageName = (String) it.next();
                // Here the try covers one package at a time, so a JSON error ends only that
                // package and the scan moves on to the next.
                try {
                    JSONObject json = new JSONObject((String) map.get(packageName));
                    JSONArray jsonArray = (JSONArray) json.get("devices");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject deviceJson = jsonArray.getJSONObject(i);
                            // getString throws on a missing name, id, room or status, and the rest
                            // of this package's entries are then skipped.
                            String name = deviceJson.getString("name");
                            String id = deviceJson.getString("id");
                            String type = null;
                            try {
                                type = deviceJson.getString("type");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            String room = deviceJson.getString("room");
                            String status = deviceJson.getString("status");
                            DeviceItem di = new DeviceItem();
                            di.name = name;
                            di.id = id;
                            di.type = type;
                            di.room = room;
                            di.status = status;
                            di.packageName = packageName;

                            if (di.type != null) {
                                if (di.type.equals(target.type) || di.name.equals(target.name)) {
                                    if (di.room.equals(target.room)) {
                                        matchs++;
                                        target.packageName = packageName;
                                        deviceItems.add(di);
                                    }

                                }
                            } else {
                                if (di.type == target.type || di.name.equals(target.name)) {
                                    if (di.room.equals(target.room)) {
                                        matchs++;
                                        target.packageName = packageName;
                                        deviceItems.add(di);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return matchs;
    }

}

/*
 * Main smart-control screen that turns each package's device and scene JSON from SmartControlData
 * into sections and hands them to SmartBaseView to build the panel. onCreate stores the context
 * and container in static fields and sends the launching intent through onNewIntent. onNewIntent
 * reads the "rawtexts" extra and calls refreshSections. refreshSections rebuilds every list from
 * scratch, puts the new panel in the container and calls selectTitle when raw text is present;
 * otherwise onNewIntent calls restoreSelection afterwards. Because this state is static,
 * refreshSections depends on onCreate having set context and container.
 */
package tv.yuyin.smartcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.R;

@SuppressWarnings("rawtypes")
public class SmartControlActivity extends Activity
{

    /**
     * These fields outlive the activity instance. context and container refer to the most recently
     * created instance and its root layout.
     */
    private static Context context;
    private static List sceneEntries;
    private static Map deviceGroups;
    private static List deviceItems;
    private static List manageEntries;
    private static List allDevices;
    private static SmartBaseView panel;
    private static LinearLayout container;
    private static String rawText;
    private static final String TAG = SmartControlActivity.class
        .getSimpleName();
    /**
     * Maps device type codes to drawable ids. The null key holds the icon for items whose JSON has
     * no readable type.
     */
    public static Map deviceIcons;
    /**
     * Keyed by scene name. A scene whose name is not a key here is left out of the scene entries.
     */
    public static Map sceneIcons;
    /**
     * A LinkedHashMap, so the panel receives the sections in the order they are put.
     */
    private static Map sections;

    static
    {
        deviceIcons = new HashMap();
        sceneIcons = new HashMap();
        sections = new LinkedHashMap();
        deviceIcons.put("LIGHT", Integer.valueOf(R.drawable.light));
        deviceIcons.put("AIR_CONDITIONING", Integer.valueOf(R.drawable.air_condition));
        deviceIcons.put("AIR_PURIFIER", Integer.valueOf(R.drawable.air_purifier));
        deviceIcons.put("DIMMER", Integer.valueOf(R.drawable.dimmer));
        deviceIcons.put("FAN", Integer.valueOf(R.drawable.fan));
        deviceIcons.put("HUMIDIFIER", Integer.valueOf(R.drawable.humidifier));
        deviceIcons.put("HEATING", Integer.valueOf(R.drawable.heating));
        deviceIcons.put("WINDOW_CURTAIN", Integer.valueOf(R.drawable.windowcurtain));
        deviceIcons.put("SHUTTER", Integer.valueOf(R.drawable.shutter));
        deviceIcons.put("PROJECTOR_CURTAIN", Integer.valueOf(R.drawable.curtain));
        deviceIcons.put("PROJECTOR", Integer.valueOf(R.drawable.projector));
        deviceIcons.put("CLOTHES_RACK", Integer.valueOf(R.drawable.clothes_rack));
        deviceIcons.put("DOOR", Integer.valueOf(R.drawable.door));
        deviceIcons.put(DeviceItem.UNKNOWN_TYPE,
            Integer.valueOf(R.drawable.smart_unknown));
        sceneIcons.put("\u56de\u5BB6", Integer.valueOf(R.drawable.go_home));
        sceneIcons.put("\u665A\u9910", Integer.valueOf(R.drawable.dinner));
        sceneIcons.put("\u5A31\u4E50", Integer.valueOf(R.drawable.amusement));
        sceneIcons.put("\u4F11\u606F", Integer.valueOf(R.drawable.rest));
        sceneIcons.put("\u8D77\u5E8A", Integer.valueOf(R.drawable.get_up));
        sceneIcons.put("\u79BB\u5BB6", Integer.valueOf(R.drawable.leve_home));
        sceneIcons.put("\u5EA6\u5047", Integer.valueOf(R.drawable.vacation));
        sceneIcons.put("\u4F1A\u5BA2", Integer.valueOf(R.drawable.receive_guest));
        sceneIcons.put("\u6B22\u5E86", Integer.valueOf(R.drawable.festivity));
        sceneIcons.put("\u706F\u5149\u5168\u5F00", Integer.valueOf(R.drawable.light_all_open));
        sceneIcons.put("\u706F\u5149\u5168\u5173", Integer.valueOf(R.drawable.light_all_close));
        sceneIcons.put("\u5BB6\u5EAD\u5F71\u9662", Integer.valueOf(R.drawable.home_cinema));
        sceneIcons.put("\u745C\u4F3D", Integer.valueOf(R.drawable.yoga));
    }

    public SmartControlActivity()
    {
    }

    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.smart_activity_main);
        context = this;
        container = (LinearLayout)findViewById(R.id.activity_main);
        container.setVisibility(View.VISIBLE);
        panel = SmartBaseView.getInstance();
        // Going through onNewIntent gives the launching intent and later intents a single loading
        // path.
        onNewIntent(getIntent());
    }

    @SuppressWarnings("unchecked")
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        rawText = intent.getStringExtra("rawtexts");
        refreshSections();
        // With no raw text, refreshSections made no selection, so the panel is asked to restore
        // its earlier selection instead.
        if(TextUtils.isEmpty(rawText))
            SmartBaseView.getInstance().restoreSelection();
    }

    protected void onDestroy()
    {
        super.onDestroy();
        container.setVisibility(View.GONE);
    }

    @SuppressWarnings("unchecked")
    public static void refreshSections()
    {
        // Every working collection is replaced rather than appended to, so repeated calls show
        // only the latest data.
        sections.clear();
        sceneEntries = new ArrayList();
        deviceGroups = new LinkedHashMap();
        manageEntries = new ArrayList();
        deviceItems = new ArrayList();
        allDevices = new ArrayList();
        Map sceneMap = new HashMap();
        Map deviceMap = new HashMap();
        // deviceMap and sceneMap stay empty when SmartControlData.getInstance returns null.
        if(SmartControlData.getInstance(context) != null)
        {
            deviceMap = SmartControlData.getInstance(context)
                .getDeviceMap();
            sceneMap = SmartControlData.getInstance(context)
                .getSceneMap();
        }
        List list = SmartControlData.getInstance(context).getItems();
        // Each management entry becomes a one-element String array, the row layout that
        // SettingItemClickListener reads at index 0.
        for(int i = 0; i < list.size();)
        {
            manageEntries.add(new String[]
            {
                (String)list.get(i)
            });
            i++;
        }

        // Room group order follows the first appearance of each room. The device map is a
        // HashMap, so the order of packages is unspecified.
        if(deviceMap.size() > 0)
        {
            for(Iterator iterator = deviceMap.keySet().iterator(); iterator
                .hasNext();)
            {
                String packageName = (String)iterator.next();
                try
                {
                    // Each map value is a JSON object string whose "devices" array holds objects
                    // with string fields name, id, room and status. Malformed JSON or a missing
                    // field throws JSONException, which is caught below and skips the rest of that
                    // package's devices.
                    JSONArray jsonarray1 = (JSONArray)(new JSONObject(
                        (String)deviceMap.get(packageName))).get("devices");
                    if(jsonarray1 != null && jsonarray1.length() > 0)
                    {
                        for(int l = 0; l < jsonarray1.length(); l++)
                        {
                            JSONObject jsonobject1 = jsonarray1
                                .getJSONObject(l);
                            String name = jsonobject1.getString("name");
                            String id = jsonobject1.getString("id");
                            String room = jsonobject1.getString("room");
                            String status = jsonobject1.getString("status");
                            Object type;
                            // type is optional. When it cannot be read, the item takes
                            // DeviceItem.UNKNOWN_TYPE, whose null key in deviceIcons gives the
                            // unknown-device icon.
                            try
                            {
                                type = jsonobject1.getString("type");
                            }
                            catch(Exception exception2)
                            {
                                type = DeviceItem.UNKNOWN_TYPE;
                            }
                            DeviceItem deviceitem = new DeviceItem();
                            deviceitem.name = name;
                            deviceitem.id = id;
                            deviceitem.type = ((String) (type));
                            deviceitem.room = room;
                            deviceitem.status = status;
                            deviceitem.packageName = packageName;
                            deviceItems.add(deviceitem);
                            // Device rows are laid out as icon id, name, status, id and package.
                            // The icon id is turned into text, so a type missing from deviceIcons
                            // gives the string "null". For example, type LIGHT from package p
                            // gives the light drawable's id as text, then the device's own fields,
                            // then p.
                            allDevices.add(new String[]
                                {
                                    (new StringBuilder()).append(deviceIcons.get(type)).toString(), name, status, id, packageName
                            });
                            // A device with an empty room appears only in allDevices. Any other
                            // device is also added to its room's group, which is created for the
                            // first device seen in that room.
                            if(!room.equals(""))
                                if(deviceGroups.get(room) != null)
                                {
                                    List group = (List)deviceGroups
                                        .get(room);
                                    group
                                        .add(new String[]
                                            {
                                                (new StringBuilder())
                                                    .append(
                                                        deviceIcons
                                                            .get(type))
                                                    .toString(), name, status, id, packageName
                                            });
                                    deviceGroups.put(room, group);
                                }
                                else
                                {
                                    List newGroup = new ArrayList();
                                    newGroup.add(new String[]
                                        {
                                            (new StringBuilder())
                                                .append(
                                                    deviceIcons
                                                        .get(type))
                                                .toString(), name, status, id, packageName
                                        });
                                    deviceGroups.put(room, newGroup);
                                }
                        }

                    }
                }
                catch(JSONException jsonexception1)
                {
                    jsonexception1.printStackTrace();
                }
            }

        }
        if(sceneMap.size() > 0)
        {
            for(Iterator iterator1 = sceneMap.keySet().iterator(); iterator1
                .hasNext();)
            {
                String scenePackage = (String)iterator1.next();
                Log.d(TAG, (new StringBuilder())
                    .append("packageName:").append(scenePackage).toString());
                try
                {
                    // Scene map values are JSON object strings holding a "scenes" array of names;
                    // blank names are skipped.
                    JSONArray jsonarray = (JSONArray)(new JSONObject(
                        (String)sceneMap.get(scenePackage))).get("scenes");
                    Log.d(TAG, (new StringBuilder())
                        .append("\u573A\u666F\u957F\u5EA6  ").append(jsonarray.length()).toString());
                    if(jsonarray != null && jsonarray.length() > 0)
                    {
                        for(int k = 0; k < jsonarray.length(); k++)
                            if(!TextUtils.isEmpty(jsonarray.getString(k)))
                            {
                                Log.d(TAG,
                                    (new StringBuilder())
                                        .append(
                                            "mSceneNameToImageId=")
                                        .append(
                                            sceneIcons)
                                        .toString());
                                Log.d(TAG,
                                    (new StringBuilder())
                                        .append(
                                            "scenesja=")
                                        .append(
                                            jsonarray)
                                        .toString());
                                Log.d(
                                    TAG,
                                    (new StringBuilder())
                                        .append("scenesja.getString(i)=")
                                        .append(
                                            jsonarray.getString(k))
                                        .toString());
                                try
                                {
                                    // A name not found in sceneIcons yields null, and unboxing it
                                    // throws. The empty catch then drops that scene, so only
                                    // scenes with a known icon are listed.
                                    int iconId = ((Integer)sceneIcons
                                        .get(jsonarray
                                            .getString(k)))
                                        .intValue();
                                    // Scene rows hold the icon id as text, the scene name and the
                                    // package, which SceneItemClickListener reads back at indexes
                                    // 1 and 2.
                                    sceneEntries.add(new String[]
                                        {
                                            (new StringBuilder()).append(iconId).toString(), jsonarray
                                                .getString(k), scenePackage
                                        });
                                }
                                catch(Exception exception1) { }
                            }

                    }
                }
                catch(JSONException jsonexception)
                {
                    jsonexception.printStackTrace();
                }
            }

        }
        // Sections are put in a fixed order: sceneEntries, one section per room keyed by the room
        // name, allDevices, then manageEntries. An empty list adds no section.
        if(sceneEntries.size() > 0)
            sections.put("\u573A\u666F\u6A21\u5F0F", sceneEntries);
        if(deviceGroups.size() > 0)
        {
            String room;
            List group;
            // The put happens in the loop's update clause, so each room is added after its name
            // and list are read in the body.
            for(Iterator iterator2 = deviceGroups.keySet()
                .iterator(); iterator2.hasNext(); sections.put(room,
                group))
            {
                room = (String)iterator2.next();
                group = (List)deviceGroups.get(room);
            }

        }
        if(allDevices.size() > 0)
            sections.put("\u5168\u90E8\u8BBE\u5907", allDevices);
        if(manageEntries.size() > 0)
            sections.put("\u8BBE\u5907\u7BA1\u7406", manageEntries);
        // The new panel replaces whatever the container held. selectTitle runs only after the view
        // has been added, and focus is requested last.
        View view = SmartBaseView.getInstance().createView(context,
            sections);
        container.removeAllViews();
        container.addView(view);
        if(!TextUtils.isEmpty(rawText))
            SmartBaseView.getInstance().selectTitle(rawText);
        if(view != null)
            view.requestFocus();
    }

    protected void onStart()
    {
        super.onStart();
    }

    protected void onResume()
    {
        super.onResume();
    }

}

/*
 * Voice smart-home control: apps push device and scene lists as JSON, handleIntent stores them per
 * package in SmartControlData, and processText turns recognized text into commands. Each
 * processText call first rebuilds the shared static scene, room and device sets and an LSOpen
 * phrase list from that stored JSON. It then tries brightness, heating temperature, scene, panel,
 * open/close and device-panel parsing in that order. A single match is sent to the owning package
 * by sendCommand as a service intent, while several matches open a faceplate activity for the user
 * to choose. getInstance must run first, since it sets the static context and handler every other
 * method uses.
 */
package tv.yuyin.smartcontrol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.xiri.XiriCore;
import com.iflytek.xiri.lsopen.LSOpen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;

/**
 * One shared instance holds this state. Most of it is static; fuzzyMatch and lastDeviceType are
 * instance fields written by the parsing helpers and read back in processText within the same
 * call.
 */
public final class SmartControlManager {
	/**
	 * Replaced by each getInstance call, so the most recent caller's context is used for data
	 * access, intents and starting activities.
	 */
	static Context context;
	static SmartControlManager instance;
	/**
	 * Rebuilt on the main looper at every getInstance; processText posts messages 1118496 and
	 * 1118497 and runnables to it.
	 */
	private static Handler handler;
	static String lastText;
	/**
	 * Set only when parseDeviceCommand matches by LSOpen id or by name, which leaves the returned
	 * item's type empty. processText then uses this value to choose the command for types such as
	 * CLOTHES_RACK or SHUTTER.
	 */
	private String lastDeviceType;
	/**
	 * True means the match may span all rooms, and counts come from findMatchingDevices. False
	 * means a room was named, and findMatchingDevicesInRoom is used. parseDeviceCommand and
	 * matchDevice overwrite it before processText reads it.
	 */
	private boolean fuzzyMatch = true;
	/**
	 * Filled with the reply text just before message 1118496 is sent to the handler.
	 */
	static String feedback = "";
	/**
	 * Refilled by every processText with the scene map's package keys; a scene owned by a single
	 * package is applied by sending to all of them.
	 */
	protected static String[] packageNames;

	/**
	 * Creates the singleton lazily on the first call; context and handler are reassigned on every
	 * call, including later ones.
	 */
	public static SmartControlManager getInstance(Context context) {
		SmartControlManager.context = context;
		if (instance == null) {
			instance = new SmartControlManager();
		}
		handler = new SmartControlHandler(context.getMainLooper());
		return instance;
	}

	/**
	 * Scene, room and device sets are cleared and rebuilt at the start of each processText. Their
	 * order follows the stored maps' iteration, and the helpers below read them, so they reflect
	 * only the latest processText.
	 */
	private static LinkedHashSet sceneNames = new LinkedHashSet();
	private static LinkedHashSet roomNames = new LinkedHashSet();
	private static LinkedHashSet allDevices = new LinkedHashSet();
	/**
	 * Shared item that matchDevice overwrites field by field; the device-panel branch of
	 * processText then sends it a command or passes it to the faceplate activity.
	 */
	private static DeviceItem faceplateDevice = new DeviceItem();

	/**
	 * Expects the extras "fileName" and "data" (JSON), plus an optional "packagename". The devices
	 * file is stored and then each device's status is reconciled with the saved status; the scenes
	 * file is only stored.
	 */
	public static void handleIntent(Intent intent) {// 处理意图数据
		String pkgName = "";
		// A missing package name becomes the empty string, which is then used as the storage key.
		if (intent.getStringExtra("packagename") == null) {
			pkgName = "";
		} else {
			pkgName = intent.getStringExtra("packagename");
		}
		String fileName = intent.getStringExtra("fileName");
		String packageData = intent.getStringExtra("data");
		if (fileName.equals("smart_control_devices.xiri")) {

			// Stored before the status loop so that updateDeviceStatus finds this package's entry
			// when it rewrites it.
			if (SmartControlData.getInstance(context) != null) {
				SmartControlData.getInstance(context).putDevices(pkgName,
						packageData);
			}
			try {
				JSONObject jsobj = new JSONObject(packageData);
				JSONArray jsarr = jsobj.getJSONArray("devices");
				if (jsarr != null && jsarr.length() > 0) {

					try {
						for (int j = 0; j < jsarr.length(); j++) {
							JSONObject deviceJson = jsarr.getJSONObject(j);
							String tmpId = deviceJson.getString("id");
							String tmpStatus = deviceJson.getString("status");
							// readDeviceStatus returns JSON with a "devices" array, or an empty
							// string when nothing was saved for this id; only the first array
							// element's status is used.
							String strStatusDevice = DeviceUtils
									.readDeviceStatus(tmpId, pkgName, context);
							if (strStatusDevice.equals("") == false) {
								JSONArray jsonArr = new JSONObject(
										strStatusDevice).getJSONArray("devices");
								JSONObject objStatus = (JSONObject) jsonArr
										.get(0);
								tmpStatus = objStatus.getString("status");
								// Each call rewrites the package's whole stored JSON with this one
								// device's status replaced.
								updateDeviceStatus(pkgName, tmpId, tmpStatus);
							}

						}
					} catch (Exception e) {
						// The catch wraps the whole loop, so an exception on one device skips the
						// remaining devices.
						e.printStackTrace();
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		} else if (fileName.equals("smart_control_scenes.xiri")) {
			// The scenes file is stored as is; processText parses its "scenes" string array later.
			if (SmartControlData.getInstance(context) != null) {
				SmartControlData.getInstance(context).putScenes(pkgName,
						packageData);
			}
		}

	}

	/**
	 * @param rawtext
	 * @return 返回匹配的deviceID
	 */
	private static String recognizeDeviceId(String rawtext) {
		// Matches the text against the phrase list that processText built from all devices,
		// running a fresh LSOpen session per call (init, set, process, fini). Returns
		// semantic.slots.id when the reported score is at least 0.6. Returns null when no phrase
		// list exists, the score is lower, or the JSON lacks a field. For example, a score of
		// "0.55" gives null and "0.8" gives the matched device id.
		String meaningID = null;
		String vagueList = SmartControlData.getInstance(context)
				.getCurrentKey();
		if (vagueList == null) {
			Log.d("SmartControl", "vagueList is empty!");
		} else {
			LSOpen.lsopenInit(AppUtil.getNativeLibraryPath(context, "libvitvlsopencfg.so"));
			LSOpen.lsopenSet("", "");
			String lsOpen = LSOpen.lsopenProcess(rawtext, vagueList);
			// The session is closed right after processing, so nothing is kept between calls.
			LSOpen.lsopenFini();
			try {
				JSONObject jsonLsOpen = new JSONObject(lsOpen);
				Float fScore = Float.valueOf(jsonLsOpen.getString("score"));
				if (!(fScore < 0.6)) {

					JSONObject jsonSemantic = jsonLsOpen
							.getJSONObject("semantic");
					JSONObject jsonSlots = jsonSemantic
							.getJSONObject("slots");
					meaningID = jsonSlots.getString("id");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}


		}
		return meaningID;
	}

	public final boolean processText(String rawtext) {
		// The package names come from the scene map's keys; HashMap iteration order is not
		// guaranteed, so the order of packageNames can change between calls.
		HashMap datamapScenes = SmartControlData.getInstance(context)
				.getSceneMap();
		Iterator itrMap = datamapScenes.keySet().iterator();
		packageNames = new String[datamapScenes.size()];
		int i = 0;
		while (itrMap.hasNext()) {
			String key = (String) itrMap.next();
			packageNames[i] = key;
			i++;
		}

		// Cleared here so the sets mirror the stored data as of this call; entries from packages
		// removed since the last call disappear.
		sceneNames.clear();
		roomNames.clear();
		allDevices.clear();
		// 刷新场景、房间和设备列表
		HashMap mapScenes = new HashMap();
		HashMap mapDevices = new HashMap();
		if (SmartControlData.getInstance(context) != null) {
			mapDevices = SmartControlData.getInstance(context).getDeviceMap();
			mapScenes = SmartControlData.getInstance(context).getSceneMap();
		}
		if (mapDevices.size() > 0) {
			try {
				// A single try covers every package, so malformed JSON in one package stops
				// parsing of the packages after it. The scene loop below instead catches per
				// package.
				Iterator itrDevices = mapDevices.keySet().iterator();
				while (itrDevices.hasNext()) {
					String key = (String) itrDevices.next();
					JSONArray jsarr = (JSONArray) new JSONObject(
							(String) mapDevices.get(key)).get("devices");
					if (jsarr != null && jsarr.length() > 0) {
						for (int j = 0; j < jsarr.length(); j++) {
							JSONObject deviceJson = jsarr.getJSONObject(j);
							DeviceItem item = new DeviceItem();
							// optString yields an empty string for a missing field, so later
							// equals calls on name, type and room see no null. A device with no
							// room adds an empty room name.
							item.name = deviceJson.optString("name");
							item.id = deviceJson.optString("id");
							item.type = deviceJson.optString("type");
							item.room = deviceJson.optString("room");
							item.status = deviceJson.optString("status");
							item.packageName = key;
							roomNames.add(item.room);
							allDevices.add(item);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (mapScenes.size() > 0) {
			Iterator itrScenes = mapScenes.keySet().iterator();
			while (itrScenes.hasNext()) {
				String key = (String) itrScenes.next();
				try {
					JSONArray jsonSArr = (JSONArray) new JSONObject(
							(String) mapScenes.get(key)).get("scenes");
					if (jsonSArr != null && jsonSArr.length() > 0) {
						for (int j = 0; j < jsonSArr.length(); j++) {
							// Empty scene names are skipped.
							if (!TextUtils.isEmpty(jsonSArr.getString(j))) {
								sceneNames.add(jsonSArr.getString(j));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// When there are no devices, the previously stored phrase list stays as it was.
		if (allDevices.isEmpty()) {
			Log.d("SmartControl", "allDevices is empty!");
		} else {
			SmartControlData.getInstance(context).clearCurrentKey();
			// Builds [{"focus":"tv.yuyin.smartcontrol#scene","phrase":[[id,name],...]}]. For
			// devices (d1, 台灯) and (d2, 空调) the result is
			// [{"focus":"tv.yuyin.smartcontrol#scene","phrase":[["d1","台灯"],["d2","空调"]]}].
			String strJson = "[{\"focus\":\"tv.yuyin.smartcontrol#scene\",\"phrase\":[";
			Iterator iter = allDevices.iterator();
			while (iter.hasNext()) {
				DeviceItem item = (DeviceItem) iter.next();
				String strdeviceItem = "[" + "\"" + item.id + "\"" + ","
						+ "\"" + item.name + "\"" + "]";
				strJson = strJson + strdeviceItem + ",";
			}
			// Drops the comma after the last pair before closing the array and object; allDevices
			// is non-empty here, so at least one pair is present.
			strJson = strJson.substring(0, strJson.length() - 1) + "]}]";
			SmartControlData.getInstance(context).setCurrentKey(strJson);

		}

		Logger.log("WWWW", "process");
		Log.d("WWWW", rawtext);
		lastText = rawtext;
		boolean fResult = true;
		/* 灯光调节 */
		if (rawtext.contains("亮度")) {
			Log.d("WWWW", "灯光调节");

			// color[0] holds the device words before "亮度". "灯光" or "灯" become "打开灯", and other
			// words get "打开" prepended, so that parseDeviceCommand's open-verb parsing can be
			// reused just to locate the device.
			String color[] = rawtext.split("亮度");
			try {
				DeviceItem faceDevice;
				if (color[0].equals("灯光") || color[0].equals("灯")) {
					faceDevice = parseDeviceCommand("打开灯");
				} else
					faceDevice = parseDeviceCommand("打开" + color[0]);
				// Accepted when the found device is a LIGHT or DIMMER, or its name equals the
				// spoken words exactly.
				if ((faceDevice != null)
						&& (("LIGHT".equals(faceDevice.type))
								|| ("DIMMER".equals(faceDevice.type)) || (faceDevice.name
								.equals(color[0])))) {// light
					// Captures a trailing run of Chinese numerals or ASCII digits at the end of
					// the text; for example, "灯光亮度80" gives "80" and "台灯亮度五" gives "五". Without
					// such a number, the branch falls through.
					String rule = "[零一二三四五六七八九十]+$|\\d+$";
					boolean num = false;
					Matcher m = Pattern.compile(rule).matcher(rawtext);
					if (m.find()) {
						String tmp = m.group();
						Log.d("demotestlog", " 灯光控制匹配成功  " + tmp);
						num = true;
					}

					if (num) {
						int currentSize;
						if (fuzzyMatch) {
							currentSize = DeviceUtils.findMatchingDevices(
									context, new ArrayList<DeviceItem>(),
									faceDevice);
						} else {

							currentSize = DeviceUtils
									.findMatchingDevicesInRoom(context,
											new ArrayList<DeviceItem>(),
											faceDevice);
						}
						feedback = "为您调节灯光亮度";

						// Exactly one match sends dimmer_level directly, and several open the
						// device faceplate with the luminance in the extras. Zero matches send
						// nothing, yet the method still returns true below.
						if (currentSize == 1) {
							String strLight = m.group();
							Bundle bundle2 = new Bundle();
							bundle2.putString("_action", "EXECUTE");
							bundle2.putInt("_token", XiriCore.getInstance(context).getRequestToken());
							// chineseNumberToInt handles only the single numerals 一 to 十. "80"
							// gives -1 and falls back to Integer.valueOf, while "二十" or "零" make
							// valueOf throw, so processText returns false.
							int tmpLight = chineseNumberToInt(strLight);
							if (tmpLight == -1) {
								try {
									tmpLight = Integer.valueOf(strLight);

								} catch (Exception e) {
									e.printStackTrace();
									return false;
								}
							}
							bundle2.putInt("luminance", tmpLight);
							bundle2.putString("cmd", "dimmer_level");
							bundle2.putString("id", faceDevice.id);
							handler.sendEmptyMessage(1118496);
							sendCommand(bundle2, faceDevice.packageName);
						} else if (currentSize > 1) {

							Bundle bundleLight = new Bundle();
							String strLight = m.group();
							bundleLight.putString("_action", "EXECUTE");
							bundleLight.putInt("_token", XiriCore.getInstance(context).getRequestToken());
							int tmpLight = chineseNumberToInt(strLight);
							if (tmpLight == -1) {
								try {
									tmpLight = Integer.valueOf(strLight);
								} catch (Exception e) {
									e.printStackTrace();
									return false;
								}
							}
							bundleLight.putInt("luminance", tmpLight);
							Intent intent = new Intent(context,
									ShowDevicesFaceplateActivity.class);
							// FLAG_ACTIVITY_NEW_TASK is needed because the stored context is not
							// necessarily an Activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							bundleLight.putString("cmd", "dimmer_level");
							intent.putExtras(bundleLight);
							intent.putExtra("device", faceDevice);
							intent.putExtra("isFuzzyDevice", fuzzyMatch);
							intent.putExtra("action", "device_control");
							context.startActivity(intent);
						}
						return fResult;
					}
				}
			} catch (Exception e) {
				Log.d("WWWW", "不支持的语义");
				e.printStackTrace();
			}
		}
		/* 暖气调节 */
		if (rawtext.contains("暖气温度")) {
			Log.d("WWWW", "暖气调节");
			String arr[] = rawtext.split("暖气温度");
			String regexTemp = "";
			// Nothing after "暖气温度" means there is no value, so the text is rejected.
			if (arr.length < 2) {
				return false;
			} else {
				String strTemp = arr[1];
				String tmpKey = "";
				int intValue = 0;
				DeviceItem heating = new DeviceItem();

				// The two-character prefixes 设为 and 调为 set an absolute value. substring drops the
				// prefix and the last character, which is expected to be a unit; for example,
				// "调为26度" gives "26" and heating_temperature 26.
				if (strTemp.startsWith("设为") || strTemp.startsWith("调为")) {
					try {
						regexTemp = strTemp.substring(2, strTemp.length() - 1);
						int intTmp = chineseNumberToInt(regexTemp);
						if (intTmp == -1) {
							intValue = Integer.valueOf(regexTemp);
							tmpKey = "heating_temperature";
						} else {
							intValue = intTmp;
							tmpKey = "heating_temperature";
						}
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
				} else if (strTemp.startsWith("设置为")) {
					// 设置为 is three characters long, so three are skipped before the number.
					try {
						regexTemp = strTemp.substring(3, strTemp.length() - 1);
						int intTmp = chineseNumberToInt(regexTemp);
						if (intTmp == -1) {
							intValue = Integer.valueOf(regexTemp);
							tmpKey = "heating_temperature";
						} else {
							intValue = intTmp;
							tmpKey = "heating_temperature";
						}
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
				} else if (strTemp.startsWith("上升") || strTemp.startsWith("提高")
						|| strTemp.startsWith("调高") || strTemp.startsWith("提升")
						|| strTemp.startsWith("上调") || strTemp.startsWith("增大")) {
					// Raise verbs produce a positive heating_temperature_plus step; for example,
					// "提高三度" gives 3.
					try {
						regexTemp = strTemp.substring(2, strTemp.length() - 1);
						int intTmp = chineseNumberToInt(regexTemp);
						if (intTmp == -1) {
							intValue = Integer.valueOf(regexTemp);
							tmpKey = "heating_temperature_plus";
						} else {
							intValue = intTmp;
							tmpKey = "heating_temperature_plus";
						}
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
				} else if (strTemp.startsWith("下降") || strTemp.startsWith("降低")
						|| strTemp.startsWith("调低") || strTemp.startsWith("下调")
						|| strTemp.startsWith("减小")) {
					// Lower verbs negate the step; for example, "降低2度" gives
					// heating_temperature_plus -2.
					try {
						regexTemp = strTemp.substring(2, strTemp.length() - 1);
						int intTmp = chineseNumberToInt(regexTemp);
						if (intTmp == -1) {
							intValue = Integer.valueOf(regexTemp) * (-1);
							tmpKey = "heating_temperature_plus";
						} else {
							intValue = intTmp * (-1);
							tmpKey = "heating_temperature_plus";
						}
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
				} else {
					// Any other wording after "暖气温度" is rejected.
					return false;
				}

				// Counts HEATING devices; heating keeps the last one seen, whose id and package
				// are used when it is the only one.
				int tmpCnt = 0;
				for (Iterator iter = allDevices.iterator(); iter.hasNext();) {
					DeviceItem item = (DeviceItem) iter.next();

					if (item.type.equals("HEATING")) {
						tmpCnt++;
						heating.type = item.type;
						heating.id = item.id;
						heating.packageName = item.packageName;
					}
				}
				if (tmpCnt == 1) {
					// This command carries only cmd, value and id, without the _action and _token
					// that the other branches add.
					Bundle bundle2 = new Bundle();
					bundle2.putString("cmd", tmpKey);
					bundle2.putInt("value", intValue);
					bundle2.putString("id", heating.id);
					sendCommand(bundle2, heating.packageName);
					handler.post(new OkRunnable(this));
				} else if (tmpCnt > 1) {
					// Several heating devices go to the faceplate with action heating_device and
					// the command in the extras.
					Intent intent = new Intent(context,
							ShowDevicesFaceplateActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("isFuzzyDevice", true);
					intent.putExtra("device", heating);
					intent.putExtra("action", "heating_device");
					Bundle bundleHeating = new Bundle();
					bundleHeating.putString("cmd", tmpKey);
					bundleHeating.putInt("value", intValue);
					intent.putExtras(bundleHeating);
					context.startActivity(intent);
				} else {
					// With no heating device, NoDeviceRunnable is posted.
					handler.post(new NoDeviceRunnable(this));
				}
				fResult = true;
			}

		}

		else if (findScenePackages(rawtext) != null) { // 场景模式
			Log.d("SmartControl", " 呼出场景 ");
			ArrayList list = findScenePackages(rawtext);
			// If one package owns the scene, APPLY_SCENE is sent to every package in packageNames,
			// not only the owner. If several packages own it, the scene faceplate lists them for a
			// choice.
			if (list.size() == 1) {
				feedback = "为您打开场景模式  " + rawtext;
				Bundle bundle = new Bundle();
				bundle.putString("scene", rawtext);
				bundle.putString("_action", "APPLY_SCENE");
				bundle.putInt("_token", XiriCore.getInstance(context).getRequestToken());
				for (String uid : packageNames) {//发送命令
					sendCommand(bundle, uid);
				}
				handler.sendEmptyMessage(1118496);
				Log.d("SmartControl", "打开场景成功");
			} else {
				Intent intent = new Intent(context,
						ShowScenesFaceplateActivity.class);
				intent.putExtra("_action", "APPLY_SCENE");
				intent.putExtra("rawtext", rawtext);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putStringArrayListExtra("scenes", list);

				context.startActivity(intent);
			}
			fResult = true;
		}

		else if (rawtext.equals("场景模式") || rawtext.equals("设备管理")
				|| findRoom(rawtext) != -1) {// 呼出面板
			// The words 场景模式 or 设备管理, or an exact room name, only post message 1118497 to the
			// handler.
			handler.sendEmptyMessage(1118497);
			fResult = true;
		}
		else {
			// parseDeviceCommand also sets fuzzyMatch, and for id or name matches lastDeviceType;
			// the count and the command choice below rely on both.
			DeviceItem faceDevice = parseDeviceCommand(rawtext);
			if (faceDevice != null) {// open and close device
				Log.d("SmartControl", " 打开关闭设备 /升降控制设备 ");
				int currentSize;
				if (fuzzyMatch) {
					currentSize = DeviceUtils.findMatchingDevices(context,
							new ArrayList<DeviceItem>(), faceDevice);
				} else {

					currentSize = DeviceUtils.findMatchingDevicesInRoom(
							context, new ArrayList<DeviceItem>(), faceDevice);
				}

				Log.d("SmartControl", "size= " + currentSize);
				// Several matches open the device faceplate and exactly one sends a command. Zero
				// matches send nothing, but the method still returns true.
				if (currentSize > 1) {
					Log.d("SmartControl", "size>1 ");
					Intent intent = new Intent(context,
							ShowDevicesFaceplateActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("isFuzzyDevice", fuzzyMatch);
					intent.putExtra("device", faceDevice);
					intent.putExtra("action", "open_device");
					context.startActivity(intent);

				} else if (currentSize == 1) {
					Log.d("SmartControl", "size=1 ");
					feedback = "为您" + rawtext;
					handler.sendEmptyMessage(1118496);

					Bundle bundle = new Bundle();
					bundle.putString("_action", "EXECUTE");

					bundle.putString("id", faceDevice.id);
					bundle.putInt("_token", XiriCore.getInstance(context).getRequestToken());

					// A non-empty type means the match was by type; an empty type means an id or
					// name match, so lastDeviceType supplies the type. For example, "打开窗帘" matched
					// by LSOpen id to a WINDOW_CURTAIN device gives window_curtain_open, while a
					// LIGHT gets its status, power_on or power_off, as cmd.
					if (!TextUtils.isEmpty(faceDevice.type)) {
						if (faceDevice.type.equals("CLOTHES_RACK")) {
							if (faceDevice.status.equals("power_on")) {
								bundle.putString("cmd", "clothes_rack_up");
							} else
								bundle.putString("cmd", "clothes_rack_down");
						} else if (faceDevice.type.equals("PROJECTOR")) {
							if (faceDevice.status.equals("power_on")) {
								bundle.putString("cmd",
										"projector_curtain_up");
							} else
								bundle.putString("cmd",
										"projector_curtain_down");
						} else if (faceDevice.type.equals("SHUTTER")) {
							if (faceDevice.status.equals("power_on")) {
								bundle.putString("cmd", "shutter_open");
							} else
								bundle.putString("cmd", "shutter_close");
						} else if (faceDevice.type.equals("WINDOW_CURTAIN")) {
							if (faceDevice.status.equals("power_on")) {
								bundle.putString("cmd", "window_curtain_open");
							} else
								bundle.putString("cmd", "window_curtain_close");
						} else if (faceDevice.type.equals("DOOR")) {
							// DOOR always sends door_open, whatever the verb.
							bundle.putString("cmd", "door_open");
						} else if (faceDevice.type
								.equals("PROJECTOR_CURTAIN")) {
							if (faceDevice.status.equals("power_on")) {
								bundle.putString("cmd", "curtain_up");
							} else
								bundle.putString("cmd", "curtain_down");
						} else {
							bundle.putString("cmd", faceDevice.status);
						}
					} else {
						if (lastDeviceType.equals("CLOTHES_RACK")) {
							if (faceDevice.status.equals("power_on")) {
								bundle.putString("cmd", "clothes_rack_up");
							} else
								bundle.putString("cmd", "clothes_rack_down");
						} else if (lastDeviceType.equals("PROJECTOR")) {
							if (faceDevice.status.equals("power_on")) {
								bundle.putString("cmd",
										"projector_curtain_up");
							} else
								bundle.putString("cmd",
										"projector_curtain_down");
						} else if (lastDeviceType.equals("SHUTTER")) {
							if (faceDevice.status.equals("power_on")) {
								bundle.putString("cmd", "shutter_open");
							} else
								bundle.putString("cmd", "shutter_close");
						} else if (lastDeviceType.equals("WINDOW_CURTAIN")) {
							if (faceDevice.status.equals("power_on")) {
								bundle.putString("cmd", "window_curtain_open");
							} else
								bundle.putString("cmd", "window_curtain_close");
						} else if (lastDeviceType.equals("DOOR")) {
							bundle.putString("cmd", "door_open");
						} else if (lastDeviceType
								.equals("PROJECTOR_CURTAIN")) {
							if (faceDevice.status.equals("power_on")) {
								bundle.putString("cmd", "curtain_up");
							} else
								bundle.putString("cmd", "curtain_down");

						}

						else
							bundle.putString("cmd", faceDevice.status);
					}
					sendCommand(bundle, faceDevice.packageName);

				}
				Log.d("SmartControl", "打开关闭设备成功 ");
				return true;
			} else if (matchDevice(rawtext) != -1) {
				Log.d("WWWW", "呼出设备面板成功");
				int currentSize;
				if (fuzzyMatch) {
					currentSize = DeviceUtils.findMatchingDevices(context,
							new ArrayList<DeviceItem>(), faceplateDevice);
				} else {

					currentSize = DeviceUtils.findMatchingDevicesInRoom(
							context, new ArrayList<DeviceItem>(),
							faceplateDevice);
				}
				Log.d("SmartControl", "size  " + currentSize);

				// Several matches open the faceplate with the status cleared. Otherwise, including
				// a count of zero, "open" is sent to faceplateDevice's package.
				if (currentSize > 1) {

					Intent intent = new Intent(context,
							ShowDevicesFaceplateActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					faceplateDevice.status = "";
					intent.putExtra("device", faceplateDevice);
					intent.putExtra("isFuzzyDevice", fuzzyMatch);
					intent.putExtra("action", "open_devicefaceplate");
					context.startActivity(intent);
				} else {

					feedback = "为您打开" + rawtext + "面板";
					handler.sendEmptyMessage(1118496);

					Bundle bundle = new Bundle();
					bundle.putString("_action", "EXECUTE");
					bundle.putInt("_token", XiriCore.getInstance(context).getRequestToken());
					bundle.putString("cmd", "open");
					bundle.putString("id", faceplateDevice.id);
					sendCommand(bundle, faceplateDevice.packageName);
					Log.d("SmartControl",
							"chooseDevice PackageName  "
									+ faceplateDevice.packageName);

				}
				fResult = true;
			} else {
				fResult = false;
			}

		}

		return fResult;
	}

	/**
	 * Maps the single numerals 一 to 十 to 1 to 10. Any other string, including "零" or
	 * multi-character numerals, returns -1, so callers try Integer.valueOf.
	 */
	private static int chineseNumberToInt(String chineseNumber) {
		if (chineseNumber.equals("一")) {
			return 1;
		}
		if (chineseNumber.equals("二")) {
			return 2;
		}
		if (chineseNumber.equals("三")) {
			return 3;
		}
		if (chineseNumber.equals("四")) {
			return 4;
		}
		if (chineseNumber.equals("五")) {
			return 5;
		}
		if (chineseNumber.equals("六")) {
			return 6;
		}
		if (chineseNumber.equals("七")) {
			return 7;
		}
		if (chineseNumber.equals("八")) {
			return 8;
		}
		if (chineseNumber.equals("九")) {
			return 9;
		}
		if (chineseNumber.equals("十")) {
			return 10;
		} else
			return -1;
	}

	/**
	 * 查找匹配的场景模式
	 * 
	 * @param rawtext
	 *            用户输入的场景名称
	 * @return 找到返回包名的列表，找不到返回null
	 */
	private static ArrayList findScenePackages(String rawtext) {
		// Requires sceneNames from the latest processText. Returns null when the text is not a
		// known scene; otherwise returns each package key whose "scenes" array holds the exact
		// text, once per occurrence, so a package that lists it twice appears twice.
		Log.d("SmartControl", "isScenes");
		ArrayList packages = null;
		if (!sceneNames.contains(rawtext)) {
			return packages;
		}

		HashMap datamapScenes = SmartControlData.getInstance(context)
				.getSceneMap();
		packages = new ArrayList();
		Iterator itrMap = datamapScenes.keySet().iterator();
		while (itrMap.hasNext()) {
			String key = (String) itrMap.next();
			try {
				JSONArray jsonSArr = (JSONArray) new JSONObject((String) datamapScenes
						.get(key)).get("scenes");
				if (jsonSArr != null && jsonSArr.length() > 0) {
					for (int j = 0; j < jsonSArr.length(); j++) {
						if ((!TextUtils.isEmpty(jsonSArr.getString(j)))
								&& (rawtext.equals(jsonSArr.getString(j)))) {
							packages.add(key);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return packages;
	}

	/**
	 * Compares exactly against the room names from the latest processText, returning 1 on a match
	 * and -1 otherwise; partial text such as "客厅灯" does not match "客厅".
	 */
	private static int findRoom(String rawtext) {
		Iterator iterator = roomNames.iterator();
		while (iterator.hasNext()) {
			String room = (String) iterator.next();
			Log.d("SmartControl", "room=" + room);
			if (room.equals(rawtext)) {
				return 1;
			}
		}
		return -1;
	}

	/**
	 * 是否可能是打开设备面板的命令,打开客厅电灯光面板
	 * 
	 * @param rawtext
	 * @return 1匹配，-1不匹配
	 */
	private int matchDevice(String rawtext) {
		// Text containing "的" is split into room and device words; for example, "客厅的台灯" gives room
		// 客厅 and device 台灯, and only the first two parts are used. The first device in allDevices
		// order whose name equals the words, or whose type matches their type label, is copied
		// into faceplateDevice. With a room, that device must also be in that room, and fuzzyMatch
		// records which case applied.
		Log.d("WWWW", "isDevices");
		String roomName = null;

		if (rawtext.contains("的") ) {
			String strRoomDevice[] = rawtext.split("的");
			if (strRoomDevice.length < 2) {
				return -1;
			}
			rawtext = strRoomDevice[1];
			roomName = strRoomDevice[0];
		}
		if (rawtext != "" && rawtext != null) {
			// getTypeByName returns "false" rather than null when no label matches.
			String deviceType = getTypeByName(rawtext);
			recognizeDeviceId(rawtext);
			Iterator iterator = allDevices.iterator();
			while (iterator.hasNext()) {
				DeviceItem Idevice = (DeviceItem) iterator.next();
				if (Idevice.name.equals(rawtext)
						|| Idevice.type.equals(deviceType)) {
					// Without a room, the room field of faceplateDevice is not written, so it
					// keeps its earlier value.
					if (roomName == null) {
						fuzzyMatch = true;
						if (deviceType == null) {
							faceplateDevice.id = Idevice.id;
							faceplateDevice.status = Idevice.status;
							faceplateDevice.name = Idevice.name;
							faceplateDevice.type = deviceType;
							faceplateDevice.packageName = Idevice.packageName;
						} else {
							faceplateDevice.id = Idevice.id;
							faceplateDevice.status = Idevice.status;
							faceplateDevice.name = "";
							faceplateDevice.type = deviceType;
							faceplateDevice.packageName = Idevice.packageName;
						}
						return 1;
					} else {

						// Set before the room test, so a room that never matches still leaves
						// fuzzyMatch false even when -1 is returned.
						fuzzyMatch = false;
						if (Idevice.room.equals(roomName)) {
							if (deviceType == null) {
								faceplateDevice.id = Idevice.id;
								faceplateDevice.status = Idevice.status;
								faceplateDevice.name = Idevice.name;
								faceplateDevice.type = deviceType;
								faceplateDevice.room = Idevice.room;
								faceplateDevice.packageName = Idevice.packageName;
							} else {
								faceplateDevice.id = Idevice.id;
								faceplateDevice.status = Idevice.status;
								faceplateDevice.name = "";
								faceplateDevice.type = deviceType;
								faceplateDevice.room = Idevice.room;
								faceplateDevice.packageName = Idevice.packageName;
							}
							return 1;
						}

					}
				}

			}
			return -1;
		}
		return -1;
	}

	/**
	 * 根据类型找设备
	 * 
	 * @param type
	 * @return 找到返回设备，找不到返回null
	 */

	public static DeviceItem findDeviceByType(String type) {

		// Returns the first device of the given type from the set rebuilt by the latest
		// processText, or null if none has it.
		for (Iterator iterator = allDevices.iterator(); iterator.hasNext();) {
			DeviceItem item = (DeviceItem) iterator.next();
			if (item.type.equals(type)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Reverse lookup in DeviceItem.typeLabels: returns the type key whose label equals the name,
	 * or the string "false" if none does. If two types share a label, map iteration order decides
	 * which key is returned.
	 */
	private static String getTypeByName(String name) {
		String Typekey = "false";
		for (Iterator iterator = DeviceItem.typeLabels.entrySet().iterator(); iterator
				.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			if (entry.getValue().equals(name)) {
				Typekey = (String) entry.getKey();
				break;
			}
		}
		return Typekey;
	}

	/**
	 * Reads the leading verb to get the status, then finds a device by type label, LSOpen id or
	 * exact name, optionally limited to a room given as "room的device". Returns a new item with
	 * that status, or null. Id and name matches leave type empty and store the real type in
	 * lastDeviceType.
	 */
	private DeviceItem parseDeviceCommand(String rawtext) {
		Log.d("WWWW", "openOrcloseDevice");
		Log.d("SmartControl", "rawtext=" + rawtext);
		String device = null;
		String room = null;
		String status = null;

		// open and close devices
		if (rawtext.startsWith("打开") || rawtext.startsWith("升起")) {
			device = rawtext.substring(2);
			status = "power_on";
		} else if (rawtext.startsWith("关闭") || rawtext.startsWith("放下")
				|| rawtext.startsWith("降下")) {
			// Two-character verbs are checked before the one-character 开 and 关, so "关闭灯" yields
			// device 灯 rather than 闭灯.
			device = rawtext.substring(2);
			status = "power_off";
		} else if (rawtext.startsWith("开")) {
			device = rawtext.substring(1);
			status = "power_on";
		} else if (rawtext.startsWith("关")) {
			device = rawtext.substring(1);
			status = "power_off";
		} else {
			return null;
		}

		// Nothing after the verb, or only "的", is rejected; such early null returns leave
		// fuzzyMatch unchanged.
		if ((device.equals("") || device == null) || device.equals("的")) {
			return null;
		}

		if (device.contains("的")) {// 0-room 1-device
			String[] roomAndDeviceId = device.split("的");
			// "客厅的" splits into a single part and is rejected.
			if (roomAndDeviceId.length < 2) {
				return null;
			} else {
				room = roomAndDeviceId[0];
				String deviceName = roomAndDeviceId[1];
				// A known room limits every test to that room and sets fuzzyMatch false.
				if (findRoom(room) != -1) {
					// For each device in order, the type test runs first, then the id and name
					// tests; the name test is reached only when LSOpen returned an id.
					String deviceId = recognizeDeviceId(deviceName);
					String deviceType = getTypeByName(deviceName);
					fuzzyMatch = false;
					Iterator iterator = allDevices.iterator();
					while (iterator.hasNext()) {
						DeviceItem itm = (DeviceItem) iterator.next();
						if (itm.type.equals(deviceType)
								&& room.equals(itm.room)&&(!deviceType.equals("fales"))) {//精确到房间的类型
							DeviceItem openDevice = new DeviceItem();
							openDevice.status = status;
							openDevice.id = itm.id;
							openDevice.name = "";
							openDevice.type = deviceType;
							openDevice.room = itm.room;
							openDevice.packageName = itm.packageName;
							return openDevice;
						} else if (deviceId != null) {
							if (deviceId.equals(itm.id)
									&& room.equals(itm.room)) {//精确到房间的id
								DeviceItem openDevice = new DeviceItem();
								openDevice.status = status;
								openDevice.id = itm.id;
								openDevice.name = itm.name;
								openDevice.type = "";
								openDevice.room = itm.room;
								openDevice.packageName = itm.packageName;
								lastDeviceType = itm.type;
								return openDevice;
							} else if (deviceName.equals(itm.name)
									&& room.equals(itm.room)) {//精确到房间的名称
								DeviceItem openDevice = new DeviceItem();
								openDevice.status = status;
								openDevice.id = itm.id;
								openDevice.name = itm.name;
								openDevice.type = "";
								openDevice.room = itm.room;
								openDevice.packageName = itm.packageName;
								lastDeviceType = itm.type;
								return openDevice;
							}
						}

					}
				} else {
					// The room words are not a known room, so the whole text including "的" is used
					// for id recognition, type lookup and name equality across all rooms, e.g.
					// "书房的灯" when 书房 is unknown.
					fuzzyMatch = true;
					String deviceId = recognizeDeviceId(device);
					String deviceType = getTypeByName(device);
					Iterator iterator = allDevices.iterator();
					while (iterator.hasNext()) {
						DeviceItem itm = (DeviceItem) iterator.next();
						if (itm.type.equals(deviceType)&&(!deviceType.equals("fales"))) {//精确到类型
							DeviceItem openDevice = new DeviceItem();
							openDevice.status = status;
							openDevice.id = itm.id;
							openDevice.name = "";
							openDevice.type = deviceType;
							openDevice.room = itm.room;
							openDevice.packageName = itm.packageName;
							return openDevice;
						} else if (deviceId != null) {
							if (deviceId.equals(itm.id)) {//精确到id
								DeviceItem openDevice = new DeviceItem();
								openDevice.status = status;
								openDevice.id = itm.id;
								openDevice.name = itm.name;
								openDevice.type = "";
								openDevice.room = itm.room;
								openDevice.packageName = itm.packageName;
								lastDeviceType = itm.type;
								return openDevice;
							} else if (device.equals(itm.name)) {//精确到名称
								DeviceItem openDevice = new DeviceItem();
								openDevice.status = status;
								openDevice.id = itm.id;
								openDevice.name = itm.name;
								openDevice.type = "";
								openDevice.room = itm.room;
								openDevice.packageName = itm.packageName;
								lastDeviceType = itm.type;
								return openDevice;
							}
						}

					}

				}
			}
		} else {
			// No room is given, so matching spans all rooms with the same type, then id, then name
			// order.
			fuzzyMatch = true;
			String deviceId = recognizeDeviceId(device);
			String deviceType = getTypeByName(device);
			Iterator iterator = allDevices.iterator();
			while (iterator.hasNext()) {
				DeviceItem itm = (DeviceItem) iterator.next();
				if (itm.type.equals(deviceType)&&(!deviceType.equals("fales"))) {
					DeviceItem openDevice = new DeviceItem();
					openDevice.status = status;
					openDevice.id = itm.id;
					openDevice.name = "";
					openDevice.type = itm.type;
					openDevice.room = itm.room;
					openDevice.packageName = itm.packageName;
					return openDevice;
				} else if (deviceId != null) {
					if (deviceId.equals(itm.id)) {
						DeviceItem openDevice = new DeviceItem();
						openDevice.status = status;
						openDevice.id = itm.id;
						openDevice.name = itm.name;
						openDevice.type = "";
						openDevice.room = itm.room;
						openDevice.packageName = itm.packageName;
						lastDeviceType = itm.type;
						return openDevice;
					} else if (device.equals(itm.name)) {
						DeviceItem openDevice = new DeviceItem();
						openDevice.status = status;
						openDevice.id = itm.id;
						openDevice.name = itm.name;
						openDevice.type = "";
						openDevice.room = itm.room;
						openDevice.packageName = itm.packageName;
						lastDeviceType = itm.type;
						return openDevice;
					}
				}

			}
		}
		return null;
	}

	/**
	 * Rebuilds the stored devices JSON of pkgName by copying each device, replacing the one whose
	 * id matches with an object holding id, the new status, name, room and type.
	 */
	public static void updateDeviceStatus(String pkgName, String deviceId,
			String status) {
		HashMap mapDevices = new HashMap();
		if (SmartControlData.getInstance(context) != null) {
			mapDevices = SmartControlData.getInstance(context).getDeviceMap();
		}
		JSONArray jsonDevArr = new JSONArray();
		if (mapDevices.size() > 0) {
			Iterator itrMap = mapDevices.keySet().iterator();
			while (itrMap.hasNext()) {
				String key = (String) itrMap.next();
				if (key.equals(pkgName)) {
					try {
						JSONObject jsobj = new JSONObject(
								(String) mapDevices.get(key));
						JSONArray jsarr = (JSONArray) jsobj.get("devices");
						if (jsarr != null && jsarr.length() > 0) {
							for (int j = 0; j < jsarr.length(); j++) {
								JSONObject deviceJson = jsarr.getJSONObject(j);
								String tmpId = deviceJson.getString("id");
								Log.d("检查判断",
										"  not null  "
												+ tmpId.equals(deviceId));
								// Fields other than those five are dropped from the updated
								// device.
								if (tmpId != null && tmpId.equals(deviceId)) {
									Log.d("检查更新", "已更新");
									JSONObject deviceObj = new JSONObject();
									deviceObj.put("id", tmpId);
									deviceObj.put("status", status);
									deviceObj.put("name", deviceJson.get("name"));
									deviceObj.put("room", deviceJson.get("room"));
									deviceObj.put("type", deviceJson.get("type"));
									jsonDevArr.put(deviceObj);
								} else
									jsonDevArr.put(deviceJson);
							}
						}
					} catch (JSONException e) {
						// A parse error leaves only the devices copied so far in jsonDevArr.
						e.printStackTrace();
					}
				}

			}
		}
		JSONObject devicesObj = new JSONObject();
		try {
			devicesObj.put("devices", jsonDevArr);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Replaces the whole entry; if pkgName had no stored devices, it is stored as
		// {"devices":[]}.
		SmartControlData.getInstance(context).removeDevices(pkgName);

		SmartControlData.getInstance(context).putDevices(pkgName,
				devicesObj.toString());

	}

	/**
	 * Delivers the bundle as a NOTIFY service intent tagged with _command _smart_control,
	 * restricted by setPackage to the device's owning package. When a scene extra is present,
	 * putExtras also copies it.
	 */
	public static void sendCommand(Bundle bundle, String pacName) {
		Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
		intent.setPackage(pacName);
		if (!TextUtils.isEmpty(bundle.getString("scene", ""))) {
			intent.putExtra("scene", bundle.getString("scene"));
		}
		intent.putExtra("_command", "_smart_control");
		intent.putExtras(bundle);
		context.startService(intent);
		Logger.log("SmartControl", "execute " + intent.toURI());
	}

}

/*
 * Turns a parsed voice command into air-conditioner control. handle reads the temperature,
 * airflow, mode and fan-speed fields from the command XML, and buildCommands turns them into three
 * parallel lists of command name, value and value type. The lists then go one of two ways. If
 * several air conditioners match, they go to a device-picker activity. If exactly one matches,
 * each command is sent directly. The speed field persists between calls on the same instance, so
 * relative fan-speed steps build on the last level this handler set.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.xiri.XiriCore;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import tv.yuyin.smartcontrol.DeviceItem;
import tv.yuyin.smartcontrol.DeviceUtils;
import tv.yuyin.smartcontrol.ShowDevicesFaceplateActivity;
import tv.yuyin.smartcontrol.SmartControlManager;
import tv.yuyin.util.Logger;

public final class AirControl extends ActionHandler {
	private Action callback;
	/**
	 * Last fan level chosen by buildCommands, kept in 0..3; it starts at 0 and is only changed by
	 * the fan_speed branch.
	 */
	private int speed = 0;

	/**
	 * Reads only the first object element. A missing child tag leaves its field as the empty
	 * string, and buildCommands skips empty fields.
	 */
	public final void handle(Context context, Element element,
			Action listener, String keyCode) {
		String mode = "";
		String temperatrue = "";
		String airflow_direction = "";
		String fan_speed = "";
		String keycodeValue = "";
		callback = listener;
		if (element.getElementsByTagName("object").getLength() > 0) {
			Element object = (Element) element.getElementsByTagName("object")
					.item(0);
			if (object.getElementsByTagName("mode").getLength() > 0) {
				mode = ((Element) object.getElementsByTagName("mode")
						.item(0)).getTextContent();
			}
			if (object.getElementsByTagName("temperature").getLength() > 0) {
				temperatrue = ((Element) object
						.getElementsByTagName("temperature").item(0))
						.getTextContent();
			}
			if (object.getElementsByTagName("airflow_direction").getLength() > 0) {
				airflow_direction = ((Element) object
						.getElementsByTagName("airflow_direction").item(0))
						.getTextContent();
			}

			if (object.getElementsByTagName("fan_speed").getLength() > 0) {
				fan_speed = ((Element) object
						.getElementsByTagName("fan_speed").item(0))
						.getTextContent();
			}
			if (object.getElementsByTagName("keycode").getLength() > 0) {
				keycodeValue = ((Element) object.getElementsByTagName("keycode")
						.item(0)).getTextContent();
			}
		}
		String subject = "";
		 if (element.getElementsByTagName("subject").getLength() > 0) {
		 subject = ((Element)
		 element.getElementsByTagName("subject").item(0)).getTextContent();
		 }

		// keycodeValue is only logged here; buildCommands receives the keyCode argument instead.
		Logger.log("AirControl", "keycode:" + keycodeValue + ",mode:" + mode
				+ ",temperature:" + temperatrue + ",airflow_direction:"
				+ airflow_direction + ",fan_speed:" + fan_speed);
		DeviceItem searchItem = new DeviceItem();
		searchItem.type = "AIR_CONDITIONING";
		ArrayList devices = new ArrayList();
		// The returned count alone chooses the branch: more than one device, exactly one, or none
		// (zero or less).
		int count = DeviceUtils.findMatchingDevices(context, devices, searchItem);
		// With several matching devices the user picks one in ShowDevicesFaceplateActivity, which
		// receives the search item plus the command, value and type lists as extras.
		if (count > 1) {
			Intent intent = new Intent(context, ShowDevicesFaceplateActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("isFuzzyDevice", true);
			Bundle devicesData = new Bundle();
			devicesData.putSerializable("device", searchItem);
			devicesData.putString("action", "air_control");
			intent.putExtra("bundle", devicesData);
			ArrayList<String> cmds = new ArrayList<String>();
			ArrayList<String> values = new ArrayList<String>();
			ArrayList<String> types = new ArrayList<String>();

			// On false, nothing is launched and the unsupported-function message is shown instead.
			if(buildCommands(temperatrue, airflow_direction, mode, fan_speed,
					 keyCode, cmds, values, types)){
				intent.putExtras(devicesData);
				intent.putExtra("action", "device_control");
				intent.putStringArrayListExtra("", cmds);
				intent.putStringArrayListExtra("values", values);
				intent.putStringArrayListExtra("cates", types);
				context.startActivity(intent);
			} else {
				XiriCore.getInstance(context).showResult("暂不支持该功能", 4);
			}
		} else if (count == 1) {
			SmartControlManager.getInstance(context);
			// The target device is looked up by type through SmartControlManager, not taken from
			// the devices list filled above; a null result falls through to the no-device message.
			DeviceItem device = SmartControlManager.findDeviceByType("AIR_CONDITIONING");
			if (device != null) {
				// One bundle is reused for every command, so each loop pass overwrites cmd and
				// value before sending; the _action and id entries stay the same for all sends.
				Bundle keys = new Bundle();
				keys.putString("_action", "EXECUTE");
				keys.putString("", device.id);
				ArrayList cmds = new ArrayList();
				ArrayList values = new ArrayList();
				ArrayList types = new ArrayList();
				if(buildCommands(temperatrue, airflow_direction, mode, fan_speed,
						 keyCode, cmds, values, types)){
					
					for (int i = 0; i < cmds.size(); i++) {
						keys.putString("cmd", (String) cmds.get(i));
						// types.get(i) holds the type for values.get(i). Int values were produced
						// from integers in buildCommands, so parseInt gets a numeric string; a
						// type matching none of the three leaves the previous value in the bundle.
						if ("int".equals(types.get(i))) {
							keys.putInt("value",
									Integer.parseInt((String) values.get(i)));
						} else if ("boolean".equals(types.get(i))) {
							keys.putBoolean("value",
									Boolean.parseBoolean((String) values.get(i)));
						} else if ("string".equals(types.get(i))) {
							keys.putString("value",
									(String) values.get(i));
						}
						SmartControlManager.sendCommand(keys, device.packageName);
					}
					// Shown after the loop even when buildCommands produced no commands, for
					// example when every field was empty.
					XiriCore.getInstance(context).showResult("", 3);
				}else{
					XiriCore.getInstance(context).showResult("暂不支持该功能", 3);
				}
			} else {
				XiriCore.getInstance(context).showResult("没有可用的设备", 4);
			}
		} else {
			XiriCore.getInstance(context).showResult("没有可用的设备", 4);
		}

	}
	/**
	 * Appends at most one entry per non-empty field to each list, in the order temperature,
	 * airflow, mode, fan speed, so index i lines up across cmds, values and types. Returns false
	 * only when a temperature number cannot be parsed. In that case types already holds an extra
	 * entry, but callers discard the lists on false.
	 */
	private boolean buildCommands( String temperatrue, String airflow_direction,String mode, 
			String fan_speed, String keyCode, List cmds, List values, List types){
		if (!temperatrue.equals("")) {
			types.add("int");
			int mSpeed = 0;
			// Relative change: "+3" splits into ["", "3"] and yields ac_temperature_plus with
			// value "3". A missing or non-numeric number after the sign throws inside the try and
			// returns false.
			if (temperatrue.contains("+")) {
				String[] ss = temperatrue.split("\\+");
				try {
					mSpeed = Integer.valueOf(ss[1]);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				mSpeed = (Integer.valueOf(ss[1]));
				cmds.add("ac_temperature_plus");
				values.add("" + (mSpeed));
			}else if(temperatrue.contains("-")){
				// "-2" yields ac_temperature_plus with value "-2"; the decrease is sent as a
				// negative step of the same command.
				String[] ss = temperatrue.split("\\-");
				try {
					mSpeed = Integer.valueOf(ss[1]);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				cmds.add("ac_temperature_plus");
				values.add("" + (-1*mSpeed));
			} else {
				// No sign: the whole text must be an integer, for example "26" gives
				// ac_temperature "26"; otherwise returns false.
				try {
					mSpeed = Integer.valueOf(temperatrue);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				cmds.add("ac_temperature");
				values.add("" + (mSpeed));
			}
		}
		
		// Every branch here adds a swing command with "true" or "false" as its value, typed
		// boolean.
		if(!airflow_direction.equals("")){
			types.add("boolean");
			if(airflow_direction.contains("")){
				if(airflow_direction.contains("")){
					cmds.add("ac_vertical_swing");
					values.add("true");
				}else if(airflow_direction.contains("")){
					cmds.add("ac_horizontal_swing");
					values.add("true");
				}else{

					cmds.add("ac_swing");
					values.add("true");
				}
			}else{
				if(keyCode.contains("")){
					cmds.add("ac_vertical_swing");
					values.add("false");
				}else if(keyCode.contains("")){
					cmds.add("ac_horizontal_swing");
					values.add("false");
				}else{
					cmds.add("ac_swing");
					values.add("false");
				}
			}
		}
		
		// Adds a single ac_mode command whose string value is one of heating, cooling, auto or
		// dehumidification; dehumidification is the fallback.
		if(!mode.equals("")){
			types.add("string");
			cmds.add("ac_mode");
			if( mode.equals("")){
				values.add("heating");
			}else if(mode.equals("")){
				values.add("cooling");
			}else if(mode.equals("")){
				values.add("auto");
			}else{
				values.add("dehumidification");
			}
		}
		// Absolute levels map to "3", "2", "1" or "0" and also store that level in speed so later
		// relative steps start from it.
		if (!fan_speed.equals("")) {
			types.add("int");
			cmds.add("ac_speed");
			if (fan_speed.equals("")) {
				values.add("3");
				speed = 3;
			} else if (fan_speed.equals("")) {
				values.add("2");
				speed = 2;
			} else if (fan_speed.equals("")) {
				values.add("1");
				speed = 1;
			} else if (fan_speed.equals("")) {
				values.add("0");
				speed = 0;
			} else if (fan_speed.equals("+")) {
				speed++;

				speed = (speed >= 3) ? 3 : speed;
				values.add("" + (speed));

			} else if (fan_speed.equals("-")) {
				speed--;
				speed = (speed <= 0) ? 0 : speed;
				values.add("" + (speed));

			} else {
				// An unrecognised value sends level "1" without updating speed.
				values.add("1");
			}
		} 
		return true;
	}

	@Override
	public final void process(Context context, Element nn,
			List candidates) {

	}
}

/*
 * Turns a click in the device faceplate list into smart-control commands. The DeviceItem at the
 * clicked position comes from the activity's static deviceList. The listener builds a Bundle
 * carrying _action EXECUTE, the device id and a XiriCore request token, and hands it to
 * SmartControlManager.sendCommand with the item's package name. The device_control and
 * heating_device branches edit the activity's own extras bundle in place. The two open branches
 * build fresh bundles.
 */
package tv.yuyin.smartcontrol;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.iflytek.xiri.XiriCore;

/**
 * Sends the command for the clicked device item and closes the faceplate.
 */
final class DevicesItemClickListener implements AdapterView.OnItemClickListener
{
	
	/** The activity. */
	private final ShowDevicesFaceplateActivity activity;
	
	
	/**
	 * Instantiates a new devices item click listener.
	 *
	 * @param activity the activity
	 */
	DevicesItemClickListener(ShowDevicesFaceplateActivity activity)
	{
		// Kept so that each click reads the activity's action, extras and command lists as they
		// stand at click time.
		this.activity = activity;
	}



	/**
	 * Dispatches on activity.action. Each branch looks up the clicked device in the static
	 * deviceList by position and sends commands to that device's package. An action that
	 * matches no branch sends nothing but still finishes the activity.
	 */
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// activity.action must be non-null, since equals on a null action throws before any branch
		// runs.
		if (activity.action.equals("device_control"))
		{
			DeviceItem item = (DeviceItem) ShowDevicesFaceplateActivity.deviceList.get(position);
			// The shared extras bundle is changed in place: id, action and token overwrite earlier
			// values, and the device key is dropped before sending.
			activity.extras.putString("id", item.id);
			activity.extras.putString("_action", "EXECUTE");
			// A token is requested from XiriCore on each click instead of being stored.
			activity.extras.putInt("_token", XiriCore.getInstance(ShowDevicesFaceplateActivity.context).getRequestToken());
			activity.extras.remove("device");

			// Per-entry sending needs all three lists non-null and non-empty; otherwise the extras
			// are sent once as they stand. The loop runs over cmds only, so cates and values must
			// be at least as long as cmds.
			if(activity.cates != null && activity.cmds!= null 
					&& activity.values != null
					&& activity.cates.size()  > 0
					&& activity.cmds.size() > 0
					&& activity.values.size() > 0)// one command is sent per cmd/value/type entry
			{
				for (int i = 0; i < activity.cmds.size(); i++) {
					
					// Each pass overwrites cmd and value in the same bundle, so a send carries
					// only the current entry. For example, cmds [a,b], cates [int,boolean] and
					// values ["5","true"] send 5 with a, then true with b.
					activity.extras.putString("cmd", (String) activity.cmds.get(i));
					
					// A type other than int, boolean or string leaves any value already in the
					// bundle in place.
					if ("int".equals(activity.cates.get(i))) {
						// parseInt throws NumberFormatException on a non-numeric string, which
						// leaves the loop and skips finish.
						activity.extras.putInt("value", Integer.parseInt((String) activity.values.get(i)));
					} else if ("boolean".equals(activity.cates.get(i))) {
						activity.extras.putBoolean("value", Boolean.parseBoolean((String) activity.values.get(i)));
					} else if ("string".equals(activity.cates.get(i))) {
						activity.extras.putString("value", (String) activity.values.get(i));
					}
					SmartControlManager.sendCommand(activity.extras, item.packageName);
				}
	    	}else{ 
				SmartControlManager.sendCommand(activity.extras,  item.packageName);
			}
		}
		else if (activity.action.equals("heating_device"))
		{
			// Same setup as device_control, but it always sends once and adds no cmd or value
			// entries here.
			DeviceItem item = (DeviceItem) ShowDevicesFaceplateActivity.deviceList.get(position);
			activity.extras.putString("id", item.id);
			activity.extras.putString("_action", "EXECUTE");
			activity.extras.putInt("_token", XiriCore.getInstance(ShowDevicesFaceplateActivity.context).getRequestToken());
			activity.extras.remove("device");
			SmartControlManager.sendCommand(activity.extras,  item.packageName);
		}
		else if(activity.action.equals("open_devicefaceplate"))
		{
			DeviceItem item = (DeviceItem) ShowDevicesFaceplateActivity.deviceList.get(position);
			// A fresh bundle is used, so nothing from the activity's extras is sent along.
			Bundle bundle = new Bundle();
			bundle.putString("_action", "EXECUTE");
			bundle.putString("cmd", "open");
			bundle.putString("id", item.id);
			bundle.putInt("_token", XiriCore.getInstance(ShowDevicesFaceplateActivity.context).getRequestToken());
			SmartControlManager.sendCommand(bundle, item.packageName);
		}
		else if(activity.action.equals("open_device"))
		{
			DeviceItem item = (DeviceItem) ShowDevicesFaceplateActivity.deviceList.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("_action", "EXECUTE");
			bundle.putString("id", item.id);
			bundle.putInt("_token", XiriCore.getInstance(ShowDevicesFaceplateActivity.context).getRequestToken());
			// With no type, the device's status string itself becomes the command.
			if(item.type==null||item.type.equals(""))
			{
				bundle.putString("cmd", activity.device.status);
			}
			else
			{
				// For these types, status power_on picks the up or open command and any other
				// status picks down or close; for example, a SHUTTER with power_on sends
				// shutter_open.
				if(item.type.equals("CLOTHES_RACK"))//cloths rack
				{
					  if(activity.device.status.equals("power_on"))
					  {
						  bundle.putString("cmd", "clothes_rack_up");
					  }
					  else
					  {
						  bundle.putString("cmd", "clothes_rack_down");
					  }
				}
				else if(item.type.equals("PROJECTOR"))// projector curtain 
				{
					 if(activity.device.status.equals("power_on"))
					  {
						bundle.putString("cmd", "projector_curtain_up");
					  }
					  else
					  {
						  bundle.putString("cmd", "projector_curtain_down");
					  }
				}
				else if(item.type.equals("SHUTTER"))//shutter
				{
					 if(activity.device.status.equals("power_on"))
					  {
						bundle.putString("cmd", "shutter_open");
					  }
					  else
					  {
						  bundle.putString("cmd", "shutter_close");
					  }
				}
				else if(item.type.equals("WINDOW_CURTAIN"))//window curtain
				{
					 if(activity.device.status.equals("power_on"))
					 {
						 bundle.putString("cmd", "window_curtain_open");
					 }
					 else
					 {
						  bundle.putString("cmd", "window_curtain_close"); 
					  }
				}
				else if(item.type.equals("DOOR"))//DOOR
				{
						 // DOOR ignores the status and always sends door_open.
						 bundle.putString("cmd", "door_open");
				}
				else if(item.type.equals("PROJECTOR_CURTAIN"))//projector table curtain 
				{
					 if(activity.device.status.equals("power_on"))
					  {
						bundle.putString("cmd", "curtain_up");
					  }
					  else
					  {
						  bundle.putString("cmd", "curtain_down"); 
					  }
				}
				else
				{
					// Unknown types fall back to the raw status, as an empty type does.
					bundle.putString("cmd", activity.device.status);
				}
			}
			Log.d("ShowDevicesFaceplateActivity"," 返回的 device name " + item.name+"  返回的 device id  "+item.id);
			SmartControlManager.sendCommand(bundle, item.packageName);
		}
		// Runs after the branch chain, so any click that throws no exception closes the faceplate.
		activity.finish();
	}
}

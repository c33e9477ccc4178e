/*
 * Detects whether a sound card whose name or id starts with "XFM" is present and reports the
 * answer to a PresenceListener. Each USB attach or detach broadcast, and each direct checkDevices
 * call, bumps checkSeq and scans on a new thread. DeviceCheckTask posts the result to handler, and
 * DeviceCheckHandler delivers it only if its sequence still matches checkSeq.
 */
package tv.yuyin.ai.frec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import tv.yuyin.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class DeviceChecker {
	{
		checkMsg=65537;
		// checkSeq starts at 1, so the first check carries 2.
		checkSeq=1;
	}
	private static String tag="FarRecDeviceCheck";
	private final int checkMsg;
	PresenceListener listener;
	Handler handler;
	/**
	 * The Handler is built with no Looper argument, so this constructor must run on a thread that
	 * has a Looper, and results arrive on that thread.
	 */
	public DeviceChecker(Context context,PresenceListener listener)
	{
		this.listener = listener;
		handler = new DeviceCheckHandler(this);
		usbReceiver =new UsbReceiver(this);
		IntentFilter filter =new IntentFilter();
        filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        context.registerReceiver(usbReceiver, filter);		
	}
	private BroadcastReceiver usbReceiver;
	int checkSeq;
	public final void checkDevices()
	{
		Logger.debug(tag, "frDevCheck");
		checkSeq++;
		DeviceCheckTask task = new DeviceCheckTask(this);
		Thread t = new Thread(task);
		t.start();
	}
	// Looks for a sound card whose name or id starts with "XFM"
	static boolean isXfMicIn()
	{
		Logger.debug(tag, "isXfMicIn");
		boolean result = false;
		try
		{
			String command[] = new String[2];
			command[0] = "ls";
			// The sound card directory can be pointed elsewhere with the system property tv.yuyin.asound.
			command[1] = System.getProperty("tv.yuyin.asound", "/proc/asound/");
			Process process = Runtime.getRuntime().exec(command);
			BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			ArrayList<String> others = new ArrayList<String>();
			// First pass is the directory listing, and the first entry starting with XFM ends the
			// scan at once.
			while ((line = bufferedreader.readLine()) != null)
			{
				Logger.debug(tag, "line:" + line);
				if (line.startsWith("XFM"))
				{
					result = true;
					break;
				}
				else
				{
					others.add(line);
				}
			}
			// Second pass reads the id file of each remaining entry and gives true if any of its
			// lines starts with XFM.
			if (!result)
			{
				for (int i = 0; i < others.size(); i++)
				{
					command = new String[2];
					command[0] = "cat";
					command[1] = System.getProperty("tv.yuyin.asound", "/proc/asound/") + others.get(i) + "/id";
					process = Runtime.getRuntime().exec(command);
					bufferedreader = new BufferedReader(new InputStreamReader(process.getInputStream()));
					while ((line = bufferedreader.readLine()) != null)
					{
						Logger.debug(tag, "cat line:" + line);
						if (line.startsWith("XFM"))
						{
							result = true;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// A failure to run or read a command is only printed, and the method returns whatever
			// it found up to that point.
			e.printStackTrace();
		}

		return result;
	}
}

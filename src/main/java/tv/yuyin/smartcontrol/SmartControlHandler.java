/*
 * Handles messages on the given Looper for the smart-control flow, reading SmartControlManager's
 * static context, feedback and lastText. One code shows the stored feedback. One opens
 * SmartControlActivity with the device-list command and the last text, then announces the switch.
 * One opens the list without text.
 */
package tv.yuyin.smartcontrol;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.xiri.XiriCore;

/**
 * The Class SmartControlHandler.
 */
final class SmartControlHandler extends Handler
{
	
	/**
	 * Instantiates a new smart control handler.
	 *
	 * @param lopper the looper
	 */
	SmartControlHandler(Looper lopper)
	{
		super(lopper);
	}

	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(Message msg)
	{
		// A Message carries a single what value, so at most one of these blocks runs.
		if (msg.what == 1118496)
		{
			XiriCore.getInstance(SmartControlManager.context.getApplicationContext()).
			showResult(SmartControlManager.feedback, 2);
		}
		if (msg.what == 1118497)
		{
			Intent intent = new Intent(SmartControlManager.context,
					SmartControlActivity.class);
			intent.putExtra("cmd",
					"show_device_list");
			// NEW_TASK lets the start succeed when the context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("rawtexts", SmartControlManager.lastText);
			
			SmartControlManager.context.startActivity(intent);
			XiriCore.getInstance(SmartControlManager.context.getApplicationContext()).
			showResult("切换到"+SmartControlManager.lastText, 2);
			
		}
		if (msg.what == 1118498)
		{
			Intent intent = new Intent(SmartControlManager.context,
					SmartControlActivity.class);
			intent.putExtra("cmd",
					"show_device_list");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			SmartControlManager.context.startActivity(intent);
		}
	}
}

/*
 * Receives top-activity ComponentNames from PollTopActivityTask on the handler's thread. It drops
 * a repeat of the last reported package and class; otherwise it records them in the manager and
 * notifies each listener.
 */
package tv.yuyin.net;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;

final class TopActivityHandler extends Handler
{
	final TopActivityManager manager;

	TopActivityHandler(TopActivityManager manager)
	{
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message message)
	{
		ComponentName componentName = (ComponentName)message.obj;
		// pkgName and clsName are also written by updateTopActivity, so both paths suppress
		// repeats against the same last-reported pair; they start empty, so the first non-empty
		// component notifies.
		if ((manager.pkgName.equals(componentName.getPackageName())) && (manager.clsName.equals(componentName.getClassName()))) {
			return;
		}
		manager.pkgName = componentName.getPackageName();
		manager.clsName = componentName.getClassName();
		if ((manager.listeners != null) && (manager.listeners.size() > 0))
			for (int i = 0; i < manager.listeners.size(); i++)
				((TopActivityListener)manager.listeners.get(i)).onTopActivityChanged(manager.pkgName, manager.clsName);
	}
}

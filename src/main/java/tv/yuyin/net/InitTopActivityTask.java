/*
 * Posted by the TopActivityManager constructor on API 21 and later, it calls
 * PluginConfig.getInstance with the manager's context, then sends GETTOPACTIVITY.
 */
package tv.yuyin.net;

import tv.yuyin.install.PluginConfig;

final class InitTopActivityTask
  implements Runnable
{
	final TopActivityManager manager;

	InitTopActivityTask(TopActivityManager manager)
	{
		this.manager = manager;
	}

	@Override
	public final void run()
	{
		PluginConfig.getInstance(this.manager.context);
		PluginConfig.sendCommand(null,"GETTOPACTIVITY");
	}
}

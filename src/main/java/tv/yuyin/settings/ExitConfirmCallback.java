/*
 * Confirm handler for the server-change dialog. It calls BaseRecognizer.switchServer with 12289,
 * then ends the process with System.exit(0).
 */
package tv.yuyin.settings;

import tv.yuyin.ai.core.BaseRecognizer;
import tv.yuyin.view.ConfirmCallback;

final class ExitConfirmCallback implements ConfirmCallback
{
	final ServerChangeClickListener owner;
	ExitConfirmCallback(ServerChangeClickListener serverChangeClickListener)
	{
		owner = serverChangeClickListener;
	}
	
	@Override
	public final void onConfirm()
	{
		BaseRecognizer
				.switchServer(12289);
		System.exit(0);
	}
}

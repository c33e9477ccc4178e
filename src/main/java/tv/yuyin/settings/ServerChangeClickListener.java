/*
 * Click handler that shows a ConfirmSceneView asking whether to apply the default server.
 * Confirming runs ExitConfirmCallback, which switches the server and exits.
 */
package tv.yuyin.settings;

import android.view.View;

import tv.yuyin.view.ConfirmSceneView;

final class ServerChangeClickListener implements View.OnClickListener
{
	final SetVoiceAboutUpdateView owner;
	ServerChangeClickListener(SetVoiceAboutUpdateView aboutView)
	{
		owner = aboutView;
	}
	
	@Override
	public final void onClick(View v)
	{
		ConfirmSceneView
				.getInstance(owner.context)
				.show("已选择默认服务器，杀掉语点后生效?",
						new ExitConfirmCallback(this));
	}
}

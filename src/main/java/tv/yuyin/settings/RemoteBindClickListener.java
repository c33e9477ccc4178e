/*
 * Click handler on the about page that asks XiriCore, using the page's context, to check for an
 * update.
 */
package tv.yuyin.settings;

import android.view.View;

import com.iflytek.xiri.XiriCore;

final class RemoteBindClickListener implements View.OnClickListener
{
	final AboutView owner;
	RemoteBindClickListener(AboutView aboutView)
	{
		owner = aboutView;
	}
	
	@Override
	public final void onClick(View v)
	{
		XiriCore.getInstance(owner.context).checkForUpdate();
	}
}

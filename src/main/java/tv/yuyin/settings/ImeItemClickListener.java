/*
 * Click handler for an IME entry in the IME settings view. After refreshing the view, it stops if
 * tv.yuyin is already the default IME. If SystemSignApkManager reports its system service valid,
 * it sends XiriCore a "SETIME" bundle marked isFromClick. Otherwise, when a ResolveInfo was
 * supplied, it calls ImeSettingView.access$1900 and reports the open to Collector.
 */
package tv.yuyin.settings;

import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.collector.Collector;
import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;

final class ImeItemClickListener
		implements android.view.View.OnClickListener
{
	final ImeSettingView imeView;
	final ResolveInfo info;
	ImeItemClickListener(ImeSettingView imesettingview, ResolveInfo resolveinfo)
	{
		imeView = imesettingview;
		info = resolveinfo;
	}

	@Override
	public final void onClick(View view)
	{
		imeView.refresh();
		if ("tv.yuyin".equals(AppUtil.getDefaultIme(imeView.context)))
		{
			Logger.d("SetImeView", "setIME onClick. Current IME is tv.yuyin, return.");
			return;
		}
		if (SystemSignApkManager.getInstance(imeView.context).isSystemServiceValid())
		{
			Bundle bundle = new Bundle();
			bundle.putBoolean("isFromClick", true);
			XiriCore.getInstance(imeView.context)
					.sendBundle(bundle, "SETIME");
	        return;
		}
		// With a null info, nothing happens beyond the refresh.
		if (info != null)
		{
			ImeSettingView.access$1900(imeView);
	    	Collector.getInstance().reportIMEOpenSetView();
		}
	}

}

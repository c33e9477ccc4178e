/*
 * Tab click handler for the VoiceSetting screen. Each tab's view is created on first use and then
 * reused. It is placed alone in the shared container and fills it, and the tab is passed to
 * VoiceSetting.access$2400. The voice tab instead hands the current intent to showVoiceSettings.
 * The about tab also counts fast repeated clicks to open SetVoiceAboutUpdateView.
 */
package tv.yuyin.settings;

import android.view.View;

import tv.yuyin.R;

final class SettingTabClickListener
		implements android.view.View.OnClickListener
{
	final VoiceSetting settings;
	SettingTabClickListener(VoiceSetting voicesetting)
	{
		settings = voicesetting;
		lastClickTime = 0L;
		clickCount = 0;
	}

	@Override
	public final void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.set_btn_device:
				if (settings.deviceView == null)
				{
					settings.deviceView = new DeviceSettingView(settings);
				}
				settings.container.removeAllViews();
				// -1, -1 is MATCH_PARENT for both width and height.
				settings.container.addView(settings.deviceView, -1, -1);
				settings.deviceView.refresh();
				VoiceSetting.access$2400(settings, settings.deviceTab);
				break;
			case R.id.set_btn_mobile:
				if (settings.mobileView == null)
				{
					settings.mobileView = new MobileRemoteView(settings.getApplicationContext());
				}
				settings.container.removeAllViews();
				settings.container.addView(settings.mobileView, -1, -1);
				VoiceSetting.access$2400(settings, settings.mobileTab);
				break;
			case R.id.set_btn_voice:
				settings.showVoiceSettings(settings.getIntent());
				break;
			case R.id.set_btn_ime:
				if (settings.imeView == null)
				{
					settings.imeView = new ImeSettingView(settings.getApplicationContext(), settings.configState);
				}
				settings.imeView.refresh();
				settings.container.removeAllViews();
				settings.container.addView(settings.imeView, -1, -1);
				VoiceSetting.access$2400(settings, settings.imeTab);
				break;
			case R.id.set_btn_about:
			{
				// 5 秒内连续点击关于页签多次时打开隐藏的升级设置
				long l = System.currentTimeMillis();
				// Each gap is measured from the previous click, not from the first one. The first
				// click leaves the count at 0 and each later click within 5 seconds adds one, so
				// the seventh such click reaches 6 and opens the update view. A slower click
				// resets the count to 0.
				if (l - lastClickTime < 5000L)
				{
					clickCount = clickCount + 1;
				} else
				{
					clickCount = 0;
				}
				if (clickCount >= 6)
				{
					if (settings.aboutUpdateView == null)
					{
						settings.aboutUpdateView = new SetVoiceAboutUpdateView(settings.getApplicationContext());
					}
					settings.aboutUpdateView.show();
					clickCount = 0;
				}
				lastClickTime = l;
				if (settings.aboutView == null)
				{
					settings.aboutView = new AboutView(settings.getApplicationContext(), settings.configState);
				}
				settings.container.removeAllViews();
				settings.container.addView(settings.aboutView, -1, -1);
				VoiceSetting.access$2400(settings, settings.aboutTab);
				break;
			}
			default:
				break;
		}
	}

	private long lastClickTime;
	private int clickCount;
}

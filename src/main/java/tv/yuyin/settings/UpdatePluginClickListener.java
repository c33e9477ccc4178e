/*
 * On click, sends KILLPLUGIN through PluginConfig when the plugin is installed; otherwise it shows
 * a long toast saying no plugin is installed.
 */
package tv.yuyin.settings;

import android.view.View;
import android.widget.Toast;

import tv.yuyin.install.PluginConfig;

/**
 * 页面监听插件点击
 *
 */
final class UpdatePluginClickListener implements View.OnClickListener {

	final SetVoiceAboutUpdateView aboutView;
	
	UpdatePluginClickListener(SetVoiceAboutUpdateView setvoiceaboutview) {
		aboutView = setvoiceaboutview;
	}

	@Override
	public final void onClick(View v) {
		if(PluginConfig.getInstance(aboutView.context).isInstalled()){
			PluginConfig.getInstance(aboutView.context).sendCommand(null, "KILLPLUGIN");
		}
		else{
			Toast.makeText(aboutView.context, "未安装插件", Toast.LENGTH_LONG).show();
		}
		
	}
}

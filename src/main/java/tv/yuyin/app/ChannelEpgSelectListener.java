/*
 * Selection listener for the channel guide. When one app is picked from the list shown by
 * showChannelEpg, onSelect opens ChannelEpgOsdView for the stored programme, passing whether the
 * picked app is in the stored list.
 */
package tv.yuyin.app;

import java.util.List;

import tv.yuyin.app.epg.ChannelEpgOsdView;
import tv.yuyin.view.SearchResultListener;
import tv.yuyin.net.Logger;

final class ChannelEpgSelectListener implements SearchResultListener {

	final List apps;
	final ProgramDetail channelInfo;

	ChannelEpgSelectListener(
			final VoiceEpgDispatcher dispatcher,
			final List apps,
			final ProgramDetail channelInfo) {
		this.apps = apps;
		this.channelInfo = channelInfo;
	}
	
	@Override
	public final void onSelect(CommandInfo commandInfo) {
		Logger.debug("", "showChannelEpg onDo");
		ChannelEpgOsdView.getInstance(VoiceEpgDispatcher.appContext).show(this.channelInfo,
				false, commandInfo, VoiceEpgDispatcher
						.isBackApp(this.apps, commandInfo));
	}
}

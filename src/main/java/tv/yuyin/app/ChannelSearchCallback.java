/*
 * Listener that the tvchannel branch of handleCommand gives to requestRecommendAlt. Its onDone
 * shows the channel search OSD for the query, using a disabled ExtendCommand with an empty target
 * package and the static context.
 */
package tv.yuyin.app;

import tv.yuyin.app.epg.ChannelSearchOsdView;
import tv.yuyin.app.recommend.OnDoneListener;

final class ChannelSearchCallback implements OnDoneListener {
	final ShowInfo query;
	final VoiceSearchHandler handler;

	ChannelSearchCallback(VoiceSearchHandler voicesearchhandler, ShowInfo showinfo) {
		handler = voicesearchhandler;
		query = showinfo;
	}

	@Override
	public final void onDone() {
		ExtendCommand command = new ExtendCommand(VoiceSearchHandler.context);
		command.targetPackage = "" ;
		command.enabled = false ;
		ChannelSearchOsdView.getInstance(VoiceSearchHandler.context).showChannel(query, false, command);
	}
}

/*
 * Listener that showChannelEpg gives to requestRecommendAlt. Its onDone prompts for a channel when
 * the query has none; otherwise it binds the channel schedule OSD using a disabled ExtendCommand
 * with an empty target package.
 */
package tv.yuyin.app;

import android.text.TextUtils;

import com.iflytek.xiri.XiriCore;
import tv.yuyin.app.epg.ChannelEpgOsdView;
import tv.yuyin.app.recommend.OnDoneListener;

final class ChannelEpgCallback implements OnDoneListener {
	final ShowInfo query;
	final VoiceSearchHandler handler;

	ChannelEpgCallback(VoiceSearchHandler voicesearchhandler, ShowInfo showinfo) {
		handler = voicesearchhandler;
		query = showinfo;
	}

	@Override
	public final void onDone() {
		if (TextUtils.isEmpty(query.tvchannel)) {
			XiriCore.getInstance(VoiceSearchHandler.context).showResult("请指定频道来查询节目单！如“中央一台的节目单”", 4);
		} else {
			// The context is the static field that handleCommand stores, not one held by this
			// object.
			ExtendCommand command = new ExtendCommand(VoiceSearchHandler.context);
			command.targetPackage = "" ;
			command.enabled = false ;
			ChannelEpgOsdView.getInstance(VoiceSearchHandler.context).bindChannel(query, false, command, true);
		}
	}
}

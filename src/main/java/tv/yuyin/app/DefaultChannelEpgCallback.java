/*
 * Recommendation callback that showChannelEpg uses outside the iflytek-tcl channel. onRecommend
 * opens the channel guide for the stored programme using a fresh CommandInfo with an empty package
 * name and background set to false.
 */
package tv.yuyin.app;

import android.text.TextUtils;

import com.iflytek.xiri.XiriManager;
import tv.yuyin.app.epg.ChannelEpgOsdView;
import tv.yuyin.app.recommend.RecommendListener;

final class DefaultChannelEpgCallback implements RecommendListener {


	final ProgramDetail result;
	
	DefaultChannelEpgCallback(final VoiceEpgDispatcher dispatcher, final ProgramDetail result) {
		this.result = result;
	}


	@Override
	public final void onRecommend() {
		// A programme without a channel cannot be shown in the guide, so a prompt appears instead
		// and no view opens.
		if (TextUtils.isEmpty(this.result.tvChannel)) {
			XiriManager
					.getInstance(VoiceEpgDispatcher.appContext)
					.showMessage(
							"\u8bf7\u6307\u5b9a\u9891\u9053\u6765\u67e5\u8be2\u8282\u76ee\u5355\uff01\u5982\u201c\u4e2d\u592e\u4e00\u53f0\u7684\u8282\u76ee\u5355\u201d",
							4);
		} else {
			CommandInfo commandInfo = new CommandInfo(VoiceEpgDispatcher.appContext);
			commandInfo.packageName = "";
			commandInfo.background = false;
			// The final argument, true, is passed where the other callers pass the isBackApp
			// result.
			ChannelEpgOsdView.getInstance(VoiceEpgDispatcher.appContext).show(result, false, commandInfo, true);
		}
	}
	
}

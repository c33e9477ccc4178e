/*
 * Callback for the single-app music path, using the first entry of the processor's apps.
 * Confirming either starts that package directly through startQQMusic or sends it a NOTIFY service
 * intent with the request fields; cancelling only calls Collector.
 */
package tv.yuyin.app;

import android.content.Intent;

import com.iflytek.xiri.XiriCore;
import tv.yuyin.collector.Collector;
import tv.yuyin.platform.UsageTracker;
import tv.yuyin.util.Logger;

final class MusicSingleAction implements ActionCallback {
	final MusicProcessor processor ;

	MusicSingleAction(MusicProcessor processor) {
		this.processor = processor ;
	}

	@Override
	public final void onConfirm() {
		if ("com.tencent.qqmusictv".equals(((ExtendCommand)(processor.apps.get(0))).targetPackage)) {
			MusicProcessor.startQQMusic(processor, processor.singer,
					processor.songName, processor.category);
		} else {

			// Same extras as the picker path in MusicSelectListener, with the target package and
			// command taken from apps.get(0).
			Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
			/* 歌手 */
			intent.putExtra("singer", processor.singer);
			/* 歌名 */
			intent.putExtra("song", processor.songName);
			intent.putExtra("_token", XiriCore.getInstance(processor.context)
					.getRequestToken());
			/* 分类 */
			intent.putExtra("category", processor.category);
			intent.setPackage(((ExtendCommand) processor.apps.get(0))
					.targetPackage);
			intent.putExtra("pkgname", processor.context.getPackageName());
			intent.putExtra("_command",
					((ExtendCommand) processor.apps.get(0)).commandSource);
			UsageTracker.getInstance(processor.context).record();
			processor.context.startService(intent);
			// the request token is kept out of the log
			Intent logged = new Intent(intent);
			logged.removeExtra("_token");
			Logger.log(MusicProcessor.musicTag, "intent:" + logged.toURI());
			Collector.getInstance();
			intent.toUri(0);
			Collector.noop();
		}
	}

	@Override
	public final void onCancel() {
		Collector.getInstance();
		Collector.noop();
	}

}

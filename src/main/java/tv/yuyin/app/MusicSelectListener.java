/*
 * Handles the app picked in the multi-app music picker. The one package compared here is started
 * directly through startQQMusic, and any other app gets a NOTIFY service intent with the request
 * fields. All fields are read from the processor at selection time.
 */
package tv.yuyin.app;

import android.content.Intent;

import com.iflytek.xiri.XiriCore;
import tv.yuyin.collector.Collector;
import tv.yuyin.platform.UsageTracker;
import tv.yuyin.view.AppSelectListener;

final class MusicSelectListener implements AppSelectListener{
	
	final MusicMultiAction action ;
	
	MusicSelectListener(MusicMultiAction action){
		this.action = action ;
	}

	@Override
	public final void onAppSelected(ExtendCommand pc) {
		 if ("com.tencent.qqmusictv".equals(pc.targetPackage)) {
			MusicProcessor processor = action.processor ;
			MusicProcessor.startQQMusic(processor, processor.singer,
					processor.songName, processor.category);
			} else {

			// The intent carries singer, song and category from the processor, the chosen
			// command's source and this app's package name; usage is recorded before the service
			// starts.
			Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
			/* 歌手 */
			intent.putExtra("singer", action.processor.singer);
			/* 歌名 */
			intent.putExtra("song", action.processor.songName);
			intent.putExtra("_token", XiriCore.getInstance(
					action.processor.context).getRequestToken());
			/* 分类 */
			intent.putExtra("category", action.processor.category);
			intent.setPackage(pc.targetPackage);
			intent.putExtra("_command", pc.commandSource);
			intent.putExtra("pkgname", action.processor.context
					.getPackageName());
			UsageTracker.getInstance(action.processor.context).record();
			action.processor.context.startService(intent);
			Collector.getInstance();
			intent.toUri(0);
			Collector.noop();
		}
	}

}

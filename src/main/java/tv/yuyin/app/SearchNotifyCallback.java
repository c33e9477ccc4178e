/*
 * When the user confirms, asks the first registered command's app to search by starting its
 * service with the NOTIFY action, the keyword, the request token and the command source;
 * cancelling resets XiriCore.
 */
package tv.yuyin.app;

import android.content.Intent;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.collector.Collector;
import tv.yuyin.platform.UsageTracker;

final class SearchNotifyCallback implements ActionCallback {

	final SearchProcessor owner;

	SearchNotifyCallback(SearchProcessor processor) {
		owner = processor;
	}

	@Override
	public final void onConfirm() {
		// 通知命令处理APP,进行搜索
		Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
		intent.putExtra("keyword", owner.keyword);
		intent.putExtra("_token", XiriCore.getInstance(owner.context)
				.getRequestToken());
		// Needs a non-empty command list; SearchProcessor creates this callback only when its list
		// is non-null.
		intent.setPackage(((ExtendCommand) owner.commands.get(0)).targetPackage);
		intent.putExtra("_command", ((ExtendCommand) owner.commands.get(0)).commandSource);
		UsageTracker.getInstance(owner.context).report();
		owner.context.startService(intent);

		Collector.getInstance();
		intent.toUri(0);
		Collector.noop();
	}

	@Override
	public final void onCancel() {
		// 选择放弃，重置状态
		XiriCore.getInstance(owner.context).reset();
		Collector.getInstance();
		Collector.noop();
	}
}

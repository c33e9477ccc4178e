/*
 * When confirmed, records usage and starts the service of the first command's package with a
 * NOTIFY intent carrying the owner's name, that command's source and the current request token.
 * Cancelling only runs a Collector begin/end pair.
 */
package tv.yuyin.app;

import android.content.Intent;

import java.util.List;

import com.iflytek.xiri.XiriCore;
import tv.yuyin.collector.Collector;
import tv.yuyin.platform.UsageTracker;

final class ExecuteCallback implements ActionCallback {
    final AppCommandHandler owner;
    final List<ExtendCommand> cmds;
    
    ExecuteCallback(AppCommandHandler owner, List cmds)
    {
    	this.owner = owner;
        this.cmds = cmds;
    }

		@Override
		public void onConfirm() {
			UsageTracker.getInstance(owner.context).record();
			Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
			intent.putExtra("name", owner.objectName);
			intent.putExtra("_action", "EXECUTE");
			// cmds must hold at least one entry, because an empty list makes get(0) throw
			// IndexOutOfBoundsException.
			intent.putExtra("_command", cmds.get(0).commandSource);
			intent.putExtra("_token", XiriCore.getInstance(owner.context).getRequestToken());
			intent.setPackage(cmds.get(0).targetPackage);
			intent.putExtra("pkgname", owner.context.getPackageName());
			owner.context.startService(intent);
			Collector.begin();
			intent.toUri(0);
			Collector.end();
		}

		@Override
		public void onCancel() {
			Collector.begin();
			Collector.end();
		}
		
	}

/*
 * Handles the user's choice for the in-app flight query by sending a notify intent to the package
 * of the first command in the owner's list. It carries short origin, short destination, date,
 * session token and command name, and the input source is switched first.
 */
package tv.yuyin.app;

import android.content.Intent;

import com.iflytek.xiri.XiriManager;
import tv.yuyin.platform.PlatformFactory;
import tv.yuyin.startup.EventTracker;

final class FlightActionCallback implements MultiSelectListener {
	final FlightProcessor owner;

	FlightActionCallback(FlightProcessor owner) {
		this.owner = owner;
	}

	@Override
	public final void execute() {
		Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
		intent.putExtra("from", this.owner.cityShort);
		intent.putExtra("to", this.owner.destinationShort);
		intent.putExtra("date", this.owner.date);
		intent.setPackage(((CommandInfo)this.owner.list.get(0)).packageName);
		intent.putExtra("_token", XiriManager.getInstance(this.owner.context).getToken());
		intent.putExtra("_command", ((CommandInfo)this.owner.list.get(0)).command);
		PlatformFactory.getInstance(this.owner.context).changeInputSource();
		this.owner.context.startService(intent);
		EventTracker.start();
		intent.toUri(0);
		EventTracker.stop();
	}

	@Override
	public final void cancel() {
		XiriManager.getInstance(this.owner.context).cancelSession();
		EventTracker.start();
		EventTracker.stop();
	}
}

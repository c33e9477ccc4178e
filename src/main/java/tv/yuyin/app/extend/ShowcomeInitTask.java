/*
 * Posted once by ExtendShowcomeControl; it only calls TopWindowManager.getInstance with the
 * control's context.
 */
package tv.yuyin.app.extend;

import tv.yuyin.net.TopWindowManager;

final class ShowcomeInitTask implements Runnable {

	final ExtendShowcomeControl control;
	
	ShowcomeInitTask(ExtendShowcomeControl control) {
		this.control = control;
	}
	
	@Override
	public final void run() {
		TopWindowManager.getInstance(control.mContext);
	}

}

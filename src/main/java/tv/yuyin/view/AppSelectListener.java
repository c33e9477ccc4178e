/*
 * Callback that receives the ExtendCommand the user picked; MultiAppView calls it after hiding the
 * popup.
 */
package tv.yuyin.view;

import tv.yuyin.app.ExtendCommand;

public interface AppSelectListener {
	
	public void onAppSelected(ExtendCommand c);

}

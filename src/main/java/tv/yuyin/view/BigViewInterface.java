/*
 * Contract for a large overlay view: its root view, whether it is shown, and its key handling.
 */
package tv.yuyin.view;

import android.view.KeyEvent;
import android.view.View;


public interface BigViewInterface {
	public View getRealView();

	public boolean isBigShowOn();

	public boolean keyEventHandle(KeyEvent event);
}

/*
 * Contract for a part of the panel: it exposes its View, reports whether it is active, and handles
 * a key event, returning whether it consumed it.
 */
package tv.yuyin.view;

import android.view.KeyEvent;
import android.view.View;

public interface ViewController {

    public View getView();

    public boolean isActive();

    public boolean onKeyEvent(KeyEvent event);

}

/*
 * Pairs an OSD view with the WindowManager layout parameters it is shown with.
 */
package tv.yuyin.app.epg;

import android.view.WindowManager;

public final class OsdWindow {
    public OsdBaseView view;
    public WindowManager.LayoutParams params;

    public OsdWindow(OsdBaseView osdView, WindowManager.LayoutParams layoutParams) {
        this.view = osdView;
        this.params = layoutParams;
    }
}

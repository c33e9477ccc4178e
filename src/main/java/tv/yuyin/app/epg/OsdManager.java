package tv.yuyin.app.epg;

import android.content.Context;
import android.view.WindowManager;

/**
 * The overlays' window facade over ViewManager: one overlay shows at a time; an overlay hidden to
 * play in an app is kept and comes back when the app returns with the same window id.
 */
public final class OsdManager {
	private static OsdManager instance;
	private final ViewManager viewManager;

	private OsdManager(Context context) {
		this.viewManager = ViewManager.getViewManager(context);
	}

	public static OsdManager getInstance(Context context) {
		if (instance == null) {
			instance = new OsdManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	/** Id of the latest window shown; sent as "_windowid" and matched when an app returns. */
	public static String getWindowId() {
		return instance == null ? "0" : instance.viewManager.getWindowId();
	}

	public void show(OsdBaseView view, WindowManager.LayoutParams params) {
		viewManager.showOsdView(view, params);
	}

	public void showView(OsdBaseView view, WindowManager.LayoutParams params) {
		show(view, params);
	}

	public void addView(OsdBaseView view, WindowManager.LayoutParams params) {
		show(view, params);
	}

	/** Keeps the view to be shown again by dismiss(). */
	public void hide(OsdBaseView view, WindowManager.LayoutParams params) {
		viewManager.pushOsdView(view, params);
	}

	public void hideView(OsdBaseView view, WindowManager.LayoutParams params) {
		hide(view, params);
	}

	public void updateView(OsdBaseView view, WindowManager.LayoutParams params) {
		hide(view, params);
	}

	public void dismiss(OsdBaseView view) {
		viewManager.unShowOsdView(view);
	}

	public void remove(OsdBaseView view) {
		dismiss(view);
	}

	public void removeView(OsdBaseView view) {
		dismiss(view);
	}

	/** Shows again the overlay kept last. */
	public void dismiss() {
		viewManager.popOsdView();
	}

	public void dismissAll() {
		viewManager.popOsdView();
	}

	public void removeAll() {
		viewManager.popOsdView();
	}
}

/*
 * Base for home-screen pages. Each page owns a FrameLayout container, and load() fills it once by
 * posting an AddViewTask to a main-looper handler, after which the subclass binds its views. The
 * menu key and the static launchPoster both pass a poster's package list to HomeActivity. They
 * either open an installed package directly or show the app selector with a callback that opens
 * the chosen package.
 */
package tv.yuyin.home.pages;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.home.HomeActivity;
import tv.yuyin.util.AppUtil;

public abstract class BasePage {
	private static final String logTag = BasePage.class.getSimpleName();
	/**
	 * Bound to the main looper, so AddViewTask and the data tasks that repost through this handler
	 * run on the UI thread whatever thread calls load().
	 */
	protected final Handler handler;
	final Context context;
	FrameLayout container;
	/**
	 * Set by the first load() and never reset, so later calls, even after clear(), inflate
	 * nothing.
	 */
	private boolean started = false;
	private final int layoutId;

	public BasePage(Context c, int id) {
		context = c;
		layoutId = id;
		handler = new Handler(Looper.getMainLooper());
		container = new FrameLayout(context);
	}

	public final View getView() {
		return container;
	}

	public abstract String getTitle();

	public abstract void setData(String json_string);

	public abstract JSONArray getItemNames();

	protected abstract void bindViews(View page);

	public abstract void focusPoster(String posterName);

	public abstract void reportShow();

	public void destroy() {
		clear();
	}

	/**
	 * Reports a click on one of the page's tiles: a poster by its item id, any other tile by the
	 * given name.
	 */
	public void reportClick(View view, String position, String name) {
		String itemId = name;
		if (view instanceof PosterItem && ((PosterItem) view).getItemId() != null) {
			itemId = ((PosterItem) view).getItemId();
		}
		Intent intent = new Intent("tv.yuyin.xiri.report.vs");
		intent.setPackage(context.getPackageName());
		intent.putExtra("opcode", "FB02001");
		intent.putExtra("Itemid", itemId);
		intent.putExtra("d_action", "click");
		intent.putExtra("d_position", position);
		context.startService(intent);
	}

	public void clear() {
		if (container != null) {
			container.removeAllViews();
		}
	}

	public final void load() {
		if (!started) {
			started = true;
			// Inflated on the calling thread with no parent and attached only later, when
			// AddViewTask runs on the handler.
			View page_view = LayoutInflater.from(context).inflate(layoutId, null);
			handler.post(new AddViewTask(this, page_view));
		}
	}

	public final boolean handleKeyEvent(KeyEvent event) {
		boolean handled = false;
		int action = event.getAction();
		if (action == KeyEvent.ACTION_DOWN) {
			// Only the menu key over a focused poster opens the selector, and its callback opens
			// the chosen package only if it is installed.
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				View focused = container.findFocus();
				if (focused != null) {
					if (focused instanceof PosterItem) {
						PosterItem posterItem = (PosterItem) focused;
						HomeActivity.showAppSelector(posterItem.getAppPackages(), new PosterActionCallback(this, posterItem),
								((PosterItem) focused).getName());
					}
				}
			}
			// Every key-down counts as handled, whatever the key; any other action returns false.
			handled = true;
		}
		return handled;
	}

	public static void launchPoster(Context context, PosterItem item) {
		List<String> packages = item.getAppPackages();
		// A poster with no packages does nothing, not even show the selector.
		if (packages == null || packages.isEmpty()) {
			return;
		}
		// check local installed
		for (int i = 0; i < packages.size(); i++) {
			// Packages are tried in list order and the first installed one decides; with [a, b]
			// where only b is installed, b is opened.
			if (AppUtil.isPackageInstalled(context, packages.get(i))) {
				// older beevideo versions go through the app selector
				if ("cn.beevideo".equals(packages.get(i))
						&& AppUtil.getVersionCode("cn.beevideo", context) < 20905) {
					HomeActivity.showAppSelector(packages, new LaunchPosterCallback(context, item), item.getName());
					return;
				} else {
					HomeActivity.openVideoItem(context, packages.get(i), item.getAppLabel(packages.get(i)));
					return;
				}
			}
		}
		// When none is installed the selector still opens, and CheckedLaunchCallback opens the
		// choice only if it is installed by then.
		HomeActivity.showAppSelector(packages, new CheckedLaunchCallback(context, item), item.getName());
	}

	/**
	 * Returns null if a put fails, so callers get either a complete JSON string or null.
	 */
	public static String buildPosterJson(String name, int img) {
		JSONObject json = new JSONObject();
		try {
			json.put("iType", 1);
			json.put("sText", name);
			json.put("iImgLocal", img);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}

package tv.yuyin.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.yuyin.R;
import tv.yuyin.app.ExtendCommand;
import tv.yuyin.util.Logger;

import com.iflytek.xiri.XiriCore;

/**
 * Paged picker that shows four apps per page in the popup window. The constructor inflates the
 * layout, wires the four slots and the close button, lays out one dot per page and shows page 1.
 * showPage fills the slots from popup.apps, using each package's icon or a default one, marks the
 * current dot and posts FocusRunnable. Left on the first slot or Right on the last slot turns the
 * page. A click hides the popup and then reports the chosen command. Back or Escape closes the
 * popup and resets XiriCore.
 */
final class MultiAppView extends RelativeLayout implements View.OnClickListener {

	final MultiAppPopup popup;

	/**
	 * One slot per app on a page, matching the four apps per page used in the index math.
	 */
	TextView[] textViews = new TextView[4];

	private View root = null;

	/**
	 * Set by showPage; FocusRunnable reads it to choose the first or the last slot.
	 */
	boolean movingForward = true;

	private LinearLayout pageDots;

	/**
	 * Package-visible so that FocusRunnable can make it focusable again.
	 */
	Button chooseButton;

	public MultiAppView(MultiAppPopup popup, Context context) {
		super(context);
		this.popup = popup;
		// With attachToRoot true, inflate returns this view, so root is this layout.
		root = popup.inflater.inflate(R.layout.layout_multiapp, this, true);

		textViews[0] = (TextView) root.findViewById(R.id.app_choose_text_one);
		textViews[0].setFocusable(true);
		textViews[0].requestFocus();
		textViews[1] = (TextView) root.findViewById(R.id.app_choose_text_two);
		textViews[2] = (TextView) root.findViewById(R.id.app_choose_text_three);
		textViews[3] = (TextView) root.findViewById(R.id.app_choose_text_four);
		for (TextView text : textViews) {
			text.setOnClickListener(this);
		}
		pageDots = (LinearLayout) root.findViewById(R.id.app_choose_points_inears);
		chooseButton = (Button) root.findViewById(R.id.app_choose_btn);
		chooseButton.setOnClickListener(new CloseClickListener(this, popup));
		updatePages();
		showPage(1);
	}

	// each page shows four apps
	private void updatePages() {
		int size = 0;
		if (popup.apps != null) {
			size = popup.apps.size();
			// pageCount is the ceiling of size / 4, so 9 apps give 3 pages and 8 give 2. If apps
			// is null, pageCount keeps its old value.
			if (size % 4 > 0) {
				popup.pageCount = (size / 4 + 1);
			} else {
				popup.pageCount = (size / 4);
			}
		}
		// Every dot starts unselected, and showPage highlights the current one.
		pageDots.removeAllViews();
		for (int index = 0; index < popup.pageCount; index++) {
			LinearLayout.LayoutParams layoutPrams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
			layoutPrams.gravity = Gravity.CENTER_VERTICAL;
			ImageView dot = new ImageView(getContext());
			dot.setBackgroundResource(R.drawable.window_dot_unselected);
			pageDots.addView(dot, layoutPrams);
		}
	}

	private void showPage(int page) {
		// Pages outside 1..pageCount are ignored, so with no pages nothing is shown.
		if (page > 0 && page <= popup.pageCount) {
			// The direction is compared against the previous page before it is overwritten; the
			// same page, as on the first show, counts as forward.
			if (page >= popup.currentPage) {
				movingForward = true;
			} else {
				movingForward = false;
			}
			popup.currentPage = page;
			for (int index = 0; index < textViews.length; index++) {
				textViews[index].setVisibility(View.INVISIBLE);
			}
			// The close button stays unfocusable while the slots are refilled, and FocusRunnable
			// makes it focusable again after moving focus to a slot.
			chooseButton.setFocusable(false);
			Log.v(popup.logTag, "list.size():" + popup.apps.size());
			PackageManager packageManager = popup.context.getPackageManager();
			for (int index = 0; index < 4; index++) {
				// Global index of this slot: page 3, slot 1 gives (3 - 1) * 4 + 1 = 9. Slots past
				// the end of the list stay invisible.
				int appIndex = (popup.currentPage - 1) * 4 + index;
				Logger.log(popup.logTag, "updateView item:" + appIndex);
				if (appIndex < popup.apps.size()) {
					ExtendCommand command = popup.apps.get(appIndex);
					Drawable drawable = null;
					try {
						// An uninstalled package is logged, and the slot falls back to the default
						// icon.
						drawable = packageManager.getApplicationIcon(command.targetPackage);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					textViews[index].setVisibility(View.VISIBLE);
					textViews[index].setFocusable(true);
					if (drawable == null) {
						drawable = getResources().getDrawable(R.drawable.icon);
					}
					// The icon is fixed at 80x80 px and drawn above the text.
					drawable.setBounds(0, 0, 80, 80);
					textViews[index].setCompoundDrawables(null, drawable, null, null);
					textViews[index].setText(command.commandName);
				} else {
					textViews[index].setVisibility(View.INVISIBLE);
				}
			}
			for (int index = 0; index < popup.pageCount; index++) {
				View v = pageDots.getChildAt(index);
				Log.v(popup.logTag, "page>> " + popup.currentPage);
				if (index == popup.currentPage - 1) {
					v.setBackgroundResource(R.drawable.window_dot_selected);
				} else {
					v.setBackgroundResource(R.drawable.window_dot_unselected);
				}
			}
			// Posting defers the focus change to a later turn of this thread's message loop, after
			// the visibility changes above.
			new Handler().postDelayed(new FocusRunnable(this), 1);
		}
	}

	@Override
	public void onClick(View v) {
		// Slot one, like any other id, falls to the default case and keeps index 0.
		int index = 0;
		switch (v.getId()) {
		case R.id.app_choose_text_two:
			index = 1;
			break;
		case R.id.app_choose_text_three:
			index = 2;
			break;
		case R.id.app_choose_text_four:
			index = 3;
			break;
		default:
			break;
		}
		// Adds the page offset: slot 3 on page 2 gives 3 + 4 = 7.
		index += (popup.currentPage - 1) * 4;
		// The popup is removed before the listener runs, and hide does not clear apps, so the
		// lookup still works.
		popup.hide();
		popup.listener.onAppSelected(popup.apps.get(index));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean processed = false;
		int keyCode = event.getKeyCode();
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			Logger.log(popup.logTag, "dispatchKeyEvent keyCode=" + keyCode + "  view=" + root);
			// Back and Escape are swallowed on press and close the popup on release.
			if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
				processed = true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				// A page turns only from the edge slot with a page left to go, and processed stays
				// false, so normal focus dispatch still gets the key.
				if (textViews[0].isFocused() && popup.currentPage > 1) {
					showPage(popup.currentPage - 1);
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if (textViews[textViews.length - 1].isFocused() && popup.currentPage < popup.pageCount) {
					showPage(popup.currentPage + 1);
				}
			}
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			// The release of Back or Escape closes the popup and resets XiriCore; the press was
			// already swallowed above.
			if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
				popup.hide();
				XiriCore.getInstance(popup.context).reset();
				processed = true;
			}
		}
		// Any key not consumed above goes through normal view dispatch.
		if (!processed) {
			processed = super.dispatchKeyEvent(event);
		}
		return processed;
	}
}

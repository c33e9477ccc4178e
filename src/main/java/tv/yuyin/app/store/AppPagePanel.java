package tv.yuyin.app.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.yuyin.R;
import tv.yuyin.platform.PlatformFactory;

/**
 * The window of MultiAppSelector: the matched apps four to a page, a store button and a cancel
 * button. Choosing an app closes the window and launches it.
 */
final class AppPagePanel extends RelativeLayout implements View.OnClickListener {
	final MultiAppSelector manager;
	private final TextView[] items = new TextView[4];
	private final TextView kindName;
	private final LinearLayout dots;

	AppPagePanel(MultiAppSelector manager, Context context, boolean showStore) {
		super(context);
		this.manager = manager;
		View root = manager.inflater.inflate(R.layout.layout_app_multiselect, this, true);
		kindName = (TextView) root.findViewById(R.id.app_kind_name);
		items[0] = (TextView) root.findViewById(R.id.app_choose_text_one);
		items[1] = (TextView) root.findViewById(R.id.app_choose_text_two);
		items[2] = (TextView) root.findViewById(R.id.app_choose_text_three);
		items[3] = (TextView) root.findViewById(R.id.app_choose_text_four);
		for (TextView item : items) {
			item.setOnClickListener(this);
		}
		Button storeButton = (Button) root.findViewById(R.id.app_choose_store_btn);
		storeButton.setOnClickListener(new AppSelectClickListener(this, manager));
		if (!showStore) {
			storeButton.setVisibility(View.GONE);
			root.findViewById(R.id.app_choose_space).setVisibility(View.GONE);
		}
		Button cancelButton = (Button) root.findViewById(R.id.app_cancel_btn);
		cancelButton.setOnClickListener(this);
		dots = (LinearLayout) root.findViewById(R.id.app_choose_points_inears);
		enableFocus();
	}

	final void setTitle(String title) {
		kindName.setText(title);
	}

	/** Rebuilds the pages from the selector's current apps and focuses the first one. */
	final void enableFocus() {
		int size = manager.apps == null ? 0 : manager.apps.size();
		manager.pageCount = size / 4 + (size % 4 > 0 ? 1 : 0);
		dots.removeAllViews();
		for (int i = 0; i < manager.pageCount; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			params.gravity = Gravity.CENTER_VERTICAL;
			ImageView dot = new ImageView(getContext());
			dot.setBackgroundResource(R.drawable.window_dot_unselected);
			dots.addView(dot, params);
		}
		showPage(1);
	}

	/** Shows page (1-based); pages out of range are ignored. */
	final void showPage(int page) {
		if (page <= 0 || page > manager.pageCount) {
			return;
		}
		manager.pageIndex = page;
		for (int i = 0; i < items.length; i++) {
			int pos = (page - 1) * 4 + i;
			if (pos < manager.apps.size()) {
				AppItem app = (AppItem) manager.apps.get(pos);
				Drawable icon = app.getIcon();
				if (icon == null) {
					icon = getResources().getDrawable(R.drawable.icon);
				}
				icon.setBounds(0, 0, 80, 80);
				items[i].setCompoundDrawables(null, icon, null, null);
				items[i].setText(app.getAppName());
				items[i].setVisibility(View.VISIBLE);
			} else {
				items[i].setVisibility(View.INVISIBLE);
			}
		}
		for (int i = 0; i < dots.getChildCount(); i++) {
			dots.getChildAt(i).setBackgroundResource(i == page - 1 ? R.drawable.window_dot_selected
					: R.drawable.window_dot_unselected);
		}
		items[0].requestFocus();
	}

	/** Focuses item (0-based) of the current page when it is shown. */
	final void selectItem(int index) {
		if (index >= 0 && index < items.length && items[index].getVisibility() == View.VISIBLE) {
			items[index].requestFocus();
		}
	}

	@Override
	public void onClick(View view) {
		int index = -1;
		for (int i = 0; i < items.length; i++) {
			if (items[i] == view) {
				index = i;
			}
		}
		manager.dismiss();
		if (index < 0) {
			return;
		}
		AppItem app = (AppItem) manager.apps.get((manager.pageIndex - 1) * 4 + index);
		Intent intent = manager.context.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PlatformFactory.getInstance(manager.context).changeInputSource();
			manager.context.startActivity(intent);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				manager.dismiss();
			}
			return true;
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && items[0].isFocused()) {
				showPage(manager.pageIndex - 1);
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && items[3].isFocused()) {
				showPage(manager.pageIndex + 1);
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}

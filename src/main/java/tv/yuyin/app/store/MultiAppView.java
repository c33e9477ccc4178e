/*
 * Draws the panel's content: a title, four app slots, page dots, and store and cancel buttons. It
 * turns remote keys and clicks into paging or app launches. It reads apps and writes pageCount,
 * currentPage and forward on its MultiAppPanel, so the panel's voice commands and this view stay
 * on the same page. refresh recomputes the page count and rebuilds the dots, then showPage fills
 * the slots and marks the current dot. Choosing a slot closes the panel before the app starts.
 */
package tv.yuyin.app.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import tv.yuyin.install.PluginConfig;
import tv.yuyin.net.Logger;
import tv.yuyin.platform.PlatformFactory;

/**
 * MultiAppView.java
 * 
 * View组成部分
 * 
 */
final class MultiAppView extends RelativeLayout implements View.OnClickListener {
	
	/**
	 * Four slots, matching the panel's pageSize; slot i on page p shows apps[(p - 1) * 4 + i].
	 */
	TextView[] pageItems = new TextView[4];
	Button storeButton = null;
	final MultiAppPanel controller;

	/** title view. */
	private View rootView = null;
	private LinearLayout dotsContainer = null;
	boolean showStore;

	private TextView kindName = null;
	private View spaceView = null;
	Button cancelButton;
	
	/**
	 * Gives focus to a slot and returns true only when index names a slot that is currently
	 * visible; otherwise focus is left alone and false is returned.
	 */
	boolean changeFocus(int index) {
		Logger.debug(controller.tag, "changeFocus： "+ index);
		boolean flag = false;
		if (index >= 0 && index <= 4
				&& pageItems[index].getVisibility() == View.VISIBLE){
			pageItems[index]
					.requestFocus();
			flag = true;
		}
		return flag;
	}
	
	public MultiAppView(MultiAppPanel controller, Context context, boolean showStore) {
		super(context);
		
		this.controller = controller;
		this.showStore = showStore;
		
		// With attachToRoot true the layout is inflated as children of this view, and the returned
		// rootView is this view itself.
		rootView = controller.inflater.inflate(R.layout.layout_app_multiselect, this, true);
		kindName = (TextView)rootView.findViewById(R.id.app_kind_name);
		
		pageItems[0] = (TextView)rootView.findViewById(R.id.app_choose_text_one);
		pageItems[0].setFocusable(true);
		pageItems[0].requestFocus();
		pageItems[1] = (TextView)rootView.findViewById(R.id.app_choose_text_two);
		pageItems[2] = (TextView)rootView.findViewById(R.id.app_choose_text_three);
		pageItems[3] = (TextView)rootView.findViewById(R.id.app_choose_text_four);
		
		for(TextView view : pageItems)
			view.setOnClickListener(this);
		
		spaceView = rootView.findViewById(R.id.app_choose_space);
		storeButton = (Button)rootView.findViewById(R.id.app_choose_store_btn);
		
		// Without the store option, the button and its spacer are removed from the layout, and
		// showPage does not show them again.
		if(!showStore){
			storeButton.setVisibility(View.GONE);
			spaceView.setVisibility(View.GONE);
		}
		
		storeButton.setOnClickListener(new AppSearchClickListener(this, controller));
		dotsContainer = (LinearLayout) rootView.findViewById(R.id.app_choose_points_inears);
		
		cancelButton = (Button)rootView.findViewById(R.id.app_cancel_btn);
		// setOnClickListener keeps only the latest listener, so clicks on cancel go to
		// BackClickListener.
		cancelButton.setOnClickListener(this);
		cancelButton.setOnClickListener(new BackClickListener(this, controller));
		
		refresh();
	}
	
	/**
	 * 更新view
	 */
	public void refresh() {

		// Page count is the ceiling of apps.size() / 4: 9 apps give 9 / 4 + 1 = 3 pages, and 8
		// give exactly 2. When apps is null, the previous count is kept.
		if (controller.apps != null) {
			int appSize = controller.apps.size();
			if (appSize % 4 > 0)
				controller.pageCount = appSize / 4 + 1;
			else
				controller.pageCount = appSize / 4;
		} 

		// One unselected dot per page; showPage then marks the current one.
		dotsContainer.removeAllViews();
		for (int i = 0; i < controller.pageCount; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			params.gravity = Gravity.CENTER_VERTICAL;
			ImageView image = new ImageView(getContext());
			image.setBackgroundResource(R.drawable.window_dot_unselected);
			dotsContainer.addView(image, params);
		}

		showPage(1);
	}
	
	public void setKindName(String title){
		kindName.setText(title);
	}
	
	/**
	 * Page numbers outside 1..pageCount are ignored. All slots are hidden first and then refilled,
	 * so a short last page leaves its trailing slots invisible. The store and cancel buttons are
	 * made unfocusable while a page is shown.
	 */
	void showPage(int page) {

		if (page <= 0 || page > controller.pageCount)
			return;

		// forward is true for a move to a later page or a redraw of the same one.
		if (page >= controller.currentPage)
			controller.forward = true;
		else
			controller.forward = false;

		controller.currentPage = page;
		for (int j = 0; j < pageItems.length; j++)
			pageItems[j].setVisibility(View.INVISIBLE);
		

		if (showStore) {
			storeButton.setVisibility(View.VISIBLE);
			spaceView.setVisibility(View.VISIBLE);
			storeButton.setFocusable(false);
		}
		cancelButton.setFocusable(false);

		Log.v(controller.tag, "list.size():" + controller.apps.size());

		for (int i = 0; i < 4; i++) {
			int vis = (controller.currentPage - 1) * 4 + i;
			Logger.debug(controller.tag, "updateView item:" + vis);
			// 如果当前索引数据存在，则显示，否则不显示
			if (vis < controller.apps.size()) {
				AppItem item = (AppItem) controller.apps.get(vis);

				Logger.debug(controller.tag, "packagename: " + item.getAppName());

				pageItems[i].setVisibility(View.VISIBLE);
				pageItems[i].setFocusable(true);
				Drawable drawable = item.getIcon();
				// Apps without an icon fall back to the default icon resource; icons are bounded
				// to 80 by 80 and drawn above the name.
				if(drawable == null){
					drawable = getResources().getDrawable(R.drawable.icon);
				}
				
				drawable.setBounds(0, 0, 80,80);
				pageItems[i].setCompoundDrawables(null, drawable, null, null);
				pageItems[i].setText(item.getAppName());
			} else {
				pageItems[i].setVisibility(View.INVISIBLE);
			}
		}

		for (int i = 0; i < controller.pageCount; i++) {
			View image = dotsContainer.getChildAt(i);
			Log.v(controller.tag, "page>> " + controller.currentPage);
			if (i == controller.currentPage - 1)
				image.setBackgroundResource(R.drawable.window_dot_selected);
			else
				image.setBackgroundResource(R.drawable.window_dot_unselected);
		}

		// The focus runnable is posted through a new Handler on the current thread's looper with a
		// 1 ms delay, so it runs after this method returns.
		new Handler().postDelayed(new MultiAppFocusRunnable(this), 1);
	}

	/**
	 * Maps the clicked slot to its position in apps; slot one falls through the switch with index
	 * 0. Page 2, slot three gives (2 - 1) * 4 + 2 = 6. The panel is closed before launching.
	 */
	@Override
	public void onClick(View view) {
		int index = 0;
		switch (view.getId()) {
		case R.id.app_choose_text_two:
			index = 1;
			break;
		case R.id.app_choose_text_three:
			index = 2;
			break;
		case R.id.app_choose_text_four:
			index = 3;
			break;
		}

		int position = (controller.currentPage - 1) * 4 + index;
		controller.dismiss();
		Log.v(controller.tag, "点击打开>>" + controller.currentPage + " "
				+ ((AppItem) controller.apps.get(position)).getAppName()
				+ "    " + ((AppItem) controller.apps.get(position)).getPackageName());
		
		String pack = ((AppItem) controller.apps.get(position)).getPackageName();
		Intent intent = controller.context.getPackageManager()
				.getLaunchIntentForPackage(pack);
		// If starting the launch intent throws, the package is handed to PluginConfig with the
		// OPENAPP action instead.
		try {
			
			PlatformFactory.getInstance(controller.context).changeInputSource();
			controller.context.startActivity(intent);
		} catch (Exception e) {
			Logger.debug(controller.tag, "start normal erro, start in plugin, pkg:" + pack);
			Bundle bundle = new Bundle();
			bundle.putString("pkg", pack);
			PluginConfig.getInstance(controller.context);
			PluginConfig.execute(bundle, "OPENAPP");

			e.printStackTrace();
		}
	}
	
	/**
	 * Back and key code 111 are consumed on press and close the panel on release. Left on the
	 * first slot and right on the fourth slot turn the page when another page exists in that
	 * direction. Left and right, whether or not they page, and all other events still go through
	 * normal dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = true;
		int keyCode = event.getKeyCode();

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			Logger.debug(controller.tag, "dispatchKeyEvent keyCode=" + keyCode + "  view=" + rootView);
			if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == 111) {
				return flag;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				View view = pageItems[0];
				if (view.isFocused()) {
					if (controller.currentPage > 1)
						showPage(controller.currentPage - 1);
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				View view = pageItems[3];
				if (view.isFocused()) {
					if (controller.currentPage < controller.pageCount)
						showPage(controller.currentPage + 1);
				}
			}

		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == 111) {
				controller.dismiss();
				return flag;
			}
		}

		flag = super.dispatchKeyEvent(event);
		return flag;
	}
}

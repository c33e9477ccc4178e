/*
 * Shows a centered overlay window that lists apps four to a page, each with its icon above its
 * name, and passes the picked app to an IDoApp callback. One shared instance holds the window
 * manager, the layout params, the app list, the page counters and the callback. The inner MyView
 * reads and writes those same fields, so show() must store the list before the view is built or
 * refreshed. Pressing Left on the first slot or Right on the last slot turns the page, and a row
 * of dots marks the current page. Clicking an app, the cancel button or Back removes the window;
 * cancel and Back also call XiriCore exit.
 */
package tv.yuyin.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.XiriCore;

import java.util.List;

import tv.yuyin.R;
import tv.yuyin.app.AppManager.SupportApp;
import tv.yuyin.utility.MyLog;

public class MultiSelectView {
	private static MultiSelectView mMultiSelectView = null;
	private boolean mIsShow;
	private String TAG ="MultiSelectView";
	
	private WindowManager wm = null;
	private WindowManager.LayoutParams wParams  = null;
    private Context mContext;
    private LayoutInflater inflater = null;
	private List<SupportApp> mAPPInfos = null;
	private IDoApp mIDOApp;
	private MyView mView = null;
	/**
	 * mPageCount is recomputed by initData from the list size; mCurrentPage counts from 1.
	 */
	private int mPageCount = 0;
	private int mCurrentPage = 1;
	/**
	 * Number of slots per page, matching the four TextViews that MyView fills.
	 */
	private final int ITEM_COUNT = 4;
	
	public MultiSelectView(Context context)
	{
		this.mContext = context;
		
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wParams = new WindowManager.LayoutParams();
		wParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		wParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wParams.format = PixelFormat.RGBA_8888; // 设置图片格式
		
		wParams.gravity = Gravity.CENTER;
		wParams.y = 0;
		wParams.x = 0; 
		wParams.alpha = 1.0f;

		// The window size comes from dimension resources, and the int casts drop any fraction of a
		// pixel.
		wParams.height = (int)context.getResources().getDimension(R.dimen.multiapp_height);
		wParams.width = (int)context.getResources().getDimension(R.dimen.multiapp_width);
		inflater = LayoutInflater.from(context);
	}

	public static MultiSelectView getInstance(Context context)
	{
		// The instance is created lazily without locking, and the Context from the first call is
		// kept for every later call.
		if (mMultiSelectView == null)
		{
			mMultiSelectView = new MultiSelectView(context); 
		}
		return mMultiSelectView;
	}
	
	/**
	 * A null or empty list returns without showing anything. If the window is already showing,
	 * the stored list, callback and page are replaced, the view is refreshed, and the window is
	 * not added again.
	 */
	public void show(List<SupportApp> aAPPInfo, IDoApp idoApp)
	{
		if (aAPPInfo == null || aAPPInfo.size() <= 0)
		{
			return;
		}
		mIDOApp = idoApp;
		mAPPInfos = aAPPInfo;
		// Every call restarts at page 1, so a new list shows its first four items.
		mCurrentPage  = 1;
		// Only the first show adds the window, because a view that is already attached cannot be
		// added to the WindowManager again.
		if(!mIsShow)
		{
			if (mView == null)
			{
				// The MyView constructor calls show() itself, which builds the dots and page 1
				// from the list stored just above.
				mView = new MyView(mContext);
			}
			wm.addView(mView, wParams);
			this.mIsShow = true;
		}
		else
		{
			// Reuses the attached view: it rebuilds the dots for the new list and redraws page 1.
			mView.show();
		}
	}
	
	public void dismiss()
	{
		if(mView != null)
		{
			// After removal mView is cleared, so the next show() inflates a fresh view.
			wm.removeView(mView);
			this.mIsShow  = false;
		}
		mView = null;
	}
	
	/**
	 * Content view of the overlay; it uses the outer instance's inflater, list, page counters and
	 * callback, and closes through the outer dismiss().
	 */
	class MyView extends RelativeLayout implements View.OnClickListener
	{
		private TextView[] textviews = new TextView[4];
		private View view = null;
		private   LinearLayout pointsLinear;
		private Button cancelBtn;
		/**
		 * Records the direction of the last page turn, which decides whether focus lands on the
		 * first or the last slot after the redraw.
		 */
		private boolean isToNext = true;
		public MyView(Context context)
		{
			super(context);
			view  = inflater.inflate(R.layout.layout_multiapp, this, true);
			textviews[0]  = (TextView) view.findViewById(R.id.app_choose_text_one);
			textviews[0].setFocusable(true);
			textviews[0].requestFocus();
			textviews[1] =(TextView) view.findViewById(R.id.app_choose_text_two);
			textviews[2] =(TextView) view.findViewById(R.id.app_choose_text_three);
			textviews[3] =(TextView) view.findViewById(R.id.app_choose_text_four);
			for (TextView textView : textviews) {
				textView.setOnClickListener(this);
			}
			pointsLinear = (LinearLayout) view.findViewById(R.id.app_choose_points_inears);
			cancelBtn =(Button) view.findViewById(R.id.app_choose_btn);
			// Cancel removes the window and calls XiriCore exit without calling the IDoApp
			// callback.
			cancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					XiriCore.getInstance(mContext).exit();
				}
			});
			show();
		}
		
		public void show()
		{
			initData();
			showPage(1);
		}
		
		private void initData()
		{
			if (mAPPInfos != null)
			{
				int amount = mAPPInfos.size();
				
				// Ceiling division: 9 apps give 9/4+1 = 3 pages, while 8 apps give 8/4 = 2.
				if (amount%ITEM_COUNT > 0)
				{
					mPageCount = amount/ITEM_COUNT + 1;
				}else 
				{
					mPageCount = amount/ITEM_COUNT;
				}
			}
			// Clears the old dots so that a refresh with a different list does not add to the
			// previous count.
			pointsLinear.removeAllViews();
			// Adds one unselected dot per page; showPage later marks the current one.
			for (int i = 0; i < mPageCount; i++) {
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				linearParams.gravity = Gravity.CENTER_VERTICAL;
				ImageView mImageView = new ImageView(getContext());
				mImageView.setBackgroundResource(R.drawable.window_dot_unselected);
				pointsLinear.addView(mImageView, linearParams);
			}
		}
		
		private void showPage(int page)
		{
			// Pages out of range are ignored, which includes every page when mPageCount is 0.
			if(page > 0 && page <= mPageCount)
			{
				// An equal page, as in the first showPage(1), counts as forward, so focus goes to
				// the first slot.
				if(page>= mCurrentPage)
				{
					isToNext = true;
				}else
					isToNext =false;
				mCurrentPage = page;
				// Hides every slot first, so slots past the end of the list stay hidden on a short
				// last page.
				for (int i = 0; i < textviews.length; i++) {
					textviews[i].setVisibility(View.INVISIBLE);
				}
				// Cancel stays unfocusable until the runnable posted below has placed focus on a
				// slot, then it is made focusable again.
				cancelBtn.setFocusable(false);
				Log.v(TAG, "list.size():"+mAPPInfos.size());
				PackageManager pm=mContext.getPackageManager();
				for (int i = 0; i < ITEM_COUNT; i++) {
					// Index into the full list, for example page 2, slot 1 gives (2-1)*4+1 = 5.
					int item = (mCurrentPage - 1) * ITEM_COUNT + i;
					MyLog.logD(TAG, "updateView item:" + item);
					if (item < mAPPInfos.size()) {
						SupportApp mapInfo = mAPPInfos.get(item);
						Drawable mDrawable = null;
						// If the package is not found, mDrawable stays null and the app's own icon
						// resource is used instead.
						try {
							mDrawable = pm.getApplicationIcon(mapInfo.pkgname);
						} catch (PackageManager.NameNotFoundException e1) {
							e1.printStackTrace();
						}
						textviews[i].setVisibility(View.VISIBLE);
						textviews[i].setFocusable(true);
						Drawable top =mDrawable;
						if(mDrawable == null)
						{
							top = getResources().getDrawable(R.drawable.icon);
						}
						// Bounds must be set by hand because setCompoundDrawables draws the
						// drawable with the bounds it already has, here 80 by 80 pixels.
						top.setBounds(0,0,80,80);
						textviews[i].setCompoundDrawables(null, top, null, null);			
						textviews[i].setText(mapInfo.appname);
					} else {
						textviews[i].setVisibility(View.INVISIBLE);
					}
				}
				
				
				// Highlights the dot at index mCurrentPage-1; this relies on initData having added
				// mPageCount children.
				for(int i =0;i<mPageCount;i++)
				{
					View botView = pointsLinear.getChildAt(i);
					Log.v(TAG, "page>> "+mCurrentPage);
					if( i== (mCurrentPage -1))
					{
						botView.setBackgroundResource(R.drawable.window_dot_selected);
					}else
					{
						botView.setBackgroundResource(R.drawable.window_dot_unselected);
					}
				}
				
				// A Handler on the calling thread sets focus 1 ms later, after this pass's
				// visibility changes: the first slot after a forward turn, the last slot (index 3)
				// after a backward one.
				Handler mHandler = new Handler();		
				mHandler.postDelayed(new Runnable() {	
					@Override
					public void run() {
						if(isToNext){
							textviews[0].setFocusable(true);
							textviews[0].requestFocus();
						}else
						{
							textviews[textviews.length-1].setFocusable(true);
							textviews[textviews.length-1].requestFocus();
						}
						cancelBtn.setFocusable(true);
						
					}
				}, 1);
			}
		}

		@Override
		public void onClick(View view) {
			// Gets the slot index from the clicked view's id; this listener is attached only to
			// the four slots.
			int itemIdx = 0;
			switch (view.getId()) {
			case R.id.app_choose_text_one:
				itemIdx = 0;
				break;
			case R.id.app_choose_text_two:
				itemIdx = 1;
				break;
			case R.id.app_choose_text_three:
				itemIdx = 2;
				break;
			case R.id.app_choose_text_four:
				itemIdx = 3;
				break;
			}

			// Maps the slot back into the full list the same way showPage does, for example page
			// 3, slot 0 gives 8.
			int realItemIdx = (mCurrentPage - 1) * ITEM_COUNT + itemIdx;
			// The window is removed before the callback runs, while mAPPInfos and mCurrentPage
			// still hold their values.
			MultiSelectView.this.dismiss();
			mIDOApp.onDo(mAPPInfos.get(realItemIdx));
		}
		
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			int keyCode = event.getKeyCode();
			// Back and Escape are consumed on key down and handled on key up, so each press acts
			// once.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				MyLog.logD(TAG, "dispatchKeyEvent keyCode=" + keyCode + "  view="+view);
				if (keyCode == KeyEvent.KEYCODE_BACK
						|| keyCode == KeyEvent.KEYCODE_ESCAPE) {
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					// Turns pages only from an edge slot; in both directions the event still goes
					// on to super afterwards.
					if (textviews[0].isFocused() && mCurrentPage > 1) {
						showPage(mCurrentPage - 1);
					}
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					if (textviews[3].isFocused() && mCurrentPage < mPageCount) {
						showPage(mCurrentPage + 1);
					}
				}
				
				
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						|| keyCode == KeyEvent.KEYCODE_ESCAPE) {
					// Back on key up closes the overlay and calls XiriCore exit without notifying
					// IDoApp.
					dismiss();
					XiriCore.getInstance(mContext).exit();
					return true;
				}
			} 
			return super.dispatchKeyEvent(event);
		}

			
	} 
	
	/**
	 * Receives the app the user picked, after its window has been removed.
	 */
	public interface IDoApp
	{
		void onDo(SupportApp mAppInfo);
	}
}

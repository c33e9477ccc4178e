/*
 * Keeps at most one overlay view attached to the window manager, tracked through mCurrentOSDView
 * and each view's isAdded flag. showOsdView calls onStart and detaches a different current view,
 * calling its onStop. It then adds the new view and bumps a static counter. pushOsdView stores
 * views with their params in a list used as a stack, and popOsdView re-shows the top entry and
 * removes it. Exceptions from window operations are caught and dropped.
 */
package tv.yuyin.app.epg;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import tv.yuyin.utility.MyLog;

public class ViewManager{
	/**
	 * Created by the first getViewManager call; later calls return it whatever context they pass.
	 */
	private static ViewManager mViewManager = null;
	private WindowManager mWindowManager = null;
	private Context mContext;
	private List<OsdView> mViewList = null;
	private OsdBaseView mCurrentOSDView;
	private static String TAG = "ViewManager";
	/**
	 * Static and raised once per successful addView in showOsdView, so after three adds
	 * getWindowId returns "3".
	 */
	private static int mWindowId = 0;
	
	public ViewManager(Context context)
	{
		mContext = context;
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mViewList = new ArrayList<OsdView>();
    }
	
	public int getOsdViewSize()
	{
		return mViewList!=null?mViewList.size():0;
	}
	
	public static ViewManager getViewManager(Context context)
	{
		if(mViewManager==null)
		{
			MyLog.logD(TAG, "mViewManager is null");
			mViewManager = new ViewManager(context);
		}
		else
		{
			MyLog.logD(TAG, "mViewManager is not null");
		}
		return mViewManager;
	}
	
	public void pushOsdView(OsdBaseView view, WindowManager.LayoutParams params)
	{
		MyLog.logD(TAG, "pushOsdView");
		mViewList.add(new OsdView(view,params));
	}
	
	/**
	 * The top entry is shown before it is removed, so a pop both displays and returns the last
	 * pushed view. It returns null when the stack is empty.
	 */
	public OsdView popOsdView()
	{
		MyLog.logD(TAG, "popOsdView");
		if(mViewList!=null && mViewList.size()>0)
		{
			showOsdView(mViewList.get(mViewList.size()-1).view,mViewList.get(mViewList.size()-1).params);
			OsdView view = mViewList.get(mViewList.size()-1);
			mViewList.remove(mViewList.size()-1);
			return view;
		}
		return null;
	}
	
	/**
	 * Both screen methods read fresh metrics from the default display on each call.
	 */
	public float getScreenWidth()
	{
		final DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);  
		return dm.widthPixels;
	} 
	
	public float getScreenHeight()
	{
		final DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);  
		return dm.heightPixels;
	} 
	
	public String getWindowId()
	{
		return mWindowId+"";
	}
	
	public void showOsdView(OsdBaseView view, WindowManager.LayoutParams params)
	{
		MyLog.logD(TAG, "ViewManager showOsdView...");	
		try
		{
			// 显示前先调用onStart
			view.onStart();
			// 操作当前显示的图层
			if(mCurrentOSDView != null)
			{
				if(mCurrentOSDView != view) // 如果当前层不是要显示的view 移除当前层
				{
					if(mCurrentOSDView.isAdded)
					{			
						mCurrentOSDView.onStop();
						mWindowManager.removeView(mCurrentOSDView);
						mCurrentOSDView.isAdded = false;
					}
					// Cleared even when the old view was not attached, so the add step below can
					// go ahead.
					mCurrentOSDView = null;
				}
				else
				{
					return ;
				}
			}
			// 操作要显示的图层
			if(mCurrentOSDView == null && view !=null && !view.isAdded)
			{
				mWindowId++;
				mWindowManager.addView(view, params);
				view.isAdded = true;
				mCurrentOSDView = view;
				MyLog.logD(TAG, "addView "+mCurrentOSDView.getTag());
			}
		}
		catch(Exception e){
			return;
		}
	}
	
	// 移除当前层
	public void unShowCurrentOsdView()
	{
		// Unlike the swap in showOsdView, this detaches the view without calling onStop.
		MyLog.logD(TAG, "ViewManager.unShowOsdView "+(mCurrentOSDView == null ? "mCurrentview is null" : "mCurrentView is not null  and mCurrentView is "+mCurrentOSDView.toString()));
		try
		{
			if(mCurrentOSDView != null && mCurrentOSDView.isAdded)
			{
				mWindowManager.removeView(mCurrentOSDView);
				mCurrentOSDView.isAdded = false;
				mCurrentOSDView = null;
			}
		}
		catch(Exception e)
		{
			return ;
		}
	}
	
	/**
	 * onStop is called on any non-null view, even one that is not current. The method returns true
	 * only when that view was current and attached, and it detaches it.
	 */
	public Boolean unShowOsdView(OsdBaseView view)
	{
		MyLog.logD(TAG, "ViewManager.unShowOsdView "+(mCurrentOSDView == null ? "mCurrentview is null" : "mCurrentView is not null  and mCurrentView is "+mCurrentOSDView.getTag()));
			if(view != null) // 如果移除view不为空，调用onstop
			{
				view.onStop();
			}	
			try
			{
				if(mCurrentOSDView == view && view.isAdded)
				{
					mWindowManager.removeView(view);
					view.isAdded = false;
					mCurrentOSDView = null;
					return true;
				}
			}
			catch(Exception e)
			{
				return false;
			}
			return false;
	}
	
	/**
	 * The current view is detached without onStop. A failure while removing it is ignored, so the
	 * activity still starts.
	 */
	public void startActivity(Intent intent)
	{
		MyLog.logD(TAG, "startActivity");
		try
		{
			if(mCurrentOSDView != null && mCurrentOSDView.isAdded)
			{
				mWindowManager.removeView(mCurrentOSDView);
				mCurrentOSDView.isAdded = false;
				mCurrentOSDView = null;
			}
		}
		catch(Exception e){}	
		mContext.startActivity(intent);
	}
	
}

/*
 * Process-wide manager that keeps one OSD view attached to the window through WindowManager, plus
 * a stack of saved view and params pairs. showOsdView replaces the attached view, and pushOsdView
 * saves a pair for later. popOsdView re-shows the newest saved pair and removes it. unShowOsdView
 * detaches a view only if it is the current one. Each view's attached flag is kept in step with
 * mCurrentView, so this class doesn't add a view that is already attached.
 */
package tv.yuyin.app.epg;

import android.content.Context;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import tv.yuyin.net.Logger;

public final class OsdViewManager
{
  private static String TAG = "ViewManager";
  private static OsdViewManager sInstance;
  private static int sShowCount = 0;
  private Context mContext;
  private OsdBaseView mCurrentView;
  private List mOsdViews;
  private WindowManager mWindowManager;

  private OsdViewManager(Context context)
  {
    this.mContext = context;
    this.mWindowManager = ((WindowManager)this.mContext.getSystemService("window"));
    this.mOsdViews = new ArrayList();
  }

  /**
   * The first caller's context is kept for the process; contexts passed on later calls are
   * ignored.
   */
  public static OsdViewManager getInstance(Context context)
  {
    if (sInstance == null)
    {
      Logger.debug(TAG, "mViewManager is null");
      sInstance = new OsdViewManager(context);
    }
    else
    {
      Logger.debug(TAG, "mViewManager is not null");
    }
    return sInstance;
  }

  /**
   * Works last in, first out: the newest pushed pair is shown, then removed and returned. It
   * returns null when the stack is empty.
   */
  public final OsdWindow popOsdView()
  {
    OsdWindow osdWindow;
    Logger.debug(TAG, "popOsdView");
    if ((this.mOsdViews != null) && (this.mOsdViews.size() > 0))
    {
      showOsdView(((OsdWindow)this.mOsdViews.get(-1 + this.mOsdViews.size())).view, ((OsdWindow)this.mOsdViews.get(-1 + this.mOsdViews.size())).params);
      osdWindow = (OsdWindow)this.mOsdViews.get(-1 + this.mOsdViews.size());
      this.mOsdViews.remove(-1 + this.mOsdViews.size());
    }
    else
    {
      osdWindow = null;
    }
    return osdWindow;
  }

  /**
   * Counts the views actually added to the window, returned as a string.
   */
  public static String getShowCount()
  {
    return "" + sShowCount;
  }

  public final void showOsdView(OsdBaseView osdView, WindowManager.LayoutParams params)
  {
    Logger.debug(TAG, "ViewManager showOsdView...");
    // Exceptions from the view callbacks or WindowManager are swallowed. A failure after the old
    // view was removed leaves no current view.
    try
    {
      // onShow runs before any replacement, even when this view is already the attached one.
      osdView.onShow();
      // only one OSD view is attached to the window at a time
      if ((this.mCurrentView != null) && (this.mCurrentView != osdView))
      {
        if (this.mCurrentView.attached)
        {
          this.mCurrentView.onHide();
          this.mWindowManager.removeView(this.mCurrentView);
          this.mCurrentView.attached = false;
        }
        this.mCurrentView = null;
      }
      // When osdView is already the current attached view, mCurrentView is still set here, so
      // nothing is added again.
      if ((this.mCurrentView == null) && (osdView != null) && (!osdView.attached))
      {
        sShowCount++;
        this.mWindowManager.addView(osdView, params);
        osdView.attached = true;
        this.mCurrentView = osdView;
        Logger.debug(TAG, "addView " + this.mCurrentView.getTag());
      }
    }
    catch (Exception e)
    {
    }
  }

  public final void pushOsdView(OsdBaseView osdView, WindowManager.LayoutParams params)
  {
    Logger.debug(TAG, "pushOsdView");
    this.mOsdViews.add(new OsdWindow(osdView, params));
  }

  /**
   * Calls onHide for any non-null view. The view is removed, and true returned, only when it is
   * the current view and attached. A null view returns false.
   */
  public final Boolean unShowOsdView(OsdBaseView osdView)
  {
    Logger.debug(TAG, "ViewManager.unShowOsdView " + ((this.mCurrentView == null) ? "mCurrentview is null" : new StringBuilder("mCurrentView is not null  and mCurrentView is ").append(this.mCurrentView.getTag()).toString()));
    Boolean result = Boolean.valueOf(false);
    if (osdView != null)
    {
      osdView.onHide();
    }
    try
    {
      if ((this.mCurrentView == osdView) && (osdView.attached))
      {
        this.mWindowManager.removeView(osdView);
        osdView.attached = false;
        this.mCurrentView = null;
        result = Boolean.valueOf(true);
      }
      return result;
    }
    catch (Exception e)
    {
      return result;
    }
  }
}

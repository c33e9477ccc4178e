/*
 * Process-wide tracker of the foreground activity. Below API 21 it polls running tasks, both in
 * PollTopActivityTask and directly inside the getters. From API 21 it sends GETTOPACTIVITY through
 * PluginConfig, and its cached names change only when updateTopActivity is called. Changes reach
 * TopActivityListeners through TopActivityHandler or directly from updateTopActivity, and both
 * paths share pkgName and clsName to drop repeats.
 */
package tv.yuyin.net;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class TopActivityManager
{
  private static TopActivityManager instance = null;
  Context context;
  ActivityManager activityManager;
  ComponentName topActivity;
  /**
   * Values the getters return: empty until first known, and kept when a later lookup finds no
   * task.
   */
  private String topPkgName = "";
  private String topClsName  = "";
  /**
   * Last pair reported to listeners, used for repeat detection by TopActivityHandler and
   * updateTopActivity.
   */
  String pkgName = "";
  String clsName = "";
  List listeners;
  Handler handler;
  private int sdkVersion = -1;
  
  private TopActivityManager(Context context)
  {
    this.context = context;
    this.activityManager = ((ActivityManager)this.context.getSystemService("activity"));
    this.sdkVersion = Integer.parseInt(Build.VERSION.SDK);
    // The handler binds to the looper of the thread that first calls getInstance, so that thread
    // needs one; polled changes reach listeners on that thread.
    this.handler = new TopActivityHandler(this);
    if (this.sdkVersion < 21)
    {
      new Thread(new PollTopActivityTask(this)).start();
    }
    else 
    {
        this.handler.post(new InitTopActivityTask(this));
    }
  }
  
  
  /**
   * Only the first call's context is kept; contexts passed later are ignored.
   */
  public static TopActivityManager getInstance(Context context)
  {
    if (instance == null) {
      instance = new TopActivityManager(context);
    }
    return instance;
  }
  
  public final String getTopActivityPkgName()
  {
    // Below API 21 each call queries the top task and refreshes the cached name. From API 21 the
    // cached name is returned as is; while it is empty and one of the two system packages is
    // installed, a fetch is posted, so calls return "" until updateTopActivity fills it.
    if (this.sdkVersion < 21)
    {
        if ((this.activityManager.getRunningTasks(1) != null) && (this.activityManager.getRunningTasks(1).size() > 0)) {
          this.topActivity = ((ActivityManager.RunningTaskInfo)this.activityManager.getRunningTasks(1).get(0)).topActivity;
        }
        if (this.topActivity != null) {
            this.topPkgName = this.topActivity.getPackageName();
        }
    }
    else if (TextUtils.isEmpty(this.topPkgName))
    {
      if ((DisplayUtil.isPackageInstalled(this.context, "com.iflytek.xiri2.system")) || (DisplayUtil.isPackageInstalled(this.context, "tv.yuyin.system"))) {
        this.handler.post(new PkgFetchTask(this));
      }
    }
    Logger.debug("TopActivityManager", "getTopActivityPkgName = " + this.topPkgName);
    return this.topPkgName;
  }
  
  public final String getTopActivityClsName()
  {
    // From API 21 a fetch is posted only while topPkgName is empty; otherwise the cached class
    // name is returned unchanged.
    if (this.sdkVersion < 21)
    {
        if ((this.activityManager.getRunningTasks(1) != null) && (this.activityManager.getRunningTasks(1).size() > 0)) {
          this.topActivity = ((ActivityManager.RunningTaskInfo)this.activityManager.getRunningTasks(1).get(0)).topActivity;
        }
        if (this.topActivity != null) {
            this.topClsName = this.topActivity.getClassName();
        }
    }
    else
      if (TextUtils.isEmpty(this.topPkgName)) {
        if ((DisplayUtil.isPackageInstalled(this.context, "com.iflytek.xiri2.system")) || (DisplayUtil.isPackageInstalled(this.context, "tv.yuyin.system")))
        {
          this.handler.post(new ClsFetchTask(this));
        }
      }
    Logger.debug("TopActivityManager", "getTopActivityClsName = " + this.topClsName);
    return this.topClsName;
  }
  
  /**
   * Queries the top task on every call at any API level without touching the cache, and returns
   * null when no task is reported.
   */
  public final String getTopClsNameDirect()
  {
    ComponentName topComponent;
    if ((this.activityManager.getRunningTasks(1) != null) && (this.activityManager.getRunningTasks(1).size() > 0)) {
      topComponent = ((ActivityManager.RunningTaskInfo)this.activityManager.getRunningTasks(1).get(0)).topActivity;
    } else {
      topComponent = null; 
    }
   String cls = null;
    if (topComponent != null) {
      cls = topComponent.getClassName();
    }
    Logger.debug("TopActivityManager", "getTopActivityClsNameInner = " + cls);
    return cls;
  }
  
  /**
   * A repeat of the current pair returns early; otherwise both cached pairs are replaced and
   * listeners are called synchronously on the caller's thread in add order. A null class name
   * throws NullPointerException at the comparison.
   */
  public final void updateTopActivity(String paramString1, String paramString2)
  {
    if ((paramString2.equals(this.topClsName)) && (paramString1.equals(this.topPkgName))) {
      return;
    }
    this.topPkgName = paramString1;
    this.topClsName = paramString2;
    this.pkgName = paramString1;
    this.clsName = paramString2;
    if ((this.listeners != null) && (this.listeners.size() > 0)) {
      for (int i = 0;i < this.listeners.size(); i++) {
          ((TopActivityListener)this.listeners.get(i)).onTopActivityChanged(paramString1, paramString2);
      }
    }
  }
  
  /**
   * The list is created lazily; a listener added twice is called twice, and each removeListener
   * call drops one occurrence.
   */
  public final void addListener(TopActivityListener listener)
  {
    if (this.listeners == null) {
      this.listeners = new ArrayList();
    }
    this.listeners.add(listener);
  }
  
  public final void removeListener(TopActivityListener listener)
  {
    if (this.listeners != null) {
      this.listeners.remove(listener);
    }
  }
}

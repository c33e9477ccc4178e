/*
 * Keeps one lazily created ApkInstallView and shows it as a centered overlay window through
 * WindowManager. show fills in the view and adds it only when it is not already shown, and dismiss
 * removes it only when it is shown, so repeated calls of either method do nothing. Each successful
 * show is reported to Collector as "pluginView".
 */
package tv.yuyin.systemplugin;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import tv.yuyin.collect.Collector;
import tv.yuyin.utility.MyLog;

public class CustomInstallPlugin {
  
  private static final String TAG = "SystemControllerInstalledView";
  
  private boolean mIsShow = false;
  
  /**
   * Set only on the first getInstance call; contexts passed in later calls are ignored.
   */
  private static Context mContext;
  public WindowManager windowManager;
  public WindowManager.LayoutParams wmParamsMain;
  
  private static CustomInstallPlugin mCustomInstallPlugin;
  
  public ApkInstallView mApkInstallView;
  
  private CustomInstallPlugin(Context context)
  {
    windowManager = (WindowManager) context
        .getSystemService(context.WINDOW_SERVICE);
    mApkInstallView = new ApkInstallView(context);
    // The field has no initializer, so this block runs on every construction.
    if (wmParamsMain == null)
    {
      wmParamsMain = new WindowManager.LayoutParams();
      wmParamsMain.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
      // TYPE_PHONE makes a system overlay window, which lets the prompt appear without an
      // activity.
      wmParamsMain.type = WindowManager.LayoutParams.TYPE_PHONE;
      wmParamsMain.format = 1;
      wmParamsMain.gravity = Gravity.CENTER;
      wmParamsMain.y = 0;
      wmParamsMain.x = 0;
      wmParamsMain.alpha = 1.0f;
    }
  }
  
  public static CustomInstallPlugin getInstance(Context context)
  {
    if (mCustomInstallPlugin == null)
    {
      mCustomInstallPlugin = new CustomInstallPlugin(context);
      mContext = context;
    }
    return mCustomInstallPlugin;
  }
  
  public void dismiss()
  {
    if (mIsShow)
    {
      windowManager.removeView(mApkInstallView);
      mIsShow = false;
    }
  }
  
  public void show(String apkname, String title, String content)
  {
    // While the prompt is shown, further calls are ignored, so its text and apk name can only
    // change after dismiss.
    if (!mIsShow && mApkInstallView != null)
    {
      mIsShow = true;
      mApkInstallView.setTitle(title);
      mApkInstallView.setContent(content);
      mApkInstallView.setApkName(apkname);
      mApkInstallView.setDefaultFocus();
      // No width or height is set, so the default match-parent size applies and the prompt fills
      // the window.
      windowManager.addView(mApkInstallView, wmParamsMain);
      Collector.getInstance().reportView(
          "pluginView");
      MyLog.logD("CustomInstallPlugin", "--------->show");
    }
  }
  
}

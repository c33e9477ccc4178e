/*
 * Installs a bundled, system-signed plugin apk and reports when installation finishes. There are
 * three routes. The overlay's confirm button copies the apk and opens the package installer.
 * installSilently copies the apk and passes its path to XiriCore.runInSystem. installByThread
 * copies the apk and opens the installer from a worker thread. The first two routes poll the
 * package manager once a second through the shared Timer until the installed plugin's version
 * matches plugin_normal.apk in assets. They then report onOK, or onError once the wait limit is
 * passed, to the listener given to show, on the main thread. The static needInstall decides
 * whether any of this is needed.
 */
package tv.yuyin.systemplugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.device2.SystemSignApkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import tv.yuyin.R;
import tv.yuyin.utility.MyLog;
import tv.yuyin.utility.XiriUtil;

public class PluginInstaller
{
  private static final String TAG = "PluginInstaller";
  
  /**
   * Each failed poll increments waitcount, and an error fires once it exceeds 15. Polls run at 1
   * s, 2 s and so on, so the 16th failed poll, about 16 s in, ends the wait.
   */
  private static final int WAITMAX = 15;
  
  public interface OnInstallCompleteListener
  {
    public void onOK();
    
    public void onError();
  }
  
  private static PluginInstaller instance = null;
  
  private boolean isInstalling = false;
  
  private Context                mContext        = null;
  private View                   mView           = null;
  private WindowManager.LayoutParams mWParams    = null;
  private WindowManager          mWindowManager  = null;
  
  private boolean                isShowing       = false;
  /**
   * These defaults stay in place when plugin_normal.apk cannot be read, and the polls then compare
   * against them.
   */
  private String                 currentVersionName  = "";
  private int                    currentVersionCode  = -1;
  private OnInstallCompleteListener      installlsn    = null;
  
  /**
   * Bound to the main looper so listener callbacks and state resets, triggered from the Timer
   * thread, run on the main thread.
   */
  private Handler                mHandler        = new Handler(Looper.getMainLooper());

  private int                    waitcount       = 0;
  
  /**
   * One Timer is shared by both polling routes. A task stops itself with cancel(), and the timer
   * stays usable.
   */
  private Timer                  mTimer          = new Timer();
  
  /**
   * This is the asset copied and installed. The version the polls compare against comes from
   * plugin_normal.apk, not from this name.
   */
  private String currentSystemSignApkName;
  
  private PluginInstaller(Context context)
  {
    mContext = context;
    currentSystemSignApkName = SystemSignApkManager.getInstance(mContext).getCurrentSystemSignApkName();
    
    PackageInfo pi = XiriUtil.getAssetsApkPackageInfo(context,"plugin_normal.apk");
    
    if(pi!=null)
    {
        currentVersionCode = pi.versionCode;
        currentVersionName = pi.versionName;
    }
    
    mView = LayoutInflater.from(mContext).inflate(R.layout.plugin_install_view, null, false);
    
    mWParams = new WindowManager.LayoutParams();
    mWParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
    mWParams.type = WindowManager.LayoutParams.TYPE_PHONE;
    mWParams.format = 1;
    mWParams.gravity = Gravity.CENTER;
    mWParams.y = 0;
    mWParams.x = 0;
    mWParams.alpha = 1.0f;
    // Unlike the CustomInstallPlugin overlay, this prompt wraps its content instead of filling the
    // window.
    mWParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
    mWParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

    initView();
  }
  
  public static PluginInstaller getInstance(Context context)
  {
    if (instance == null)
    {
      instance = new PluginInstaller(context);
    }
    return instance;
  }

  private TextView confirmbtn;
  private TextView cancelbtn;
  
  private void initView()
  {
      confirmbtn = (TextView)mView.findViewById(R.id.plugininstall_confirm_btn);
      cancelbtn = (TextView)mView.findViewById(R.id.plugininstall_cancel_btn);
      confirmbtn.setOnClickListener(listener);
      cancelbtn.setOnClickListener(listener);
  }
  
  /**
   * A call while the prompt is shown is ignored, including its listener. installSilently takes no
   * listener, so its outcome goes to whatever listener show last stored and no outcome has cleared
   * yet.
   */
  public void show(OnInstallCompleteListener lsn)
  {
    if (!isShowing)
    {
      MyLog.logD(TAG, "PluginInstallView show");
      mWindowManager.addView(mView, mWParams);
      confirmbtn.requestFocus();
      installlsn = lsn;
      isShowing = true;
    }
  }
  
  public void dismiss()
  {
    if (isShowing)
    {
      MyLog.logD(TAG, "PluginInstallView dismiss");
      mWindowManager.removeView(mView);
      isShowing = false;
    }
  }
  
  private View.OnClickListener listener = new View.OnClickListener()
  {
    
    @Override
    public void onClick(View v)
    {
      switch (v.getId())
      {
        case R.id.plugininstall_confirm_btn:
          // The prompt is removed before the copy and the installer launch.
          dismiss();
          boolean isCopyOK = copyApkFromAssets(mContext, currentSystemSignApkName);
          if (isCopyOK)
          {
            File mFile = new File(mContext.getFilesDir().getPath(),
                currentSystemSignApkName);
            Uri uri = Uri.fromFile(mFile);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            
            mContext.startActivity(intent);
            // Marks an install in progress so installSilently and installByThread return early
            // until onInstallOK or onInstallError resets it.
            isInstalling = true;
            
            TimerTask mTast = new TimerTask()
            {
              
              @Override
              public void run()
              {
                MyLog.logD(TAG, "wait for install, waitcount="+waitcount);
                try{
                    // getPackageInfo throws when the package is absent; the catch counts that as a
                    // failed poll.
                    PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(
                        "com.iflytek.xiri2.system",
                        PackageManager.GET_SIGNATURES);
                    if (packageInfo != null)
                    {
                      int versionCode = packageInfo.versionCode;
                      String versionName = packageInfo.versionName;

                      // Both the code and the name must equal the asset's. An installed plugin
                      // with any other version, even a newer one, keeps the poll waiting until the
                      // limit.
                      if (versionCode==currentVersionCode && currentVersionName.equals(versionName))
                      {
                        onInstallOK();
                        // Cancels only this task; later schedules on mTimer still work.
                        cancel();
                        return;
                      }
                    }
                }catch(Exception e){
                  e.printStackTrace();
                }
                
                // waitcount is a field shared with the silent route, and only the outcome handlers
                // reset it.
                waitcount++;
                if(waitcount>WAITMAX)
                {
                  onInstallError();
                  cancel();
                }
              }
            };
            
            mTimer.schedule(mTast, 1000, 1000);
          }
          
          break;
        case R.id.plugininstall_cancel_btn:
          dismiss();
          break;
      }
      
    }
  };
  
  /**
   * Same copy as ApkInstallView's: true only after all bytes are written, false after any
   * IOException. The output name is currentSystemSignApkName, which equals apkName at every call
   * site here.
   */
  private boolean copyApkFromAssets(Context context, String apkName)
  {
    boolean copyIsFinish = false;
    try
    {
      InputStream is = context.getAssets().open(apkName);
      File file = new File(context.getFilesDir() + File.separator + apkName);
      if (!file.exists())
      {
        file.createNewFile();
      }
      FileOutputStream fos = context.openFileOutput(
          currentSystemSignApkName, Context.MODE_WORLD_READABLE);
      byte[] temp = new byte[4096];
      int i = 0;
      while ((i = is.read(temp)) > 0)
      {
        fos.write(temp, 0, i);
      }
      fos.close();
      is.close();
      copyIsFinish = true;
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }

    return copyIsFinish;
  }
  
  /**
   * 根据语音插件的版本号判断是否需要安装系统插件
   * 
   * @param context
   * @return 返回true时需要安装，否则不需要安装
   */
  public static boolean needInstall(Context context)
  {
    // These stay -1 and "" when the plugin is not installed, and -1 forces the install condition
    // below.
    int versionCode = -1;
    String versionName = "";
    try
    {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
          "com.iflytek.xiri2.system", PackageManager.GET_SIGNATURES);
      versionCode = packageInfo.versionCode;
      versionName = packageInfo.versionName;
    }
    catch(Exception e){
      MyLog.logD(TAG, "未安装插件");;
    }
    int pluginVersionCode = SystemSignApkManager.getInstance(context).getLastVersionCode();
    String pluginVersionName = SystemSignApkManager.getInstance(context).getLastVersionName();
    MyLog.logD(TAG, "originpluginVersionCode="+versionCode + ", newpluginVersionCode="+pluginVersionCode+", pluginVersionName="+pluginVersionName);
    boolean result = false;
    // An install is needed when the plugin is absent, has an older code, or has a different name.
    // Example: installed 5/"1.5" against latest 6/"1.6" gives true, and installed 7/"1.6" against
    // 6/"1.6" gives false.
    if(versionCode==-1 || versionCode < pluginVersionCode || !versionName.equals(pluginVersionName))
    {
      String curApkName = SystemSignApkManager.getInstance(context).getCurrentSystemSignApkName();
      // An empty apk name means there is nothing to install, so the result stays false.
      if(!"".equals(curApkName))
      {
        result = true;
      }
    }
      
    return result;
  }
  
  public void installSilently()
  {
    if(!isInstalling)
    {
      boolean isCopyOK = copyApkFromAssets(mContext, currentSystemSignApkName);
      if(!isCopyOK)
      {
        MyLog.logE(TAG,"copyApkFromAssets error.");
        return;
      }
      // Set only after a successful copy, so a failed copy leaves later calls free to retry.
      isInstalling = true;
      
      final String newpath = mContext.getFilesDir().getAbsolutePath() + File.separator + currentSystemSignApkName;
      MyLog.logD(TAG,"install plugin Silently. newpath="+newpath);
      Bundle mBundle = new Bundle();
      mBundle.putString("path", newpath);
      // Sends the copied file's path under the "path" key with the "SILENCEINSTALL" command.
      // Nothing is returned here, so the outcome is known only through the polling below.
      XiriCore.getInstance(mContext).runInSystem(mBundle, "SILENCEINSTALL");
      TimerTask mTast = new TimerTask()
      {
        @Override
        public void run()
        {
          MyLog.logD(TAG, "wait for installsilently, waitcount="+waitcount);
          try{
              PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(
                  "com.iflytek.xiri2.system",
                  PackageManager.GET_SIGNATURES);
              if (packageInfo != null)
              {
                int versionCode = packageInfo.versionCode;
                String versionName = packageInfo.versionName;
                
                if (versionCode==currentVersionCode && currentVersionName.equals(versionName))
                {
                  onInstallOK();
                  cancel();
                  return;
                }
              }
          }catch(Exception e){
            e.printStackTrace();
          }
          
          waitcount++;
          if(waitcount>WAITMAX)
          {
            onInstallError();
            cancel();
          }
        }
      };
      
      mTimer.schedule(mTast, 1000, 1000);
    }
  }
  
  /**
   * Without the system plugin (TVs whose own manager installs packages): copies the apk on a
   * worker thread and hands it to the package installer, whose result comes back as the
   * "com.android.packageinstaller.PackageInstall" broadcast.
   */
  public void installByThread()
  {
    // Returns early while another route is installing. This route never sets isInstalling and
    // schedules no poll, so no listener callback follows from it.
    if (isInstalling)
    {
      return;
    }
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        // The copy runs on the worker thread, keeping file I/O off the caller's thread.
        if (!copyApkFromAssets(mContext, currentSystemSignApkName))
        {
          MyLog.logE(TAG, "copyApkFromAssets error.");
          return;
        }
        File mFile = new File(mContext.getFilesDir().getPath(), currentSystemSignApkName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(mFile), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
      }
    }).start();
  }

  /**
   * Posted to the main thread. It resets waitcount so the next poll starts from zero, clears
   * isInstalling, and drops the listener so each listener hears at most one outcome.
   */
  private void onInstallOK(){
    mHandler.post(new Runnable(){

      @Override
      public void run()
      {
        if (installlsn != null){
          installlsn.onOK();
          MyLog.logD(TAG, "install OK!");
        }
        waitcount = 0;
        isInstalling  = false;
        installlsn = null;
      }
      
    });
  }
  
  /**
   * Mirrors onInstallOK with onError, applying the same resets after the wait limit is passed.
   */
  private void onInstallError(){
    mHandler.post(new Runnable(){

      @Override
      public void run()
      {
        if (installlsn != null){
          installlsn.onError();
          MyLog.logD(TAG, "install Error!");
        }
        waitcount = 0;
        isInstalling  = false;
        installlsn = null;
      }
      
    });
  }
}

/*
 * Base for wrappers around one external app, identified by its package name. The constructor
 * records the package, preset name, id and plugin flag. If the package is installed, it then runs
 * the subclass's init() at once; otherwise it registers an install listener with
 * AppChangeRegistry. Subclasses supply init() and getMinSupportVersion(), and the helpers here
 * read the installed version, icon and label through PackageManager and build a download address.
 * runInSys stamps a bundle with the concrete class name under "classname", the key
 * ExtendManager.runFromSys reads to pick the class whose static runFromSys it calls.
 */
package tv.yuyin.app.extend;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.xiri.AppChangeRegistry;
import com.iflytek.xiri.DeviceInfo;
import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;

public abstract class ExtendApp {

    protected Context mContext;
    String packageName; //包名
    private String appID;
    private String appName;// 预设应用名字
    private Drawable icon = null;//图标

    private boolean needSysPlugin = false;//是否依赖于系统插件

    /**
     * Taken from the runtime class, so logs carry the concrete subclass's simple name rather than
     * ExtendApp.
     */
    protected String TAG = this.getClass().getSimpleName();
    
    /**
     * init() is called from inside this constructor, so it runs before the subclass constructor
     * body and before any subclass field initializers; an init() override cannot rely on its own
     * class's fields being set yet. When the package is missing, the listener holds this instance
     * and is registered for pacName.
     */
    protected ExtendApp(Context context, String pacName, String appName, String appID, boolean needPlugin ) {
        this.mContext = context;
        setAppInfo(pacName, appName, appID, needPlugin);
        
        if (isInstalled()) {
            Logger.info(TAG, packageName + " has already been installed, call init()");
            init();
        } else {
            //如果没安装要注册监听
            AppChangeRegistry.addAppListener(pacName, true, new AppInstallListener(this), true);
        }
    }
    
    /**
     * do some init work here
     * ExtendApp be ready, when init is called
     */
    protected abstract void init();


    /**
     * 获取支持推点插件的最小版本
     */
    protected abstract int getMinSupportVersion();
    
    /**
     * Prefers the installed package's own icon. When the package isn't installed, it falls back to
     * a bundled asset named app_icon/<package>.png. It returns null when neither is found, since
     * the IOException is only printed.
     */
    public Drawable getIcon(){
        if (icon != null) {
            return icon;
        }
        Drawable appIcon = null;
        PackageManager pm = mContext.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packInfo != null) {
            appIcon = packInfo.applicationInfo.loadIcon(pm);
        } else {
            AssetManager am = mContext.getResources().getAssets();
            String iconFilename = "app_icon/" + packageName + ".png";
            try {
                InputStream is = am.open(iconFilename);
                appIcon = Drawable.createFromStream(is, iconFilename);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return appIcon;
    }
    
    private void setAppInfo(String pacName, String appName, String appID,boolean needPlugin) {
        this.packageName = pacName;
        this.appName = appName;
        this.appID = appID;
        this.needSysPlugin = needPlugin;
    }
    
    /**
     * get the activity on top of the task
     */
    protected static ComponentName getTopActivity(Context context) {
        // Asks for at most one running task, the foreground one, and returns that task's top
        // activity component.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
        return info.topActivity;
    }
    
    public boolean isInstalled() {
        return AppUtil.isPackageInstalled(mContext, packageName);
    }
    
    /**
     * 判断这个APP 是否可用
     */
    public boolean isAvailable() {

        // An intent restricted to the package and carrying no action is resolved against its
        // activities. The app counts as available when at least one activity matches.
        PackageManager pkgManager = mContext.getPackageManager();

        Intent intent = new Intent();
        
        intent.setPackage(packageName);
        List<ResolveInfo> resloveinfos = pkgManager.queryIntentActivities(intent, 16);
        
        Logger.info("extendtest","Package: " + packageName + ", resloveinfos: " + resloveinfos.toString());

        if (resloveinfos == null || resloveinfos.isEmpty()) {
            return false;
        }

        return true;
    }
    
    /**
     * 获取安装包的下载地址
     */
    public String getDownloadURL() {
        // The server base comes from the system property tv.yuyin.download.server, with a built-in
        // default. The package tested first gets a fixed appstore path and no channel. For the
        // others, the path is /shop/ for one package and /pushinstall/ for the rest. The
        // URL-encoded dispatch channel is appended as dchannel, left empty when the device has
        // none. For example, package a.b with channel c gives
        // <server>/pushinstall/a.b.apk?dchannel=c.
        if ("com.stvgame.xiaoy".equals(packageName)){
            return System.getProperty("tv.yuyin.download.server", "http://download.example") + "/appstore/com.stvgame.xiaoy.apk";
        }else if(!TextUtils.isEmpty(DeviceInfo.getDispatchChannel(mContext))){
            if("com.yunos.tvtaobao".equals(packageName)){
                return System.getProperty("tv.yuyin.download.server", "http://download.example") + "/shop/" + packageName + ".apk?dchannel="+URLEncoder.encode(DeviceInfo.getDispatchChannel(mContext));
            }else{
                return System.getProperty("tv.yuyin.download.server", "http://download.example") + "/pushinstall/" + packageName + ".apk?dchannel="+URLEncoder.encode(DeviceInfo.getDispatchChannel(mContext)) ;
            }
        }else{
            if("com.yunos.tvtaobao".equals(packageName)){
                return System.getProperty("tv.yuyin.download.server", "http://download.example") + "/shop/" + packageName + ".apk?dchannel=";
            }else{
                return System.getProperty("tv.yuyin.download.server", "http://download.example") + "/pushinstall/" + packageName + ".apk?dchannel=";
            }
        }
    }
    
    /**
     * get app version
     */
    protected int getVersionCode() {
        // Stays -1 when the package isn't installed, so callers comparing against a minimum
        // version treat a missing app as too old.
        int versionCode = -1;
        
        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionCode;
    }

    /**
     * 用系统身份执行推点，包括系统级操作和跳转推点Activity
     */
    protected void runInSys(Bundle bundle) {
        // Without a valid system service, it only shows a toast asking for the system plugin to be
        // installed. Otherwise it adds the runtime subclass name under "classname" to the caller's
        // bundle, which the receiving side uses to load this class, and sends it as RUNINSYSTEM.
        if (!SystemSignApkManager.getInstance(mContext).isSystemServiceValid()) {
            Toast.makeText(mContext, "请先安装系统插件", Toast.LENGTH_SHORT).show();
            return;
        }
        bundle.putString("classname", getClass().getName());
        SystemSignApkManager.getInstance(mContext).sendAction(bundle, "RUNINSYSTEM");
        
    }

    public String getPackagename() {
        return packageName;
    }

    public String getAppid() {
        return appID;
    }

    /**
     * 获取人性化 App的名字
     */
    public String getAppname() {
        // Uses the label the system reports while the package is installed, and the preset name
        // passed to the constructor otherwise.
        return isInstalled() ? AppUtil.getAppLabel(mContext, packageName) : appName;
    }

    /**
     * 是否依赖于系统插件
     */
    public boolean NeedSysPlugin(){
        return needSysPlugin;
    }
    
}

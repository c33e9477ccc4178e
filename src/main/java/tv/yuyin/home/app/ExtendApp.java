/*
 * Base class for an external app that the launcher can hand video requests to. It holds the app's
 * package name, fallback name, id and a system-plugin flag. The constructor stores these, then
 * calls the subclass's init() at once if the package is installed, or otherwise registers an
 * InstallWatcher with ExtendManager so init() runs after installation. Helpers look up the icon,
 * version code, installed state and launchable activities through PackageManager, build a download
 * URL from the device channel, and pass a Bundle to the system service through
 * SystemSignApkManager.
 */
package tv.yuyin.home.app;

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

import com.iflytek.xiri.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;

import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;

public abstract class ExtendApp {
    private boolean needSysPlugin = false;
    protected String TAG = getClass().getSimpleName();
    String packageName;

    private String appName;

    private String appID;

    private Drawable icon = null;

    protected Context mContext;

    /**
     * init() runs inside the superclass constructor, before the subclass's field initializers, so
     * subclass init code cannot rely on its own instance fields being set.
     */
    protected ExtendApp(Context context, String packageName, String appName, String appID, boolean needSysPlugin) {
        this.mContext = context;
        setAppInfo(packageName, appName, appID,needSysPlugin);
        if (isInstalled()) {
            Logger.log("ExtendApp", this.packageName + " has already been installed, call init()");
            init();
        } else {
            ExtendManager.getInstance().addAppInstallLsn(packageName, new InstallWatcher(this));
        }
    }

    /**
     * Uses the installed package's icon if there is one, otherwise the bundled asset
     * app_icon/<package>.png. Returns null if neither loads.
     */
    public Drawable getIcon() {
        if (icon != null) {
            return icon;
        }
        Drawable drawable = null;
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A missing package is expected here; pi stays null and the asset lookup runs instead.
        if (pi != null) {
            drawable = pi.applicationInfo.loadIcon(pm);
        } else {
            AssetManager am = mContext.getResources().getAssets();
            String fileName = "app_icon/" + packageName + ".png";
            try {
                InputStream is = am.open(fileName);
                drawable = Drawable.createFromStream(is, fileName);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }

    private void setAppInfo(String packageName, String appName, String appID,boolean needSysPlugin) {
        this.packageName = packageName;
        this.appName = appName;
        this.appID = appID;
        this.needSysPlugin = needSysPlugin;
    }

    /**
     * Takes the first of at most one running task, the one in front, and returns its top activity.
     */
    protected static ComponentName getTopActivity(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo taskInfo = am.getRunningTasks(1).get(0);
        return taskInfo.topActivity;
    }

    public boolean isInstalled() {
        return AppUtil.isPackageInstalled(mContext, packageName);
    }

    /**
     * Unlike isInstalled, this checks whether any activity resolves for an intent limited to the
     * package. It returns true only for a non-null, non-empty result.
     */
    public boolean isAvailable() {
        PackageManager pm = mContext.getPackageManager();
        Intent intent = new Intent();
        intent.setPackage(packageName);
        List<ResolveInfo> resloveinfos = pm.queryIntentActivities(intent, 16);
        Logger.log("extendtest", "Package: "+packageName+", resloveinfos: "+resloveinfos.toString());
        return (resloveinfos != null && !resloveinfos.isEmpty());
    }

    protected abstract void init();

    protected abstract int getMinSupportVersion();

    /**
     * The device channel is URL-encoded as the dchannel query value. With no channel, the
     * parameter is left empty.
     */
    public String getDownloadURL() {
        String result;
        if (!TextUtils.isEmpty(DeviceInfo.getChannel(mContext))) {
            result = "http://apps.example/pushinstall/" + packageName
                    + ".apk?dchannel="
                    + URLEncoder.encode(DeviceInfo.getChannel(mContext));
        } else {
            result = "http://apps.example/pushinstall/" + packageName
                    + ".apk?dchannel=";
        }
        return result;
    }

    /**
     * Returns -1 when the package is not installed.
     */
    protected int getVersionCode() {
        int versionCode = -1;
        PackageManager pm = mContext.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (info != null) {
            versionCode = info.versionCode;
        }
        return versionCode;
    }

    /**
     * Without a valid system service, a short toast is shown and nothing is sent. Otherwise the
     * config gets the concrete subclass name under classname and is sent with the RUNINSYSTEM
     * command.
     */
    protected void runInSys(Bundle config) {
        SystemSignApkManager sysApkManager = SystemSignApkManager.getInstance(mContext);
        if (!sysApkManager.isSystemServiceValid()) {
            Toast.makeText(mContext,"", Toast.LENGTH_SHORT).show();
            return;
        } else {
            config.putString("classname",this.getClass().getName());
            SystemSignApkManager.getInstance(mContext);
            SystemSignApkManager.sendToSystem(config, "RUNINSYSTEM");
        }
    }

    public String getPackagename(){
        return this.packageName;
    }

    public String getAppid(){
        return this.appID;
    }

    /**
     * Installed apps report the label from the package manager; otherwise the name given at
     * construction is returned.
     */
    public String getAppname(){
        return isInstalled()?  AppUtil.getAppName(mContext,this.packageName):this.appName;
    }

    public boolean NeedSysPlugin(){
        return this.needSysPlugin;
    }
}

/*
 * Builds a map from package name to AppData on the scan thread's looper. Entries come from four
 * steps: root asset files for installed packages, installed applications whose global and local
 * configs are read after a signature or name trust check, remaining launchable apps with no
 * configs, and a fixed entry when yosChatJson is set. All steps write into a local map, and appMap
 * is assigned only once that map is complete. The shared scanVersion, bumped by ScanThread, is
 * compared with the message's arg1 before work, at each installed-app step and before publishing,
 * so a newer request abandons this scan.
 */
package tv.yuyin.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import tv.yuyin.ai.dispatch.AppData;
import tv.yuyin.net.DisplayUtil;
import tv.yuyin.net.Logger;
import tv.yuyin.trust.TrustChecker;

final class ScanHandler extends Handler
{
    @Override
    public final void handleMessage(Message msg)
    {
        // Only 65537 (0x10001, the value ScanThread posts) does work; any other message is
        // ignored.
        switch(msg.what)
        {
        default:
            return;
        
        case 65537: 
            // 期间有新的扫描请求则放弃本次扫描
            if(scanThread.scanner.scanVersion != msg.arg1)
            {
                return;
            }
            HashMap tmpMap = new HashMap();
            PackageManager pm = scanThread.scanner.context.getPackageManager();
            try
            {
                // Each root asset is read line by line and joined without separators; the package
                // name is the file name with the suffix removed.
                String fileNames[] = scanThread.scanner.context.getAssets().list("");
                for(int i = 0; i < fileNames.length; i++)
                {
                    String suffix = "";
                    String fileName = fileNames[i];
                    if(fileName.endsWith(suffix))
                    {
                        InputStream in = scanThread.scanner.context.getAssets().open(fileName);
                        if(in != null)
                        {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                            StringBuffer jsonBuffer = new StringBuffer();
                            String temp;
                            while((temp = reader.readLine()) != null)
                            {
                                jsonBuffer.append(temp);
                            }
                            String pkg = fileName.replace(suffix, "");
                            String appName = null;
                            try
                            {
                                // If the package is unknown, appName stays null; the
                                // isAppInstalled check below still decides whether an entry is
                                // added.
                                appName = (String)pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0));
                            }
                            catch(android.content.pm.PackageManager.NameNotFoundException e)
                            {
                                e.printStackTrace();
                            }
                            Logger.debug(scanThread.scanner.logTag, (new StringBuilder()).append("from xiri global=").append(jsonBuffer.toString()).append(" pkg=").append(pkg).toString());
                            if(DisplayUtil.isAppInstalled(scanThread.scanner.context, pkg))
                            {
                                // Asset entries are put first with true as the fifth argument, so
                                // the installed-app pass skips these packages through its
                                // containsKey checks.
                                tmpMap.put(pkg, new AppData(pkg, appName, jsonBuffer.toString(), null, true, scanThread.scanner.context));
                            }
                            reader.close();
                        }
                    }
                }

            }
            catch(Exception e)
            {
                // An exception from any asset ends the whole asset pass but keeps the entries
                // already put, and the scan goes on with installed apps.
                Logger.error(scanThread.scanner.logTag, "扫描xiri中的global出错");
                e.printStackTrace();
            }
            List infos = scanThread.scanner.context.getPackageManager().getInstalledApplications(0);
            Logger.debug(scanThread.scanner.logTag, (new StringBuilder()).append("infos size:").append(infos.size()).toString());
            Iterator iterator = infos.iterator();
            do
            {
                if(!iterator.hasNext())
                {
                    break;
                }
                // Checked on every step, so a newer request stops the loop without publishing
                // anything.
                if(scanThread.scanner.scanVersion != msg.arg1)
                {
                    return;
                }
                ApplicationInfo i = (ApplicationInfo)iterator.next();
                String pkg = i.packageName;
                Logger.debug(scanThread.scanner.logTag, (new StringBuilder()).append("pkg:").append(pkg).toString());
                String appName = null;
                try
                {
                    appName = (String)pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0));
                }
                catch(android.content.pm.PackageManager.NameNotFoundException e)
                {
                    e.printStackTrace();
                }
                // When true, the package bypasses the system-prefix filter below.
                boolean bInWhiteList = false;
                if(("".equals(pkg) || "".equals(pkg)) && DisplayUtil.isAppInstalled(scanThread.scanner.context, "") && DisplayUtil.isAppInstalled(scanThread.scanner.context, ""))
                {
                    bInWhiteList = true;
                }
                
                // The test uses contains, not a prefix match, so a name like org.com.android.x is
                // also filtered; filtered packages can still get a bare entry below if launchable.
                if((!pkg.contains("com.android.") && !pkg.contains("com.google.")) || bInWhiteList)
                {
                	if(!tmpMap.containsKey(pkg))
                    {
	                    // Signature trust is tried first and name trust only as a fallback. Only
	                    // this branch stores the raw globalConfig when toDisplayString gives an
	                    // empty result; the name branch stores the display string as it is.
	                    if(TrustChecker.isTrustedBySignature(scanThread.scanner.context, pkg))
	                    {
	                        String globalConfig = DisplayUtil.readAppConfig(scanThread.scanner.context, pkg, scanThread.scanner.globalConfigName);
	                        String displayGlobal = DisplayUtil.toDisplayString(globalConfig);
	                        if(TextUtils.isEmpty(displayGlobal))
	                            displayGlobal = globalConfig;
	                        String localConfig = DisplayUtil.readAppConfig(scanThread.scanner.context, pkg, scanThread.scanner.localConfigName);
	                        Logger.debug(scanThread.scanner.logTag, (new StringBuilder()).append("globalInfo s:").append(displayGlobal).toString());
	                        Logger.debug(scanThread.scanner.logTag, (new StringBuilder()).append("localInfo s:").append(localConfig).toString());
	                        tmpMap.put(pkg, new AppData(pkg, appName, displayGlobal, localConfig, false, scanThread.scanner.context));
	                    } else if(TrustChecker.isTrustedName(pkg))
	                		{
	                			String globalConfig = DisplayUtil.readAppConfig(scanThread.scanner.context, pkg, scanThread.scanner.globalConfigName);
	                            String displayGlobal = DisplayUtil.toDisplayString(globalConfig);
	                            String localConfig = DisplayUtil.readAppConfig(scanThread.scanner.context, pkg, scanThread.scanner.localConfigName);
	                            Logger.debug(scanThread.scanner.logTag, (new StringBuilder()).append("globalInfo:").append(displayGlobal).toString());
	                            Logger.debug(scanThread.scanner.logTag, (new StringBuilder()).append("localInfo:").append(localConfig).toString());
	                            tmpMap.put(pkg, new AppData(pkg, appName, displayGlobal, localConfig, false, scanThread.scanner.context));
	                		}
                    }
                }
                    

                //扫描含有界面的app
                if(!tmpMap.containsKey(pkg) && pm.getLaunchIntentForPackage(pkg) != null)
                {
                    tmpMap.put(pkg, new AppData(pkg, appName, null, null, false, scanThread.scanner.context));
                }
                
            } while(true);
            
            Logger.debug(scanThread.scanner.logTag, (new StringBuilder()).append("scan mYosChatJson:").append(scanThread.scanner.yosChatJson).toString());
            if (!TextUtils.isEmpty(scanThread.scanner.yosChatJson)) {
				// Put last, so it replaces any entry for the same package made by the passes
				// above.
				tmpMap.put(
						"com.yunos.tv.videochat",
						new AppData("com.yunos.tv.videochat",
								"阿里云视频电话", scanThread.scanner.yosChatJson, null, false,
								scanThread.scanner.context));
			}

            // A newer scan may have started during the loop; only the scan whose version still
            // matches replaces appMap.
            if(scanThread.scanner.scanVersion == msg.arg1)
                scanThread.scanner.appMap = tmpMap;
            break;
        }
    }

    ScanHandler(ScanThread t)
    {
        super();
        scanThread = t;
    }

    /**
     * The AppScanner reached through this thread supplies the context, config names, log tag,
     * version and target map.
     */
    final ScanThread scanThread;
}

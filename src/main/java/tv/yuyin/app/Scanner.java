/*
 * Builds a map from package name to CustomData on its own looper thread and rebuilds it whenever
 * appChange is called. Each scan loads .xiri files bundled in this app's assets. It then walks the
 * installed applications, adding entries from their own assets or a bare default. A shared counter
 * tags each request, so a newer request stops an older scan and discards its result.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.xiri.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

import tv.yuyin.nlp.CustomData;
import tv.yuyin.utility.MyLog;
import tv.yuyin.utility.XiriUtil;

public class Scanner {
	private String TAG = "ScanApp";

	private final int START_SCAN = 0x10001;
	private Handler mThandler;

	private Context mContext;
	/**
	 * Replaced as a whole only by a scan that finishes with the current token; null before that.
	 */
	private HashMap<String, CustomData> mAppCustomMap = null;

	private String GLOBALINFO_NAME = "global.xiri";
	private String LOCALINFO_NAME = "local.xiri";
	

	
	public Scanner(Context context) {
		mContext = context;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				MyLog.logD(TAG,"startScan thread");
				mThandler = new Handler() {
					public void handleMessage(final Message msg) {
						switch (msg.what) {
						case START_SCAN:
							// A stale request is ignored, because appChange has already queued a
							// newer one with a higher token.
							if(mToken != msg.arg1)
								break;
							HashMap<String, CustomData> appMap = new HashMap<String, CustomData>();
							PackageManager pm = mContext.getPackageManager();
							try {
								AssetManager am = mContext.getAssets();
								String[] assetsList = am.list("");
								for (String f : assetsList) {
									// An asset named like com.example.app.xiri yields package
									// com.example.app, and the file's lines are joined without
									// line breaks to form its global info.
									if (f.endsWith(".xiri")) {
										InputStream is=null;
										is = mContext.getAssets().open(f);
										if (null != is) {
											BufferedReader br = new BufferedReader(new InputStreamReader(is));
											StringBuffer sb = new StringBuffer();
											String line;
				
											while ((line = br.readLine()) != null) {
												sb.append(line);
											}
											String pkg=f.replace(".xiri", "");
											String appname=null;
											try {
												ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
												appname = (String) pm.getApplicationLabel(info);
											} catch (PackageManager.NameNotFoundException e) {
												e.printStackTrace();
											}
											MyLog.logD(TAG,"from xiri global=" + sb.toString() + " pkg=" + pkg);
											// Bundled entries are kept only for installed
											// packages. They take precedence, since the
											// installed-app pass below skips packages already in
											// the map.
											if (XiriUtil.apkInstalled(mContext, pkg)) {
												CustomData ctmDate=new CustomData(pkg, appname, sb.toString(), null, true, mContext);
												appMap.put(pkg,ctmDate);
												}
											br.close();
										}
									}
								}
							}catch (Exception e) {
								MyLog.logE(TAG,"扫描xiri中的global出错");
								e.printStackTrace();
							}
															
							List<ApplicationInfo> start_apps;
							start_apps = mContext.getPackageManager().getInstalledApplications(0);
							MyLog.logD(TAG,"infos size:" + start_apps.size());
							for (final ApplicationInfo info : start_apps) {
								// Checked for every package, so an outdated scan stops as soon as
								// appChange bumps the counter.
								if(mToken != msg.arg1)
									break;
								String pkg = info.packageName;
								MyLog.logD(TAG,"pkg:" + pkg);
								String appname=null;
								try {
									ApplicationInfo myinfo = pm.getApplicationInfo(pkg, 0);
									appname = (String) pm.getApplicationLabel(myinfo);
								} catch (PackageManager.NameNotFoundException e) {
									e.printStackTrace();
								}
							
								// 1.先从assets中读取global和本地，优先级最高
								if (!pkg.contains("com.android.")
										&& !pkg.contains("com.google.")
										&& !appMap.containsKey(pkg)
										&& Constants.sdkCanSupport(pkg)
										) {
									// Reached only for packages whose names contain neither
									// com.android. nor com.google., that are not yet mapped, and
									// that Constants.sdkCanSupport accepts. The global text is
									// passed through XiriUtil.isFileSignatureed before use.
									String globalInfo = XiriUtil.getAssetsInfo(mContext, pkg, GLOBALINFO_NAME);
									String gsInfo=XiriUtil.isFileSignatureed(mContext, globalInfo);
									String localInfo=XiriUtil.getAssetsInfo(mContext, pkg, LOCALINFO_NAME);
									
									MyLog.logD(TAG,"globalInfo:" + gsInfo);
									MyLog.logD(TAG,"localInfo:" + localInfo);
									CustomData ctmDate=new CustomData(pkg, appname, gsInfo, localInfo, false, mContext);
									appMap.put(pkg,ctmDate);
								}

								// 2.添加默认规则，适合于所有的app，最低优先级
								if (!appMap.containsKey(pkg)){
									// Remaining packages get an entry with no global or local info
									// only if they have a launch intent.
									if (pm.getLaunchIntentForPackage(pkg) != null) {
										CustomData ctmDate=new CustomData(pkg, appname, null, null, false, mContext);
										appMap.put(pkg,ctmDate);
									}
								}
							}
							// An outdated scan breaks out and lands here, which leaves the
							// previous map in place.
							if(mToken == msg.arg1)
							{
								mAppCustomMap = appMap;
							}							
							break;
						default:
							break;
						}
					}
				};
				mToken++;
				mThandler.removeMessages(START_SCAN);
				Message msg = mThandler.obtainMessage(START_SCAN);
				msg.arg1 = mToken;
				mThandler.sendMessage(msg);
					
				Looper.loop();
			}
		}).start();
	}
	
	/**
	 * Starts at 1, so the first scan runs with token 2 and each appChange adds one.
	 */
	private int mToken = 1;
	public void appChange(String pkg)
	{
		MyLog.logD(TAG,"appChange:" + pkg);
		// Before the handler exists, the first scan has not started yet and will see this change.
		if (mThandler == null)
			return;
		// Invalidates any running scan and drops a queued one, so rapid calls leave a single
		// pending request.
		mToken++;
		mThandler.removeMessages(START_SCAN);
		Message msg = mThandler.obtainMessage(START_SCAN);
		msg.arg1 = mToken;
		mThandler.sendMessage(msg);
	}

	// 获取
	public HashMap<String, CustomData> getAppMap() {
		return mAppCustomMap;
	}
}

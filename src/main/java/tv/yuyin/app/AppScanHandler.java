/*
 * Builds a fresh map from package name to CustomAppData, plus a whitelist of packages, and
 * publishes both to the scanner reached through owner.scanner. Each MSG_SCAN message carries a
 * scan version in arg1. It is checked against owner.scanner.scanVersion before starting, on each
 * package in both loops, and before publishing apps, so a scan overtaken by a newer one stops
 * without replacing the current map. Entries come in order from the scanner context's asset files,
 * then each installed package's own config or stored upload, then launchable apps with no config.
 * A per-package entry never replaces an earlier one, but the addrsJson entry is put last and does.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tv.yuyin.e.filter.AppFilter;
import tv.yuyin.ai.appdata.CustomAppData;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;

/**
 * Runs scans for the AppScanRunnable it was built with; every piece of scanner state it reads or
 * replaces is reached through owner.scanner.
 */
final class AppScanHandler extends Handler {
	final AppScanRunnable owner;

	AppScanHandler(AppScanRunnable owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message message) {

		switch (message.what) {
		case AppScanner.MSG_SCAN:
			if (owner.scanner.scanVersion == message.arg1) {
				// The map is filled locally and assigned to scanner.apps in one step at the end,
				// so readers never see a half-built map.
				Map appMap = new HashMap();
				List whiteList = new ArrayList();
				android.content.pm.PackageManager manager = owner.scanner.context
						.getPackageManager();

				try {
					String assetNames[] = owner.scanner.context.getAssets().list("");
					int count = assetNames.length;
					int index = 0;
					do {
						if (index >= count)
							break;
						String assetName = assetNames[index];
						if (assetName.endsWith("")) {
							InputStream inputstream = owner.scanner.context
									.getAssets().open(assetName);
							if (inputstream != null) {
								BufferedReader bufferedreader = new BufferedReader(
										new InputStreamReader(inputstream));
								StringBuffer stringbuffer = new StringBuffer();
								// readLine drops the line breaks, so lines "a" and "b" are stored
								// as "ab".
								do {
									String line = bufferedreader.readLine();
									if (line == null)
										break;
									stringbuffer.append(line);
								} while (true);
								String packageName = assetName.replace("", "");
								String appLabel = null;
								// A failed label lookup only leaves appLabel null; the entry is
								// still added below if the package is installed.
								try {
									ApplicationInfo applicationinfo = manager
											.getApplicationInfo(packageName, 0);
									appLabel = (String) manager
											.getApplicationLabel(applicationinfo);
								} catch (android.content.pm.PackageManager.NameNotFoundException namenotfoundexception) {
									namenotfoundexception.printStackTrace();
								}
								Logger
										.info(owner.scanner.scanTag, (new StringBuilder())
												.append("from xiri global=")
												.append(stringbuffer.toString())
												.append(" pkg=").append(packageName)
												.toString());
								// Only installed packages get an entry; the fifth argument true
								// sets these asset-sourced entries apart from every later entry,
								// which passes false.
								if (AppUtil.isPackageInstalled(
										owner.scanner.context, packageName))
									appMap.put(packageName, new CustomAppData(packageName, appLabel,
											stringbuffer.toString(), null, true,
											owner.scanner.context));
								bufferedreader.close();
							}
						}
						index++;
					} while (true);
				} catch (Exception exception) {
					Logger.error(owner.scanner.scanTag, "扫描xiri中的global出错");
					exception.printStackTrace();
				}
				// The installed list is fetched once and walked twice, first for the whitelist,
				// then for the app map.
				List installedApps = owner.scanner.context.getPackageManager()
						.getInstalledApplications(0);
				Logger.info(owner.scanner.scanTag, (new StringBuilder())
						.append("infos size:").append(installedApps.size()).toString());
				Iterator iterator = installedApps.iterator();
				do {
					if (!iterator.hasNext())
						break;
					// Returning here leaves both yosAppList and apps as they were.
					if (owner.scanner.scanVersion != message.arg1)
						return;
					android.content.pm.ApplicationInfo appInfo = (android.content.pm.ApplicationInfo) iterator
							.next();
					String packageName = appInfo.packageName;
					try {
						// Flags 3 combine CONTEXT_INCLUDE_CODE and CONTEXT_IGNORE_SECURITY; a
						// package whose resource file fails hasVersionEntry is skipped, and an
						// exception skips only that package.
						if (!AppUtil.hasVersionEntry(owner.scanner.context
								.createPackageContext(packageName, 3)
								.getPackageResourcePath()))
							continue;
						Logger.info(owner.scanner.scanTag, (new StringBuilder())
								.append("add white list pkg:").append(packageName)
								.toString());
						whiteList.add(packageName);
					} catch (Exception exception1) {
						exception1.printStackTrace();
					}
				} while (true);
				owner.scanner.yosAppList = whiteList;
				Iterator appIterator = installedApps.iterator();
				do {
					if (!appIterator.hasNext())
						break;
					// By now yosAppList has already been replaced; returning here keeps only the
					// previous apps map.
					if (owner.scanner.scanVersion != message.arg1)
						return;
					android.content.pm.ApplicationInfo info = (android.content.pm.ApplicationInfo) appIterator
							.next();
					String packageName = info.packageName;

					Logger.info(owner.scanner.scanTag, (new StringBuilder())
							.append("pkg:").append(packageName).toString());
					ApplicationInfo appInfo = null;
					String appname = null;
					try {
						appInfo = manager.getApplicationInfo(packageName, 0);
						Logger.info(owner.scanner.scanTag,
								(new StringBuilder())
										.append("applicationInfo:")
										.append(appInfo).toString());
						appname = (String) manager
								.getApplicationLabel(appInfo);
						Logger.info(owner.scanner.scanTag,
								(new StringBuilder()).append("appname:")
										.append(appname).toString());
					} catch (android.content.pm.PackageManager.NameNotFoundException namenotfoundexception1) {
						namenotfoundexception1.printStackTrace();
					}
					boolean ischecked = false;
					if ("".equals(packageName) || "".equals(packageName)) {

						if (AppUtil.isPackageInstalled(owner.scanner.context, "") && AppUtil.isPackageInstalled(owner.scanner.context, "")) {
							ischecked = true;
						}
					}
					// Packages outside the com.android. and com.google. prefixes, or any flagged
					// by ischecked, qualify only if no asset entry already claimed them and
					// AppFilter allows them.
					if ((!(packageName.contains("com.android.") || packageName
							.contains("com.google.")) || ischecked)
							&& !appMap.containsKey(packageName)
							&& AppFilter.isAllowed(owner.scanner.context, packageName)) {

						String globalInfo = AppUtil.readAssetFromPackage(owner.scanner.context,
								packageName, owner.scanner.globalFile);
						Logger.info(owner.scanner.scanTag,
								(new StringBuilder()).append("globalInfo:")
										.append(globalInfo).toString());
						Context context = owner.scanner.context;
						// commands the app uploaded (Xiri, _type=global) take the place of its file's
						String uploaded = context.getSharedPreferences("GLOBAL_" + packageName,
								Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE)
								.getString(packageName, null);
						if (!TextUtils.isEmpty(uploaded))
							globalInfo = uploaded;
						// An empty verification result falls back to the raw globalInfo text.
						String gsInfo = AppUtil.verifySignature(globalInfo);
						Logger.info(owner.scanner.scanTag,
								(new StringBuilder()).append("gsInfo:").append(gsInfo)
										.toString());

						if (TextUtils.isEmpty(gsInfo))
							gsInfo = globalInfo;
						String localInfo = AppUtil.readAssetFromPackage(owner.scanner.context,
								packageName, owner.scanner.localFile);
						Logger.info(owner.scanner.scanTag,
								(new StringBuilder()).append("globalInfo s:")
										.append(gsInfo).toString());
						Logger.info(owner.scanner.scanTag,
								(new StringBuilder()).append("localInfo s:")
										.append(localInfo).toString());

						appMap.put(packageName, new CustomAppData(packageName, appname, gsInfo, localInfo,
								false, owner.scanner.context));
					}
					// 未带配置信息但可启动的应用也加入列表
					if (!appMap.containsKey(packageName)
							&& manager.getLaunchIntentForPackage(packageName) != null)
						appMap.put(packageName, new CustomAppData(packageName, appname, null, null,
								false, owner.scanner.context));
				} while (true);

				Logger.info(owner.scanner.scanTag,
						(new StringBuilder()).append("scan mYosChatJson:")
								.append(owner.scanner.addrsJson).toString());

				if (!TextUtils.isEmpty(owner.scanner.addrsJson)) {
					// Put after the loop, so it replaces any entry with this package name; it is
					// added only while addrsJson is non-empty.
					appMap.put("com.yunos.tv.videochat", new CustomAppData("com.yunos.tv.videochat",
									"阿里云视频电话", owner.scanner.addrsJson, null, false,
									owner.scanner.context));
				}

				// Last version check, so a scan overtaken during the final steps discards its map.
				if (owner.scanner.scanVersion == message.arg1)
					owner.scanner.apps = (HashMap) appMap;
			}

			break;
		}
	}
}

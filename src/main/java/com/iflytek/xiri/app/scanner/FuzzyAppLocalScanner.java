/*
 * Keeps a map from package name to FuzzyGlobalSceneData parsed from per-app JSON descriptions, and
 * mirrors each raw JSON string in a private SharedPreferences file under the same package name.
 * init scans every installed application on a background thread. It takes a description from
 * Xiri's plugin lookup and, for whitelisted packages, from a local.xiri asset inside the app's own
 * package. notifyAppChange and notifyPluginAppChange update single entries as apps are installed
 * or removed or plugins arrive. The getters read whichever map is current.
 */
package com.iflytek.xiri.app.scanner;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.xiri.Constants;
import com.iflytek.xiri.Xiri;
import com.iflytek.xiri.utility.MyLog;
import com.iflytek.xiri.utility.XiriUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FuzzyAppLocalScanner {
	
	/**
	 * Lazily created on the first getInstance call; later calls return it and ignore their
	 * context.
	 */
	private static FuzzyAppLocalScanner mAppScanner;

	private static final String TAG = FuzzyAppLocalScanner.class.getSimpleName();

	private Context mContext;

	/**
	 * Replaced as a whole when an init scan finishes; the notify methods add and remove entries in
	 * place.
	 */
	private HashMap<String, FuzzyGlobalSceneData> mAllAppHashMap = new HashMap<String, FuzzyGlobalSceneData>();

	private SharedPreferences mSp = null;

	private static final String PREFERENCE_NAME = "LOCAL_XIRI_LOCAL_PRE_NAME_FUZZY";

	private FuzzyAppLocalScanner(Context context) {
		this.mContext = context;
		mSp = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static FuzzyAppLocalScanner getInstance(Context context) {
		if (mAppScanner == null) {
			Log.d(TAG, "The mAppScanner is null");
			mAppScanner = new FuzzyAppLocalScanner(context);
		} else {
			Log.d(TAG, "The mAppScanner is not null");
		}

		return mAppScanner;
	}

	public void init() {
		new Thread(new Runnable() {
			public void run() {
				PackageManager pm = mContext.getPackageManager();
				List<ApplicationInfo> infos = pm.getInstalledApplications(0);

				// Filled locally so readers keep seeing the previous map until the whole scan is
				// done.
				HashMap<String, FuzzyGlobalSceneData> hashMap = new HashMap<String, FuzzyGlobalSceneData>();
				SharedPreferences.Editor editor = mSp.edit();

				Log.d(TAG, "Search package size " + infos.size());
				for (ApplicationInfo info : infos) {
					String packageName = info.packageName;
					// The plugin description is read first; if the package also passes the asset
					// checks below, the asset entry overwrites it in both the map and the editor.
					String localInfo = Xiri.getInstance().pluginGetLocal(packageName);
					MyLog.logD("PLUGIN", "packageName:" + packageName + "plugin localInfo:" + localInfo);
					if (!TextUtils.isEmpty(localInfo)) {
						try {
							FuzzyGlobalSceneData fuzzyGlobalSceneData = new FuzzyGlobalSceneData(localInfo);
							fuzzyGlobalSceneData.changeToFuzzyList();
							hashMap.put(packageName, fuzzyGlobalSceneData);
						} catch (Exception e) {
							MyLog.logD(TAG, "Exception here is " + e.getMessage());
						}
						// Runs even when parsing threw, so preferences can hold JSON that has no
						// map entry.
						editor.putString(packageName, localInfo);
					}

					try {
						Log.d(TAG, "Search package " + packageName);
						// CONTEXT_IGNORE_SECURITY lets this read another package's assets. A
						// missing package or missing local.xiri asset throws and is caught below,
						// skipping only the asset step for that package.
						Context c = mContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
						InputStream is = c.getAssets().open("local.xiri");
						boolean package_pass = false;
						for (String pkg : Constants.mSDKWhiteLists) {
							if (packageName.equals(pkg)) {
								package_pass = true;
								break;
							}
						}

						if (is != null && package_pass == true) {
							Log.d(TAG,"满足条件的包名有:  " + packageName);
							BufferedReader bufferedReader = new BufferedReader(
									new InputStreamReader(is));
							StringBuffer buffer = new StringBuffer();
							String line = "";
							// readLine drops line breaks, so lines are joined with nothing between
							// them; for example "{\"a\":" and "1}" become "{\"a\":1}".
							while ((line = bufferedReader.readLine()) != null) {
								buffer.append(line);
							}
							bufferedReader.close();
							String apkjson = buffer.toString();
							Log.d(TAG, "The apkjson here is " + apkjson);
							if (!TextUtils.isEmpty(apkjson)) {
								try {
									JSONObject json = new JSONObject(
											apkjson);
									// A missing or empty _sdk_version marks an old SDK. Such a
									// package is kept only if it is on the old-SDK list; otherwise
									// continue skips both the map and the editor for it.
									if (!json.has("_sdk_version")
											|| "".equals(json.optString(
													"_sdk_version", ""))) {
										boolean package_old = false;
										for (String pkg : Constants.mOldSDKSupprotLists) {
											if (packageName.equals(pkg)) {
												package_old = true;
												break;
											}
										}
										if (!package_old) {
											continue;
										}
									}

									FuzzyGlobalSceneData fuzzyGlobalSceneData = new FuzzyGlobalSceneData(
											apkjson);
									fuzzyGlobalSceneData.changeToFuzzyList();

									hashMap.put(packageName,
											fuzzyGlobalSceneData);
								} catch (Exception e) {
									Log.d(TAG,
											"Exception here is "
													+ e.getMessage());
								}
								// Reached when JSON or scene parsing failed too, so the raw asset
								// text is still saved.
								editor.putString(packageName,
										apkjson);
							}
						}
					} catch (PackageManager.NameNotFoundException e) {

					} catch (IOException e) {

					}
				}

				// One commit after the loop writes every collected entry together.
				editor.commit();
				
				mAllAppHashMap = hashMap;
				Log.d(TAG, "mAllAppHashMap here is " + mAllAppHashMap.toString());
			}
		}).start();
	}

	/**
	 * Returns null for unknown packages, including any whose scan has not finished yet.
	 */
	public FuzzyGlobalSceneData getLocalDataFromPackageName(String packageName) {
		Log.d(TAG, "mAllAppHashMap is " + mAllAppHashMap.toString()
				+ " package is " + packageName);
		return mAllAppHashMap.get(packageName);
	}
	
	/**
	 * 关于应用安装的本地文件读取
	 */
	public synchronized void notifyPluginAppChange(String packagename) {
		if (XiriUtil.apkInstalled(mContext, packagename)) {
			String localInfo = Xiri.getInstance().pluginGetLocal(packagename);
			MyLog.logD("PLUGIN", "plugin download finished:" + packagename + "plugin localInfo:" + localInfo);
			if (!TextUtils.isEmpty(localInfo)) {
				mSp.edit().putString(packagename, localInfo).commit();
				try {
					FuzzyGlobalSceneData globalSceneData = new FuzzyGlobalSceneData(localInfo);
					globalSceneData.changeToFuzzyList();
					mAllAppHashMap.put(packagename, globalSceneData);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 通知某个App的数据源变化了。
	 * 
	 * @param intent
	 * @param install
	 *            true: 安装， false: 卸载
	 */
	public synchronized void notifyAppChange(Intent intent, boolean install) {
		// Drops the 8-character "package:" prefix of the intent's data URI, for example
		// "package:com.example.app" becomes "com.example.app".
		String packageName = intent.getDataString().trim().substring(8);
		Log.d(TAG, "Package " + packageName + "  changed " + install);

		if (install) {
			// 需要先检测新安装的包名中有没有我们的sdk，如果不是我们的sdk，不用理会
			try {
				Context c = mContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
				InputStream is = c.getAssets().open("local.xiri");

				boolean package_pass = false;
				// 白名单 用来过滤包名
				for (String pkg : Constants.mSDKWhiteLists) {
					if (packageName.equals(pkg)) {
						package_pass = true;
						break;
					}
				}

				// 未拿到assets或者没有通过白名单筛选直接返回
				if (is == null || package_pass == false) {
					return;
				}

				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(is));
				StringBuffer buffer = new StringBuffer();
				String line = "";
				while ((line = bufferedReader.readLine()) != null) {
					buffer.append(line);
				}
				bufferedReader.close();
				String apkjson = buffer.toString();
				// An empty asset ends processing without storing anything.
				if(apkjson.isEmpty()){
					Log.d("VERSION", "签名失败");
					return;
				}
				try {
					JSONObject json = new JSONObject(apkjson);
					if (!json.has("_sdk_version")
							|| "".equals(json.optString("_sdk_version", ""))) {
						boolean package_old = false;

						// 旧版SDK支持名单 用来过滤包名
						for (String pkg : Constants.mOldSDKSupprotLists) {
							if (packageName.equals(pkg)) {
								package_old = true;
								break;
							}
						}

						if (!package_old) {
							return;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				mSp.edit().putString(packageName, apkjson).commit();
				try {
					FuzzyGlobalSceneData fuzzyGlobalSceneData = new FuzzyGlobalSceneData(
							apkjson);
					fuzzyGlobalSceneData.changeToFuzzyList();

					mAllAppHashMap.put(packageName, fuzzyGlobalSceneData);
					System.out.println("mAllAppHashMap "+mAllAppHashMap.toString());
				} catch (Exception e) {
				}
			} catch (PackageManager.NameNotFoundException e) {

			} catch (IOException e) {

			}

		} else {
			// Removal clears both the stored JSON and the in-memory entry.
			mSp.edit().remove(packageName).commit();
			if (mAllAppHashMap.containsKey(packageName)) {
				mAllAppHashMap.remove(packageName);
			}
		}
	}

	/**
	 * Same lookup as getLocalDataFromPackageName without the logging; returns null when absent.
	 */
	public FuzzyGlobalSceneData getFuzzyGlobleSceneData(String packagename) {
		return mAllAppHashMap.get(packagename);
	}

}

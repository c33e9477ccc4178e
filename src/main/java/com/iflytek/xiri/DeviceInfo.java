/*
 * Static lookups of app and device identity, cached on first use: manifest channel, versions,
 * model, UUID, auth id, network address, system signature and package roles. Most getters fill a
 * static field on first use and look again only while that field is empty or at its sentinel, so a
 * failed lookup is retried on the next call. Channels resolve in layers: getDispatchChannel falls
 * back from the manifest channel to a private preference and then to getSettingChannel.
 * getSettingChannel reads the value kept by savePersistedValue through readPersistedValue, or else
 * starts a ChannelTask thread. One key is mirrored across private preferences, system settings and
 * an external-storage file.
 */
package com.iflytek.xiri;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.UUID;

import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;

public final class DeviceInfo {
	/**
	 * Caches shared by the whole process; a null or empty value means not loaded yet and triggers
	 * a fresh lookup.
	 */
	private static String uuid = null;
	private static String versionName = null;
	private static String model = null;
	private static String channel = null;
	static String settingChannel = null;
	static String initVersion = null;
	private static String systemAppSignature = null;
	/**
	 * -123 is the not-loaded sentinel tested by getVersionCode.
	 */
	private static int versionCode = -123;
	/**
	 * Built by the first getUuid call and kept afterwards, so getPromptManager returns null until
	 * getUuid has run once.
	 */
	private static UuidPromptManager promptManager;
	/**
	 * Default used until setPlatform is called; it is only stored and returned here.
	 */
	private static String platform = "other";

	public static void setPlatform(String _platform) {
		platform = _platform;
	}

	public static String getPlatform() {
		return platform;
	}

	/**
	 * Reads IFLYTEK_CHANNEL from the application meta-data. A numeric manifest value is not
	 * returned by getString, so getInt converts it: 1234 becomes "1234". A missing key becomes "0"
	 * because getInt defaults to 0.
	 */
	public static String getChannel(Context context) {
		if (TextUtils.isEmpty(channel)) {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai;
			try {
				ai = pm.getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				Bundle b = ai.metaData;
				String iflytek_channel = b.getString("IFLYTEK_CHANNEL");
				if (iflytek_channel == null) {
					iflytek_channel = String.valueOf(b
							.getInt("IFLYTEK_CHANNEL"));
				}
				if (iflytek_channel == null) {
					iflytek_channel = "";
				}
				Logger.log("Constants", "current channel is : " + iflytek_channel);
				channel = iflytek_channel;
			} catch (PackageManager.NameNotFoundException e) {
				// An unknown package caches an empty string, which counts as not loaded, so the
				// next call tries again.
				channel = "";
			}
		}
		return channel;
	}

	/**
	 * An empty or "~update" manifest channel is replaced by the channel kept in the
	 * dispatcher_channel preferences; if none is kept, the setting channel is stored there and
	 * returned. Example: manifest "~update", nothing stored, setting channel "abc" stores and
	 * returns "abc", and later calls read "abc" back from the preferences.
	 */
	public static String getDispatchChannel(Context context) {
		String channel = getChannel(context);
		if (TextUtils.isEmpty(channel) || "~update".equals(channel)) {
			SharedPreferences sharedPreferences = context
					.getSharedPreferences("dispatcher_channel", Context.MODE_PRIVATE);
			Logger.log("channeltest", "=>channeltest " + sharedPreferences);
			channel = sharedPreferences.getString("channel", "");
			Logger.log("Constants",
					"ThreadName:" + Thread.currentThread().getName()
							+ ",ThreadID:" + Thread.currentThread().getId());
			Logger.log("Constants", "channel:" + channel);
			if (channel == null || TextUtils.isEmpty(channel)) {
				String fallback = getSettingChannel(context);
				// "~update" is never stored; the stored (empty) value is returned instead
				if (!"~update".equals(fallback)) {
					sharedPreferences.edit()
							.putString("channel", fallback).commit();
					return fallback;
				}
			}
		}
		return channel;
	}

	/**
	 * The persisted CHANNEL value wins; only when none exists does the method fall back to the
	 * manifest channel and start a ChannelTask thread with the context.
	 */
	public static String getSettingChannel(Context context) {
		if (TextUtils.isEmpty(settingChannel)) {
			settingChannel = readPersistedValue(context, "CHANNEL");
			if (TextUtils.isEmpty(settingChannel)) {
				// The fallback is assigned to settingChannel before the placeholder test, so the
				// placeholder stays cached and later calls return it without starting ChannelTask.
				settingChannel = getChannel(context);
				// an unresolved build placeholder is returned as is
				if (settingChannel.equals("$(CHANNEL)")) {
					return settingChannel;
				}
				new Thread(new ChannelTask(context)).start();
			}
		}
		return settingChannel;
	}

	/**
	 * Only the first call's context is used to build the prompt manager. An empty or null UUID is
	 * not cached, so each call asks the manager again until one is available.
	 */
	public static String getUuid(Context context) {
		if (TextUtils.isEmpty(uuid)) {
			if (promptManager == null) {
				promptManager = new UuidPromptManager(context);
			}
			uuid = promptManager.getUuid();
		}
		return uuid;
	}

	public static UuidPromptManager getPromptManager() {
		return promptManager;
	}

	/**
	 * If the lookup fails, the cached value (null at first) is returned unchanged and the next
	 * call retries.
	 */
	public static String getVersionName(Context context) {
		if (TextUtils.isEmpty(versionName)) {
			PackageManager pm = context.getPackageManager();
			try {
				PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(),
						0);
				versionName = pinfo.versionName;
			} catch (Exception ex) {
				return versionName;
			}
		}
		return versionName;
	}

	/**
	 * Same layering as getSettingChannel under the initversion key: persisted value first, else
	 * the current version name. InitVersionTask starts unless that name holds the build
	 * placeholder, and the fallback stays cached either way.
	 */
	public static String getInitVersion(Context context) {
		if (TextUtils.isEmpty(initVersion)) {
			initVersion = readPersistedValue(context, "initversion");
			if (TextUtils.isEmpty(initVersion)) {
				initVersion = getVersionName(context);
				// an unresolved build placeholder is returned as is
				if (initVersion.contains("$(SVNREV)")) {
					return initVersion;
				}
				new Thread(new InitVersionTask(context)).start();
			}
		}
		return initVersion;
	}

	/**
	 * If the package lookup fails, the field keeps -123 and returns it, so callers get -123 for an
	 * unknown code.
	 */
	public static int getVersionCode(Context context) {
		if (versionCode == -123) {
			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(),
						0);
				versionCode = pinfo.versionCode;
			} catch (Exception ex) {
				return versionCode;
			}
		}
		return versionCode;
	}

	public static String getManufacturer(Context context) {
		return Build.MANUFACTURER;
	}

	public static String getModel() {
		if (TextUtils.isEmpty(model)) {
			model = Build.MODEL;
		}
		return model;
	}

	public static String getAndroidId(Context context) {
		// A device without ANDROID_ID registers with an empty devid instead of crashing.
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return androidId == null ? "" : androidId;
	}

	/**
	 * Uses the Base64 signature of the first installed package, in the order of the fixed list. If
	 * none is installed, the cache stays null and null is returned. An empty signature is cached
	 * but still counts as not loaded, so it is retried.
	 */
	public static String getSystemAppSignature(Context context) {
		if (TextUtils.isEmpty(systemAppSignature)) {
			String signature = "";
			String[] packages = { "com.android.systemui",
					"com.android.certinstaller", "com.android.provision",
					"com.android.bluetooth" };
			for (int i = 0; i < packages.length; ++i) {
				if (AppUtil.isPackageInstalled(context, packages[i]) == true) {
					signature = AppUtil.getSignatureBase64(context, packages[i]);
					systemAppSignature = signature;
					break;
				}
			}
		}
		return systemAppSignature;
	}

	// Looks the key up in the system settings, then in a file on external storage.
	private static String readPersistedValue(Context context, String key) {
		// The private PersistenceInfo preferences are checked first; a non-empty value there skips
		// both slower sources.
		SharedPreferences sp = context.getSharedPreferences("PersistenceInfo", Context.MODE_PRIVATE);
		String info = sp.getString(key, "");
		if (TextUtils.isEmpty(info)) {
			SharedPreferences.Editor editor = sp.edit();
			Cursor sysSettings = null;
			try {
				sysSettings = context.getContentResolver().query(
						Settings.System.CONTENT_URI, null, null, null, null);
				if (sysSettings != null) {
					sysSettings.moveToFirst();
					while (!sysSettings.isAfterLast()) {
						String name = sysSettings.getString(sysSettings
								.getColumnIndex(Settings.System.NAME));
						// A matching row with an empty value does not end the scan; the first
						// non-empty match is copied into the preferences and returned.
						if (name.equals(key)) {
							info = sysSettings.getString(sysSettings
									.getColumnIndex(Settings.System.VALUE));
							if (!TextUtils.isEmpty(info)) {
								editor.putString(key, info).commit();
								sysSettings.close();
								return info;
							}
						}
						sysSettings.moveToNext();
					}
					sysSettings.close();
				}
			} catch (Exception e) {
				if (sysSettings != null) {
					sysSettings.close();
				}
			}
			// The path is <external storage>/<package name>/<key>, the same file
			// savePersistedValue writes.
			String path = Environment.getExternalStorageDirectory().toString()
					+ File.separator + context.getPackageName() + File.separator
					+ key;
			File file = new File(path);
			if (file.exists()) {
				StringBuilder Fcontent = new StringBuilder();
				try {
					InputStream instream = new FileInputStream(file);
					InputStreamReader inputreader = new InputStreamReader(
							instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line = "";
					// Lines are joined without separators, so a file holding "ab" and "cd" on two
					// lines yields "abcd".
					while ((line = buffreader.readLine()) != null) {
						Fcontent.append(line);
					}
					instream.close();
				} catch (FileNotFoundException e) {

				} catch (IOException e) {

				}
				// After a read error, whatever was read so far is kept; the result is written to
				// the preferences even when it is empty.
				info = Fcontent.toString();
				if (!TextUtils.isEmpty(key)) {
					editor.putString(key, info).commit();
				}
			}
		}
		return info;
	}

	// Stores the value in the preferences, the system settings and a file on external storage.
	public static void savePersistedValue(Context context, String key,
			String info) {
		// The preference write always happens first. The system-settings and file copies below are
		// best effort, and their failures are only logged.
		SharedPreferences sp = context.getSharedPreferences("PersistenceInfo",
				0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, info);
		editor.commit();
		try {
			ContentResolver resolver = context.getContentResolver();
			// Deleting any row for the key before inserting leaves a single row per name, so the
			// scan in readPersistedValue cannot reach a stale value first.
			resolver.delete(Settings.System.CONTENT_URI, Settings.NameValueTable.NAME+"=?",new String[] { key });
			ContentValues values = new ContentValues();
			values.put(Settings.System.NAME, key);
			values.put(Settings.System.VALUE, info);
			resolver.insert(Settings.System.CONTENT_URI, values);
		} catch (Exception e) {
			Logger.log("PERSISTENCE", "save:" + key + e.getMessage());
		}
		// The file copy is written only while external storage is mounted. An existing file is
		// overwritten with the value's bytes in the platform default charset, which is the charset
		// the reader's InputStreamReader also uses.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file;
			String path = Environment.getExternalStorageDirectory().toString();
			try {
				String SDPATH = path + File.separator
						+ context.getPackageName();
				File SDDir = new File(SDPATH);
				if (!SDDir.exists()) {
					SDDir.mkdirs();
				}
				file = new File(SDPATH, key);
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream fout = new FileOutputStream(file);
				byte[] bytes = info.getBytes();
				fout.write(bytes);
				fout.close();
			} catch (IOException exception) {
				Logger.log("PERSISTENCE", "save " + key + exception.getMessage());
			}
		}
	}

	@SuppressWarnings("deprecation")
	public static String getWifiIp(Context context) {
		String resultIp = null;
		WifiManager wifiMng = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		try {
			if (wifiMng.isWifiEnabled()) {
				WifiInfo wifiInfo = wifiMng.getConnectionInfo();
				int data_wifi_ip = wifiInfo.getIpAddress();
				String wifiIp = (data_wifi_ip & 0xFF) + "."
						+ ((data_wifi_ip >> 8) & 0xFF) + "."
						+ ((data_wifi_ip >> 16) & 0xFF) + "."
						+ ((data_wifi_ip >> 24) & 0xFF);
				Log.i("MyTag", "-------wifiip----" + wifiIp);
				if ("0.0.0.0".equals(wifiIp)) {
					String com = "ifconfig eth0";
					String processRes = execShell(com);
					Log.i("MyTag", "---process ifconfig eth0-----"
							+ processRes);
					processRes = processRes.substring(processRes.indexOf("ip") + 2, processRes.indexOf("mask")).trim();
					resultIp = processRes;
				} else {
					resultIp = wifiIp;
				}
			}else{
				String com = "ifconfig eth0";
				String processRes = execShell(com);
				Log.i("MyTag", "---process ifconfig eth0-----"
						+ processRes);
				processRes = processRes.substring(processRes.indexOf("ip") + 2, processRes.indexOf("mask")).trim();
				resultIp = processRes;
			}
		} catch (Exception e) {
			resultIp = "0.0.0.0";
		}
		return resultIp;
	}
	
	
	/**
	 * Runs the command through Runtime.exec, which splits it on spaces without a shell. It
	 * collects only standard output, adding a newline after each line, and returns null if
	 * starting or reading the process throws an IOException. It reads until the stream ends and
	 * does not wait for the exit code.
	 */
	private static String execShell(String com)  {  

        Runtime runtime = Runtime.getRuntime();  
        String processRes = null;  
        DataInputStream dataIn = null;  

        try {  
            StringBuilder resBuider = new StringBuilder();  
            Process process = runtime.exec(com);  
            InputStream in = process.getInputStream();  
            dataIn = new DataInputStream(in);  
            String output = "";  
            while ((output = dataIn.readLine()) != null) {  
                resBuider.append(output).append("\n");  
            }  

            processRes = resBuider.toString();  
        }catch(IOException e){  
        }finally{  
            if(dataIn != null){  
                try {  
                    dataIn.close();  
                } catch (IOException ignored) {}  
            }  
        }  

        return processRes;  
    }  

	/**
	 * Made once from a random UUID with its dashes removed (32 hex characters) and kept in the
	 * AUTH_ID preferences, opened with MODE_MULTI_PROCESS, so later calls return the stored value.
	 */
	public static String getAuthId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"AUTH_ID", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		String authId = preferences.getString("authid", "");
		if ("".equals(authId)) {
			authId = UUID.randomUUID().toString().replace("-", "");
			if (authId.length() > 32) {
				authId = authId.substring(0, 31);
			}
			preferences.edit().putString("authid", authId).commit();
		}
		return authId;
	}

	/**
	 * FLAG_SYSTEM is bit 0, so comparing the masked flags with 1 tests that bit. An unknown
	 * package prints its stack trace and gives false.
	 */
	public static boolean isSystemApp(Context context, String pPackageName) {
		boolean isSystemApp = false;
		try {
			Context pKgContext = context.createPackageContext(pPackageName,
					Context.CONTEXT_IGNORE_SECURITY);
			ApplicationInfo pKgAppInfo = pKgContext.getApplicationInfo();
			isSystemApp = (pKgAppInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return isSystemApp;
	}
	
	/**
	 * True when any default-matching activity that handles MAIN with the HOME category belongs to
	 * the package.
	 */
	public static boolean isHomeApp(Context context, String pPackageName) {
		boolean isHomeApp = false;
		Intent intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_HOME);
	    PackageManager pm = context.getPackageManager();
	    List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	    for (ResolveInfo resolveInfo1 : resolveInfo) {
	        if (resolveInfo1.activityInfo.packageName.equals(pPackageName)) {
	        	isHomeApp = true;
	        	break;
	        }
	    }
		return isHomeApp;
	}
	
	/**
	 * The same test as isHomeApp, with the LAUNCHER category instead of HOME.
	 */
	public static boolean isLauncherApp(Context context, String pPackageName) {
		boolean isLauncherApp = false;
		Intent intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    PackageManager pm = context.getPackageManager();
	    List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	    for (ResolveInfo resolveInfo1 : resolveInfo) {
	        if (resolveInfo1.activityInfo.packageName.equals(pPackageName)) {
	        	isLauncherApp = true;
	        	break;
	        }
	    }
		return isLauncherApp;
	}
	
	// Compares the hash of this package's signature with the expected one.
	public static boolean hasExpectedSignature(Context context) {
		// An empty signature or an empty hash gives false; the hash is compared case-sensitively
		// with one fixed digest.
		String signature = AppUtil.getSignatureChars(context, context.getPackageName());
		if (!TextUtils.isEmpty(signature)) {
        	String md5 = AppUtil.md5Hex(signature);
			if (!TextUtils.isEmpty(md5)) {
				if ("5e0f1dea8590b661964dae98c64eb01d".equals(md5)) {
					return true;
				}
			}
        }
		return false;
	}
}

/*
 * Holds process-wide settings and cached device and package facts for the app. Most getters load a
 * value once from PackageManager, manifest meta-data or Build, keep it in a static field, and load
 * it again on a later call while it is still empty. The "first" channel and version are persisted
 * through getPersistenceInfo and savePersistenceInfo. Those two mirror a key across private
 * SharedPreferences, the Settings.System table and a file on external storage, so the value can be
 * recovered from any of the three. The remaining methods are stateless PackageManager, network and
 * file-path lookups.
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

import tv.yuyin.utility.MyLog;
import tv.yuyin.utility.XiriUtil;

public class Constants {
	private static final String TAG = "Constants";
	private static String mUUID = null;
	private static String mVersionName = null;
	private static String mDeviceModel = null;
	private static String mChannel = null;
	private static String mFirstChannel = null;
	private static String mFirstVersionName = null;
	private static String mSysSignPubKey = null;
	/**
	 * -123 marks the version code as not yet read; if the package lookup fails it stays -123 and
	 * getVersionCode tries again on the next call.
	 */
	private static int mVersionCode = -123;
	public static final String BASEPATH = "/data/data/tv.yuyin/YuyinStream";
	public static final String PATH_PRELIBKARAOKE = "/system/lib/libKaraokePlayer.so";
	public static final String PATH_PRELIBAUDIOHAL = "/system/lib/libAudioHAL.so";
	public static final String PATH_LIBKARAOKE = "/data/data/tv.yuyin/lib/libKaraokePlayer.so";
	public static final String PATH_LIBAUDIOHAL = "/data/data/tv.yuyin/lib/libAudioHAL.so";
	public static final String PATH_LIBS = "/data/data/tv.yuyin/sharedlibs";
	public static final String XIRISYSTEMPKG = "com.iflytek.xiri2.system";
	/**
	 * Created lazily by getUUID, so getXiriUUID returns null until getUUID has been called once.
	 */
	private static XiriUUID mXiriUUID;
	public static String[] mSDKWhiteLists = new String[] { "com.zbmv", "com.lz.smart.music", "com.moretv.android",
			"com.qqgame.happymj.tv", "tv.yuyin.launcher", "com.iflytek.tv.yuyin", "tv.yuyin", "com.iflytek.showcome",
			"com.iflytek.xiri2.hal" };
	/**
	 * Defaults to "other" until setStartMode is called; it is only stored and returned here.
	 */
	private static String mStartMode = "other";
	public static  String path="/data/data/tv.yuyin/YuyinStream";
	public static final String MIGU_PLAYACTIVITY = "com.iflytek.aichang.tv.app.OrdinaryMvChallengeActivity";
	public static int bufsize_encoded=210;
	public static int bufsize_recognize=8192;
	public static int bufsize_pcmmusic=16384;
	public static int bufsize_pcmvoice=644;
	public static void setStartMode(String mode){
		mStartMode = mode;
	}
	public static String getStartMode(){
		return mStartMode;
	}
	/**
	 * 和EPGServer相关的常量
	 */
	public static final String EPGBaseUrl = "http://qepg.api.epg.example/";
	public static final String ITVBaseURL = "http://itv2.speech.example/v3/";
	public static final String EPGBaseUrl2 = "http://qvideo.api.epg.example/";
	public static final String KARAOKEBASEPATH="/data/data/tv.yuyin/KaraokeStream1";
	public static final String BACKGROUNDBASEPATH="/data/data/tv.yuyin/KaraokeStream0";
	public static final String GRADEBASEPATH="/data/data/tv.yuyin/KaraokeStream2";
	/**
	 * Exact, case-sensitive match against mSDKWhiteLists; a null or empty name returns false
	 * without scanning.
	 */
	public static boolean sdkCanSupport(String pkgname) {
		if (!TextUtils.isEmpty(pkgname)) {
			for (String string : mSDKWhiteLists) {
				if (pkgname.equals(string)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Reads the IFLYTEK_CHANNEL manifest meta-data once and caches it; a missing package leaves an
	 * empty string, so the lookup is repeated on each later call.
	 */
	public static String getChannel(Context context) {
		if (TextUtils.isEmpty(mChannel)) {
			ApplicationInfo info;
			PackageManager pkgmanager = context.getPackageManager();
			try {
				String packageName = context.getPackageName();
				info = pkgmanager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
				Bundle metaData = info.metaData;
				String channel = metaData.getString("IFLYTEK_CHANNEL");
				// getString returns null when the meta-data was declared as a number, so the value
				// is read again as an int; a key that is absent altogether then gives "0".
				if (channel == null) {
					channel = String.valueOf(metaData.getInt("IFLYTEK_CHANNEL"));
				}
				if (channel == null) {
					channel = "";
				}
				MyLog.logD(TAG, "current channel is : " + channel);
				mChannel = channel;
			} catch (PackageManager.NameNotFoundException e) {
				mChannel = "";
			}
		}
		return mChannel;
	}

	/**
	 * A channel already persisted by an earlier run is preferred over the current manifest
	 * channel, so once stored it stays fixed whatever the meta-data later says.
	 */
	public static String getFirstChannel(final Context context) {
		if (TextUtils.isEmpty(mFirstChannel)) {
			mFirstChannel = Constants.getPersistenceInfo(context, "CHANNEL");
			if (TextUtils.isEmpty(mFirstChannel)) {
				mFirstChannel = Constants.getChannel(context);
				// A channel equal to the literal "$(CHANNEL)" is returned but not persisted, so a
				// later run can still store a different one.
				if (!mFirstChannel.equals("$(CHANNEL)")) {
					// 将获取到的Channel赋值为持久化存储的Channel
					new Thread(new Runnable() {

						@Override
						public void run() {
							Constants.savePersistenceInfo(context, "CHANNEL", mFirstChannel);
						}
					}).start();
				}
			}
		}
		return mFirstChannel;
	}

	/**
	 * Delegates to one lazily created XiriUUID and caches its result; an empty result means
	 * XiriUUID.getUUID is called again next time.
	 */
	public static String getUUID(Context context) {
		if (TextUtils.isEmpty(mUUID)) {
			if (mXiriUUID == null) {
				mXiriUUID = new XiriUUID(context);
			}
			mUUID = mXiriUUID.getUUID();
		}
		return mUUID;
	}

	public static XiriUUID getXiriUUID() {
		return mXiriUUID;
	}

	/**
	 * Any lookup failure is swallowed and leaves null, which is returned and retried on the next
	 * call.
	 */
	public static String getVersionName(Context context) {
		if (TextUtils.isEmpty(mVersionName)) {
			PackageManager manager = context.getPackageManager();
			try {
				PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
				mVersionName = info.versionName;
			} catch (Exception e) {
			}
		}
		return mVersionName;
	}

	/**
	 * Same pattern as getFirstChannel, keyed by INIT_VERSIONNAME: a stored first version wins, and
	 * a version name containing "$(SVNREV)" is returned but not persisted.
	 */
	public static String getFirstVersionName(final Context context) {
		if (TextUtils.isEmpty(mFirstVersionName)) {
			mFirstVersionName = getPersistenceInfo(context, INIT_VERSIONNAME);
			if (TextUtils.isEmpty(mFirstVersionName)) {
				mFirstVersionName = Constants.getVersionName(context);
				if (!mFirstVersionName.contains("$(SVNREV)")) {
					// 将获取到的VersionName赋值为持久化存储的VersionName
					new Thread(new Runnable() {

						@Override
						public void run() {

							savePersistenceInfo(context, INIT_VERSIONNAME, mFirstVersionName);
						}
					}).start();
				}
			}
		}
		return mFirstVersionName;
	}

	public static int getVersionCode(Context context) {

		if (mVersionCode == -123) {
			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo pi;
				pi = pm.getPackageInfo(context.getPackageName(), 0);
				mVersionCode = pi.versionCode;
			} catch (Exception e) {
			}
		}
		return mVersionCode;
	}

	public static String getDeviceModel() {
		if (TextUtils.isEmpty(mDeviceModel)) {
			mDeviceModel = android.os.Build.MODEL;
		}
		return mDeviceModel;
	}

	/**
	 * Returns the signing public key of the first installed package among four system packages,
	 * checked in array order; if none is installed the field stays null and the search repeats
	 * next time.
	 */
	public static String getSystemSignPubKey(Context context) {
		if (TextUtils.isEmpty(mSysSignPubKey)) {
			String[] mSystemApps = { "com.android.systemui", "com.android.certinstaller", "com.android.provision",
					"com.android.bluetooth" };
			for (int i = 0; i < mSystemApps.length; i++) {
				if (XiriUtil.apkInstalled(context, mSystemApps[i])) {
					mSysSignPubKey = XiriUtil.getSignedPubKey(context, mSystemApps[i]);
					break;
				}
			}
		}
		return mSysSignPubKey;
	}

	/* 获得持久化的信息 */
	private static final String PERSISTENCE_INFO = "PersistenceInfo";
	private static final String INIT_CHANNEL = "CHANNEL";
	private static final String INIT_VERSIONNAME = "initversion";

	/**
	 * Looks up a key in three places in turn: private preferences, then the Settings.System table,
	 * then a file named after the key under external storage/package name. A value found in the
	 * second or third source is copied into the preferences, so later calls stop at the first
	 * step. Returns an empty string when nothing is found.
	 */
	public static String getPersistenceInfo(Context context, String title) {
		// 获取应用的SharedPrefernces直接获取相应值
		SharedPreferences sp = context.getSharedPreferences(PERSISTENCE_INFO, Context.MODE_PRIVATE);
		String value = sp.getString(title, "");
		if (TextUtils.isEmpty(value)) {
			// 获取系统级数据库数据
			SharedPreferences.Editor editor = sp.edit();
			Cursor cursor = null;
			try {
				ContentResolver cr = context.getContentResolver();
				// Every row of the table is fetched and names are compared here rather than in the
				// query; a matching row with an empty value is skipped and the scan goes on.
				cursor = cr.query(Settings.System.CONTENT_URI, null, null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					while (true) {
						if (cursor.isAfterLast())
							break;
						int nameIndex = cursor.getColumnIndex(Settings.System.NAME);
						String name = cursor.getString(nameIndex);
						if (name.equals(title)) {
							// 取得所需数据
							int valueIndex = cursor.getColumnIndex(Settings.System.VALUE);
							value = cursor.getString(valueIndex);
							if (TextUtils.isEmpty(value) == false) {
								// 返回持久化存储的数据
								editor.putString(title, value).commit();
								cursor.close();
								return value;
							}
						}
						cursor.moveToNext();
					}
					cursor.close();
				}
			} catch (Exception e) {
				// Any failure while reading the table closes the cursor and falls through to the
				// external-storage file.
				if (cursor != null) {
					cursor.close();
				}
			}
			// 从外部存储的文件中读取
			String externalPath = Environment.getExternalStorageDirectory().toString();
			String channelPath = externalPath + File.separator + context.getPackageName() + File.separator + title;
			File file = new File(channelPath);
			// A missing file leaves value empty, and that empty string is returned.
			if (file.exists()) {
				StringBuilder uuidBuilder = new StringBuilder();
				FileInputStream instream;
				try {
					instream = new FileInputStream(file);
					InputStreamReader inputreader = new InputStreamReader(instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line = "";
					// Lines are joined without separators, so a file holding "ab" and "cd" on two
					// lines yields "abcd".
					while ((line = buffreader.readLine()) != null) {
						uuidBuilder.append(line);
					}
					instream.close();
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
				}
				// If reading failed partway, whatever was read so far, possibly nothing, becomes
				// the value and is cached in preferences.
				value = uuidBuilder.toString();
				if (TextUtils.isEmpty(title) == false) {
					editor.putString(title, value).commit();
				}
			}
		}
		return value;
	}

	/* 保存持久化的信息 */
	public static void savePersistenceInfo(Context context, String title, String value) {
		SharedPreferences channelSP = context.getSharedPreferences(PERSISTENCE_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = channelSP.edit();
		editor.putString(title, value);
		editor.commit();
		try {
			ContentResolver cr = context.getContentResolver();
			// Deleting by name before inserting keeps a single row per key, so the row scan in
			// getPersistenceInfo meets only this value.
			cr.delete(Settings.System.CONTENT_URI, Settings.System.NAME + "=?", new String[] { title });
			ContentValues values = new ContentValues();
			values.put(Settings.System.NAME, title);
			values.put(Settings.System.VALUE, value);
			cr.insert(Settings.System.CONTENT_URI, values);
		} catch (Exception e) {
			MyLog.logD("PERSISTENCE", "save:" + title + e.getMessage());
		}
		// The file copy is written only when external storage is mounted; an existing file is
		// overwritten, not appended to.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			String externalPath = Environment.getExternalStorageDirectory().toString();
			try {
				String savaPath = externalPath + File.separator + context.getPackageName();
				File file = new File(savaPath);
				if (!file.exists()) {
					file.mkdirs();
				}
				File uuidFile = new File(savaPath, title);
				if (!uuidFile.exists()) {
					uuidFile.createNewFile();
				}
				FileOutputStream fos;
				fos = new FileOutputStream(uuidFile);
				// getBytes uses the platform default charset, matching the default-charset reader
				// in getPersistenceInfo.
				byte[] bytes = value.getBytes();
				fos.write(bytes);
				fos.close();
			} catch (IOException e) {
				MyLog.logD("PERSISTENCE", "save " + title + e.getMessage());
			}
		}
	}

	public static String getIPAddress(boolean useIPv4, Context context) {
		String wifiip = "0.0.0.0";
		WifiManager wifimanage = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		try {
			if (wifimanage.isWifiEnabled()) {
				WifiInfo wifiinfo = wifimanage.getConnectionInfo();
				wifiip = intToIp(wifiinfo.getIpAddress());
				Log.i("MyTag", "-------wifiip----" + wifiip);
				if ("0.0.0.0".equals(wifiip)) {
					String comstr = "ifconfig eth0";
					String ip = execRootCmd(comstr);
					Log.i("MyTag", "---process ifconfig eth0-----" + ip);
					wifiip = ip.substring(ip.indexOf("ip") + 2, ip.indexOf("mask")).trim();
				}
			} else {
				String comstr = "ifconfig eth0";
				String ip = execRootCmd(comstr);
				Log.i("MyTag", "---process ifconfig eth0-----" + ip);
				wifiip = ip.substring(ip.indexOf("ip") + 2, ip.indexOf("mask")).trim();
			}
		} catch (Exception e) {
			wifiip = "0.0.0.0";
		}
		return wifiip;
	}

	/**
	 * Runs the command and returns its standard output with each line followed by a newline, or
	 * null on an IOException.
	 */
	private static String execRootCmd(String cmd) {
		DataInputStream dis = null;
		Runtime r = Runtime.getRuntime();
		try {
			StringBuilder sb = new StringBuilder();
			Process p = r.exec(cmd);
			InputStream input = p.getInputStream();
			dis = new DataInputStream(input);
			String content = "";
			while ((content = dis.readLine()) != null) {
				sb.append(content).append("\n");
			}
			return sb.toString();
		} catch (IOException e) {
			return null;
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e) {
				}
			}
		}

	}

	private static String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
	}

	/**
	 * Creates a random id on first use and stores it in the "AUTH_ID" preferences, opened with
	 * MODE_MULTI_PROCESS so other processes of the app read the same id; later calls return the
	 * stored one.
	 */
	public static String getAuthID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("AUTH_ID",
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		String authid = sp.getString("authid", "");
		if ("".equals(authid)) {
			// 创建新的authid
			authid = UUID.randomUUID().toString().replace("-", "");
			if (authid.length() > 32) {
				authid = authid.substring(0, 31);
			}
			sp.edit().putString("authid", authid).commit();
		}
		return authid;
	}

	/**
	 * When the sharedlibs directory exists, the file name carries the installed version code, e.g.
	 * version 120 gives /data/data/tv.yuyin/sharedlibs/libKaraokePlayer_120.so, and the suffix is
	 * dropped if the lookup fails; otherwise the fixed PATH_LIBKARAOKE is used.
	 */
	public static String getLibKaraokePath(Context context) {
		String s;
		File libsdir = new File(Constants.PATH_LIBS);
		if (!libsdir.exists()) {
			s = Constants.PATH_LIBKARAOKE;
		} else {
			String versioncode = "";
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo("tv.yuyin", 0);
				versioncode += "_" + pi.versionCode;
			} catch (Exception e) {
			}
			s = "/data/data/tv.yuyin/sharedlibs/libKaraokePlayer" + versioncode + ".so";
		}
		return s;
	}

	/**
	 * Same selection as getLibKaraokePath for the audio HAL library, falling back to
	 * PATH_LIBAUDIOHAL.
	 */
	public static String getLibHALPath(Context context) {
		String s;
		File libsdir = new File(Constants.PATH_LIBS);
		if (!libsdir.exists()) {
			s = Constants.PATH_LIBAUDIOHAL;
		} else {
			String versioncode = "";
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo("tv.yuyin", 0);
				versioncode += "_" + pi.versionCode;
			} catch (Exception e) {
			}
			s = "/data/data/tv.yuyin/sharedlibs/libAudioHAL" + versioncode + ".so";
		}
		return s;
	}

	/**
	 * Parses each entry of /system/app as a package archive and returns true on the first whose
	 * package name matches; entries that cannot be parsed are skipped, and an unreadable directory
	 * gives false.
	 */
	public static boolean isInSystemApp(Context context, String pkgName) {
		PackageManager pm = context.getPackageManager();
		File file = new File("/system/app");
		File[] files = file.listFiles();
		if (files == null) {
			return false;
		} else {
			for (int i = 0; i < files.length; i++) {
				PackageInfo pkgInfo = pm
						.getPackageArchiveInfo(files[i].getAbsolutePath(), PackageManager.GET_ACTIVITIES);
				if (pkgInfo == null) {
					continue;
				}
				if (pkgName.equals(pkgInfo.packageName)) {
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * True if the package has an activity that resolves a MAIN intent with the HOME category, so
	 * it can serve as the home screen.
	 */
	public static boolean isLauncher(Context context, String pkgName) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : resolveInfo) {
			String launcherPkgName = ri.activityInfo.packageName;
			if (launcherPkgName.equals(pkgName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same check with the LAUNCHER category: true if the package has an activity that appears in
	 * the app launcher.
	 */
	public static boolean havaIcon(Context context, String pkgName) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : resolveInfo) {
			String launcherPkgName = ri.activityInfo.packageName;
			if (launcherPkgName.equals(pkgName)) {
				return true;
			}
		}
		return false;
	}
}

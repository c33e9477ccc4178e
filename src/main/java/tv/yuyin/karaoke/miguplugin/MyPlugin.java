/*
 * Serves as the karaoke plugin entry point and as a bridge to a second installed package. Calls
 * either go to classes loaded from that package with a DexClassLoader and called by reflection, or
 * go out as service intents. The loader, the instance map keyed by class name and the preinited
 * flag are static state shared by every caller. onPluginLoad must set mContext first, because
 * loading, package lookups and intents all use it. initPRELoader fills the map once per loader,
 * callPREMethod makes sure the loaded MyPlugin's onPluginLoad has run, and onPluginUnload calls
 * its onPluginUnload and drops the loader so the next call loads anew.
 */
package tv.yuyin.karaoke.miguplugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.karaoke.plugin.IPlugin;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;

/**
 * 实现IPlugin接口，创建对应插件。
 */
public class MyPlugin implements com.cmcc.karaoke.plugin.IPlugin {
	public static final String TAG = "MiguPlugin";
	/**
	 * Set by onPluginLoad and cleared by onPluginUnload; every static helper here depends on it.
	 */
	public static Context mContext = null;

	/**
	 * Created lazily by initPRELoader; null means not loaded yet or the load failed, and
	 * initPRELoader then tries again on its next call.
	 */
	private static DexClassLoader preloader = null;
	/**
	 * Maps a class name to its instance from preloader; a value is null when that class could not
	 * be instantiated.
	 */
	private static Map preobjlist = new HashMap();
	/**
	 * True once the loaded MyPlugin's onPluginLoad has been called; onPluginUnload resets it.
	 */
	private static boolean preinited = false;

	/**
	 * On first use it runs the loaded MyPlugin.onPluginLoad with mContext, then invokes the
	 * requested method. preinited is set even if that first call failed, so the setup is not
	 * retried.
	 */
	public static Object callPREMethod(String clsname, String method, Class[] paramtypes, Object ...args) {
		if (!preinited) {
			_callPREMethod("tv.yuyin.karaoke.miguplugin.pre.MyPlugin", "onPluginLoad", new Class[]{Context.class}, mContext);
			preinited = true;
		}
		return _callPREMethod(clsname,method,paramtypes,args);
	}
	/**
	 * Returns null when the class has no instance in preobjlist or when reflection fails;
	 * exceptions thrown inside the target are printed, not rethrown.
	 */
	private static Object _callPREMethod(String clsname, String method, Class[] paramtypes, Object ...args) {
		Object ret = null;
		initPRELoader();
		Object obj = preobjlist.get(clsname);
		if (obj != null) {
			try {
				// Class.toString gives "class <name>", so index 1 of the split is the binary name,
				// which is then looked up again through preloader.
				Logger.log(TAG, "callPREMethod: class="+obj.getClass().toString().split(" ")[1]+", method="+method);
				// getDeclaredMethod finds only methods declared on that exact class, not inherited
				// ones; setAccessible lets non-public ones be invoked too.
				Method m = preloader.loadClass(obj.getClass().toString().split(" ")[1]).getDeclaredMethod(method, paramtypes);
				m.setAccessible(true);
				ret = m.invoke(obj,args);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Uses the no-argument constructor; on failure it returns null, and that null is what gets
	 * stored in preobjlist.
	 */
	private static Object getPREInterfaceInstance(String clsname) {
		Object obj = null;
		try {
			obj = preloader.loadClass(clsname).newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * Builds a DexClassLoader over the APK path of the looked-up package; returns null if that
	 * package is not installed or any step throws.
	 */
	private static DexClassLoader loadPRE() {
		DexClassLoader cl = null;
		PackageInfo pi = null;
		try {
			pi = mContext.getPackageManager().getPackageInfo("", 0);
		} catch (Exception e) {}
		if (pi != null) {
			try {
				String src = mContext.createPackageContext("",
						Context.CONTEXT_INCLUDE_CODE|Context.CONTEXT_IGNORE_SECURITY).getApplicationInfo().sourceDir;
				String timestamp = "" + System.currentTimeMillis();
				// Each load deletes the whole cache folder, including earlier loads' output, then
				// creates a subfolder named by System.currentTimeMillis(), so each loader gets a
				// fresh optimized-dex directory.
				File seria = new File(mContext.getCacheDir().getAbsolutePath() + "/xiriloader");

				// clean up
				if (seria.exists()) {
					deleteDir(seria);
				}

				// create new path
				String dexout = mContext.getCacheDir().getAbsolutePath() + "/xiriloader/" + timestamp;
				seria = new File(dexout);
				if (!seria.exists()) {
					seria.mkdirs();
				}

				// The parent is this class's loader's parent, so the loaded code does not resolve
				// classes through this plugin's loader; its objects are therefore handled by
				// reflection rather than cast.
				ClassLoader plparent = MyPlugin.class.getClassLoader().getParent();
				cl = new DexClassLoader(src, dexout, null, plparent);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.log(TAG, "load exception");
				return cl;
			}
			Logger.log(TAG, "load ok");
			return cl;
		}
		return cl;
	}

	/**
	 * Depth-first delete; it stops and returns false at the first entry that cannot be removed,
	 * leaving the rest in place.
	 */
	private static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// The directory is now empty so delete it
		return dir.delete();
	}

	@Override
	public boolean isSupport(Context context) {
		Logger.log(TAG, "isSupport");
		// Reports support for any context.
		return true;
	}

	@Override
	public void onPluginLoad(Context context) {
		MyPlugin.mContext = context;

		Logger.log(TAG, "onPluginLoad");

		// getCurrentRCPackage also stores KaraokeConstants.CURRENTRCPKG, which the delegate
		// classes check; when it returns the empty string the loaded MyPlugin is initialised right
		// away.
		if ("".equals(getCurrentRCPackage())) {
			_callPREMethod("tv.yuyin.karaoke.miguplugin.pre.MyPlugin", "onPluginLoad", new Class[]{Context.class}, mContext);
			preinited = true;
		}

	}

	@Override
	public void onPluginUnload() {
		Logger.log(TAG, "onPluginUnload");

		mContext = null;

		if (preinited) {
			_callPREMethod("tv.yuyin.karaoke.miguplugin.pre.MyPlugin", "onPluginUnload", new Class[]{});
			preinited = false;
		}

		// free class loader
		preobjlist.clear();
		// Dropping both the instances and the loader makes the next initPRELoader build everything
		// again from scratch.
		preloader = null;
	}

	public static void initPRELoader() {
		if (preloader == null) {
			preloader = loadPRE();
			if (preloader != null) {
				preobjlist.put("tv.yuyin.karaoke.miguplugin.pre.MyPlugin",getPREInterfaceInstance("tv.yuyin.karaoke.miguplugin.pre.MyPlugin"));
				preobjlist.put("tv.yuyin.karaoke.miguplugin.pre.MyMicrophone", getPREInterfaceInstance("tv.yuyin.karaoke.miguplugin.pre.MyMicrophone"));
				preobjlist.put("tv.yuyin.karaoke.miguplugin.pre.MyKaraoke", getPREInterfaceInstance("tv.yuyin.karaoke.miguplugin.pre.MyKaraoke"));
				preobjlist.put("tv.yuyin.karaoke.miguplugin.pre.MyAudioTrackProfile", getPREInterfaceInstance("tv.yuyin.karaoke.miguplugin.pre.MyAudioTrackProfile"));
				preobjlist.put("tv.yuyin.karaoke.miguplugin.pre.MyAudioTrack", getPREInterfaceInstance("tv.yuyin.karaoke.miguplugin.pre.MyAudioTrack"));
			}
		}
	}

	/**
	 * Sets KaraokeConstants.CURRENTRCPKG after up to three checks: whether the package is
	 * installed, whether its service resolves, and the "postkaraoke" flag in its "USECUSTOMREMOTE"
	 * preferences. Every path stores a value in the field before returning.
	 */
	public static String getCurrentRCPackage() {
		if (!AppUtil.isPackageInstalled(mContext, "")) {
			KaraokeConstants.CURRENTRCPKG = "";
		} else {
			Intent it = new Intent("com.cmcc.karaoke.plugin");
			it.setComponent(new ComponentName("", "tv.yuyin.karaoke.miguplugin.pre.VirtualService"));
			// resolveService returns null when that package declares no service for this action
			// and component.
			ResolveInfo ri = mContext.getPackageManager().resolveService(it, 0);
			if (ri == null) {
				Logger.log(TAG, "pre installed xiri does not support karaoke");
				KaraokeConstants.CURRENTRCPKG = "";
			} else {
				// validate tag
				try {
					// Reads another package's preferences through a package context; a missing
					// package is printed and falls through to the final assignment.
					Context pfc = mContext.createPackageContext("", Context.CONTEXT_IGNORE_SECURITY);
					SharedPreferences sp = pfc.getSharedPreferences("USECUSTOMREMOTE",
							Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE);
					if (sp.getBoolean("postkaraoke", false)) {
						KaraokeConstants.CURRENTRCPKG = "";
						return "";
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				KaraokeConstants.CURRENTRCPKG = "";
			}
		}
		return "";
	}

	/**
	 * Picks one service target by version code. com.iflytek.xiri2.system wins when its version is
	 * at least 3 and not below the other package's. Otherwise the other package is used if its
	 * version is at least 3, and otherwise nothing is sent. Example: 5 and 7 give the second
	 * target; 5 and -123 give the first.
	 */
	public static void runInPlugin(Context context, Bundle bundle) {
		Logger.log(TAG, "runInPlugin: params="+bundle.toString());

		// plugcode stays 1 when the CURRENTRCPKG package cannot be read; it is sent as
		// "versioncode". -123 marks a version that could not be read.
		int plugcode = 1;
		int prexiricode = -123;
		int xiricode = -123;
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(KaraokeConstants.CURRENTRCPKG, 0);
			plugcode = pi.versionCode;
		} catch (Exception e) {}
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo("com.iflytek.xiri2.system", 0);
			prexiricode = pi.versionCode;
		} catch (Exception e) {}
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo("", 0);
			xiricode = pi.versionCode;
		} catch (Exception e) {}

		if (prexiricode >= 3 && prexiricode >= xiricode) {
			Intent it = new Intent();
			it.setAction("com.iflytek.xiri.control");
			it.putExtra("_action", "KARAOKE");
			// putExtras copies the caller's keys such as "cmd"; "versioncode" and "pkgname" are
			// put afterwards, so they replace same-named keys from the bundle.
			it.putExtras(bundle);
			it.putExtra("versioncode", plugcode);
			it.putExtra("pkgname", KaraokeConstants.CURRENTRCPKG);
			it.setPackage("com.iflytek.xiri2.system");
			context.startService(it);
			Logger.log("SystemSignAPKManager" , "startService to com.iflytek.xiri2.system intent=" + it.toURI());
		} else if (xiricode >= 3) {
			Intent it = new Intent();
			it.setAction("com.iflytek.xiri.control");
			it.putExtra("_action", "KARAOKE");
			it.putExtras(bundle);
			it.putExtra("versioncode", plugcode);
			it.putExtra("pkgname", KaraokeConstants.CURRENTRCPKG);
			it.setPackage("");
			context.startService(it);
			Logger.log("SystemSignAPKManager" , "startService to tv.yuyin.system intent=" + it.toURI());
		}

	}

	/**
	 * True when the "curDev" string in that package's "DeviceSetting" preferences is non-empty;
	 * false when the package cannot be opened.
	 */
	public static boolean isPlayback() {
		SharedPreferences sp = null;
		try {
			Context pfc = mContext.createPackageContext(KaraokeConstants.CURRENTRCPKG, Context.CONTEXT_IGNORE_SECURITY);
			sp = pfc.getSharedPreferences(
					"DeviceSetting",
					Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return !TextUtils.isEmpty(sp != null ? sp.getString("curDev", "") : null);
	}
}

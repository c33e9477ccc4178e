/*
 * Loads plugin APKs for other apps from the "plugins" directory of the tv.yuyin package and calls
 * their static entry points by reflection. On the first onSysCallBack for a package, it finds a
 * file named "<package>_<versionCode>_..._xiri.apk" and loads it with a DexClassLoader. It then
 * calls XiriPlugin.init and setAbility, caches the loader, and calls itself again so that the
 * cached loader invokes runFromSys. File names and loaders are kept per package for the life of
 * the instance; neither map is ever cleared, so a newer app version is not picked up while the
 * instance lives.
 */
package tv.yuyin.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import dalvik.system.DexClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import tv.yuyin.utility.MyLog;

public class SimplePluginManager {
	private Context mContext;
	private static final String Tag = "SimplePluginManager";

	/**
	 * Stays null when the tv.yuyin package is not found, and then findPluginFile returns null for
	 * every package.
	 */
	private File mPluginDirFile;
	/**
	 * Maps a package to its plugin loader; an entry is added only after init succeeded, so a
	 * present entry means init has already run.
	 */
	private HashMap<String, DexClassLoader> mXiriPlugin = new HashMap<String, DexClassLoader>();
	/**
	 * Maps a package to the plugin file name matched for the version code read at first lookup.
	 */
	private HashMap<String, String> mCachePluginFName = new HashMap<String, String>();
	public SimplePluginManager(Context ctx)
	{
		mContext = ctx;

		try {
			// A package context of tv.yuyin, with security checks ignored, is used so that getDir
			// resolves that package's "plugins" directory.
			mPluginDirFile = ctx.createPackageContext("tv.yuyin",
					Context.CONTEXT_IGNORE_SECURITY).getDir("plugins",
					Context.MODE_WORLD_READABLE);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		MyLog.logD(Tag, "construction....over");
	}
	

	public void onSysCallBack(Bundle toRun)
	{
		// The package extra selects both the plugin file and the loader cache entry.
		String pName = toRun.getString("package");
		if (pName == null)	return;
		
		DexClassLoader dLoader = mXiriPlugin.get(pName);
		if(dLoader != null) {
			boolean success = true;
			try {
				// The entry class is found by convention, e.g. package com.a.b maps to
				// com.a.b.xiri.proxy.XiriPlugin; runFromSys is invoked with a null receiver, so it
				// must be static.
				Class<?> classXiriPlugin = dLoader.loadClass(pName + ".xiri.proxy.XiriPlugin");
				Method methodRunInsys = classXiriPlugin.getDeclaredMethod("runFromSys", Bundle.class);
				methodRunInsys.setAccessible(true);
				methodRunInsys.invoke(null, toRun);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				success = false;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				success = false;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				success = false;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				success = false;
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				success = false;
			}
			// Failures are only logged; the loader stays cached, so the next call retries
			// runFromSys without reloading.
			if (success == false)
				MyLog.logD(Tag, "xiri type plugin, runFromSys reflect invoke error");
			
			return;

		} else {
			String pluginName = findPluginFile(pName);
			String[] params = null;
			if (pluginName != null)
				params = pluginName.split("_");
			
			
			// The name split on "_" needs at least four parts ending in "xiri.apk", e.g.
			// "com.a.b_12_3_xiri.apk" gives com.a.b, 12, 3 and xiri.apk; otherwise the app counts
			// as having no plugin.
			if (params == null || params.length < 4)
			{
				MyLog.logD(Tag, "this app(" + pName + ") has no plugin.");
				return;
			}
			if (!"xiri.apk".equals(params[params.length - 1]))
			{
				return;
			}
			
			dLoader = loadPluginAndInit(mContext, pName, pluginName);
			
			if (dLoader == null) {
				MyLog.logD(Tag, "load plugin(" + pName + ") error.");
				return;
			}
			// Caching before the recursive call sends the recursion into the loaded branch, so it
			// goes only one level deep.
			mXiriPlugin.put(pName, dLoader);
			onSysCallBack(toRun);
		}

		
	}
	
	private String findPluginFile(String pName) {
		if (pName == null || "".equals(pName)|| mPluginDirFile == null || !mPluginDirFile.exists()) {
			MyLog.logD(Tag, "plugin path find error or package is null, packagename : " + pName);
			return null;
		}

		// The installed version code is read only on a cache miss.
		if (mCachePluginFName.get(pName) == null) {
			int versionCode;			
			try {
				versionCode = getappVersionCode(mContext, pName);
			} catch (NameNotFoundException e) {
				MyLog.logD(Tag, "application(" + pName + ") not find.");
				return null;
			}
			
			String [] plugins = mPluginDirFile.list();
			for (String name : plugins) {
				// The trailing "_" in the prefix keeps version 1 from matching a file for version
				// 12; if several files match, the first in list() order wins, and that order is
				// not specified.
				if (name.startsWith(pName + "_" + versionCode + "_")) {
					mCachePluginFName.put(pName, name);
					return name;
				}
			}
			return null;
			
		} else {
			return mCachePluginFName.get(pName);
		}
		
	}
	
	/**
	 * Returns a loader only when the plugin's static init(Context) succeeds; a failure in
	 * setAbility is logged but still returns the loader.
	 */
	private DexClassLoader loadPluginAndInit(Context ctx, String pName, String pluginName) {
		if (ctx == null || pluginName == null || !pluginName.endsWith("xiri.apk") ) {
			MyLog.logD(Tag, "loadPluginAndInit param error.");
			return null;
		}
		String dexPath = mPluginDirFile.getAbsolutePath() + File.separator + pluginName;
		if (!(new File(dexPath).exists()))
		{
			return null;
		}
		
		
		// Optimized dex output goes to the caller's cache directory.
		String dexOutputDir = ctx.getCacheDir().getAbsolutePath(); 

		// The parent is the system class loader rather than this app's loader, so this app's own
		// classes are not visible to the plugin through it.
		DexClassLoader dLoader = new DexClassLoader(dexPath, dexOutputDir,
				null, ClassLoader.getSystemClassLoader());

		boolean success = true;
		Class<?> classXiriPlugin = null;
		try {
			classXiriPlugin = dLoader
					.loadClass(pName + ".xiri.proxy.XiriPlugin");
			Method methodInit = classXiriPlugin.getDeclaredMethod("init", Context.class);
			methodInit.setAccessible(true);
			methodInit.invoke(null, ctx);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			success = false;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			success = false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			success = false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			success = false;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			success = false;
		}

		if (!success  || (classXiriPlugin == null) ) {
			MyLog.logD(Tag, "init function invoke error. " + pName);
			dLoader = null;
		} else {
			try {
				// Unlike init, setAccessible is not called here, so a non-public setAbility ends
				// in IllegalAccessException and gets the same log as a missing one.
				Method methodSetAble = classXiriPlugin.getDeclaredMethod("setAbility", Bundle.class);
				Bundle able = new Bundle();
				able.putBoolean(PluginProtocal.ABL_RUN_IN_SYS, true);
				methodSetAble.invoke(null, able);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();			
				MyLog.logD(Tag, "plugin version has no set func.");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				MyLog.logD(Tag, "plugin version has no set func.");
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				MyLog.logD(Tag, "plugin version has no set func.");
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				MyLog.logD(Tag, "plugin version has no set func.");
			}
		}
	
		return dLoader;
		
	}

	/**
	 * Throws NameNotFoundException when the app is not installed; findPluginFile turns that into a
	 * null result.
	 */
	private static int getappVersionCode(Context ctx, String pName) throws NameNotFoundException {
		PackageManager pmManager = ctx.getPackageManager();
		PackageInfo pInfo = pmManager.getPackageInfo(pName, 0);
		return pInfo.versionCode;
	}

	/**
	 * Joins UTF-8 lines without separators, so "a\nb" becomes "ab"; a null stream or a read error
	 * yields null.
	 */
	private static String inputStream2String(InputStream in) {
		if (in != null) {
			BufferedReader bf;
			try {
				bf = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				StringBuffer buffer = new StringBuffer();
				/*
				 * 当readLine返回null时，表示读到了文档的结尾
				 */
				String line;
				while ((line = bf.readLine()) != null) {
					buffer.append(line);
				}
				return buffer.toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Builds an AssetManager over an APK file by calling addAssetPath reflectively on a new
	 * instance, then wrapping it in a Resources with the caller's display metrics and
	 * configuration. Any exception yields null.
	 */
	private static AssetManager getAssetManager(Context ctx, String pkagePath)
	{
		AssetManager manager = null;
		// Only the "apk" suffix of the path is checked; whether the file exists is left to
		// addAssetPath.
		if (ctx == null || pkagePath == null || !pkagePath.endsWith("apk")) {
			MyLog.logD(Tag, "getAssetManager error, pkagePath: " + pkagePath);
			return null;
		}
		try {
	 
		    Class<?> class_AssetManager = Class.forName("android.content.res.AssetManager");
		    Object assetMag = class_AssetManager.newInstance();
		    Method method_addAssetPath = class_AssetManager.getDeclaredMethod("addAssetPath", String.class);
		    method_addAssetPath.invoke(assetMag, pkagePath);
		    
		    Class<?> c = Resources.class;
		    Resources res = ctx.getResources();
		    Constructor<?> constructor_Resources = c.getConstructor(class_AssetManager,
		    		res.getDisplayMetrics().getClass(), res.getConfiguration().getClass());
		    Resources res1 = (Resources) constructor_Resources.newInstance(
		    		assetMag, res.getDisplayMetrics(), res.getConfiguration());
		    manager = res1.getAssets();
			} catch (Exception e) {
				e.printStackTrace();
			}
		return manager;
	}
}

/*
 * Finds, loads and drives plugin APKs kept in the app's "plugins" directory. The last "_" part of
 * a file name selects the kind of plugin. "xiri.apk" files are loaded in-process with
 * DexClassLoader and called reflectively through static methods of
 * <package>.xiri.proxy.XiriPlugin: init, setAbility, onInit, queryScene and execute. "app.apk"
 * plugins are reached by starting <package>.xiri.proxy.ProxyService. Loaded class loaders are
 * cached per package in mXiriPlugin and reused by queryScene, pluginOnInit and callExecute.
 * TriangleWorker handles downloads, and finishing one posts an appChange to the handler's thread.
 */
package tv.yuyin.plugin;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import com.iflytek.xiri.XiriCore;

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

public class PluginManager {
	
	private final static String Tag = "PluginManager";
	/**
	 * Keyed by package name. Entries are added only after init succeeds, and no code here removes
	 * them.
	 */
	private HashMap<String, DexClassLoader> mXiriPlugin= new HashMap<String, DexClassLoader>();//用来存放xiri类型的插件
	private HashMap<String, String> mCachePluginFName= new HashMap<String, String>();//用来缓存插件名
	private File mPluginDirFile;
	/**
	 * Static and set by the constructor; PluginFileControl builds all its paths from it.
	 */
	protected static String PATH_PLUGIN = "";
	private Context mContext;
	/**
	 * Set by a successful queryScene and cleared at the start of each queryScene; upLoadScene
	 * forwards intents to it.
	 */
	private SceneListener mSListener ;
	private Handler mMainThreadHandler;
	/**
	 * A null intent is ignored. Otherwise this relies on an earlier successful queryScene having
	 * set the listener.
	 */
	protected void upLoadScene(Intent in) {
		if (in != null) {
			mSListener.onScene(in);
		}
	}
	private TriangleWorker mTriangleWorker;
	
	@SuppressLint("NewApi")
	public PluginManager(Context ctx) {
		// getDir creates the directory when it is missing.
		mPluginDirFile = ctx.getDir("plugins", Context.MODE_WORLD_READABLE);   
		mPluginDirFile.mkdir();
		if(!mPluginDirFile.exists()){
			if (!mPluginDirFile.mkdir()) {
				MyLog.logD(Tag, "mkdir failed.");
			}
		}
		// First removes write permission for everyone, then grants it back to the owner only.
		mPluginDirFile.setWritable(false, false);
		mPluginDirFile.setWritable(true, true);
		PATH_PLUGIN = mPluginDirFile.getAbsolutePath();
		this.mContext = ctx;
		// The Handler binds to the looper of the thread that runs the constructor, so posted work
		// runs on that thread.
		mMainThreadHandler = new Handler();
		mTriangleWorker = new TriangleWorker(ctx, new TriangleWorker.OnPluginDownloadedLsn() {
			@Override
			public void onDownloadOver(final String pName) {
				mMainThreadHandler.post(new Runnable() {//post到界面线程调用appChange函数
					public void run() {
						// Tells XiriCore that this package's plugin changed, once its download is
						// over.
						XiriCore.getInstance(mContext).appChange(pName, false);
						MyLog.logD(Tag, "notifyPluginAppChange: "+pName);
					}
				});
			}
			
		});
	}
	
	public boolean hasCrack() {
		// True only when a worker exists and it reports exactly 1.
		return (mTriangleWorker != null && mTriangleWorker.hasCrack()==1);
	}
	
	public boolean hasPlugin(String pName) {
		// True only if a file matches the installed version of the package (see findPluginFile).
		return null!=findPluginFile(pName);
	}
	
	public String getGlobal(String pName) {
		// Reads the "global.xiri" asset from inside the plugin APK, or returns null if there is no
		// plugin or no such asset.
		return readAssetsFile(pName, "global.xiri");
	}
	
	public String getLocal(String pName) {
		return readAssetsFile(pName, "local.xiri");
	}
	
	
	
	
	/**
     * 查询能处理该意图场景的xiri插件，找到时记录监听器并返回true
     */
	public boolean queryScene(SceneListener lsn, Intent in) {
		// Cleared first, so a query that fails leaves no stale listener from an earlier call.
		mSListener = null;
		File[] pluginFiles = mPluginDirFile.listFiles();
		File DIR = mPluginDirFile;
		MyLog.logD(Tag, "queryScene ...");
		if(pluginFiles == null){
			MyLog.logD(Tag, "PluginDirFile error, list files is null, " + DIR);
			return false;
		}
		for(int i=0;i<pluginFiles.length;++i){
			// 插件命名格式：packagename_version_pluginversion_xiri.apk
			String fName = pluginFiles[i].getName();
			MyLog.logD(Tag, "queryScene for " + fName);
			// For example, "com.foo_12_3_xiri.apk" splits into ["com.foo","12","3","xiri.apk"].
			// The last three parts are the versions and the type, and the package name is
			// everything before them.
			String[] params = fName.split("_");
			// Temp files ("~" prefix), non-xiri plugins and names with fewer than four parts are
			// skipped. Unlike findPluginFile, this loop does not compare the version with the
			// installed app.
			if (params.length < 4 ||
					!fName.endsWith("xiri.apk") || 
					fName.startsWith("~")) {
				continue;
			}
			String pName = "";
			for(int j=0;j<params.length -3;j++){
				if(j != 0){
					// Puts back the underscores that split removed, so "a_b_1_2_xiri.apk" gives
					// "a_b".
					pName += "_";
				}
				pName += params[j];
			}
			DexClassLoader dLoader = mXiriPlugin.get(pName);
			if (dLoader == null) {
				// A plugin whose loading or init fails is skipped and not cached, so a later call
				// tries it again.
				dLoader = loadPluginAndInit(mContext, pName, fName);
				if (dLoader == null) {
					continue;
				}
				mXiriPlugin.put(pName, dLoader);
			}
			Class<?> c_XiriPlugin;
			try {
				c_XiriPlugin = dLoader.loadClass(pName + ".xiri.proxy.XiriPlugin");
	
				Method m_queryScene = c_XiriPlugin.getDeclaredMethod("queryScene",
				        new Class[] { Intent.class });
				m_queryScene.setAccessible(true);
				MyLog.logD(Tag, "Query scene ,for " + pName);
				// The first plugin, in listFiles order, that returns true wins, and its match sets
				// the listener.
				boolean isquery = (Boolean) m_queryScene.invoke(null,new Object[] {in});
				MyLog.logD(Tag, "Query scene ,result " + isquery);
				if (isquery) {
					mSListener = lsn;
					MyLog.logD(Tag, "Query scene success ,for " + pName);
					return true;
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			// Also reached when the plugin returns false; the loop then tries the next file.
			MyLog.logD(Tag, "xiri type plugin, queryScene invoke error");
		}
		return false;
	}
	
	/**
     * 挂载插件类，插件上下文环境
     * @param pName 目标应用程序包名
     */
	public void pluginOnInit(String pName) {
		// A cached plugin gets its onInit called directly. Otherwise the plugin file is looked up
		// and handled by its type.
		DexClassLoader DLoader = mXiriPlugin.get(pName);
		if (DLoader != null) {
			Class<?> classXiriPlugin;
			try {
				classXiriPlugin = DLoader.loadClass(pName + ".xiri.proxy.XiriPlugin");
				Method methodExecute = classXiriPlugin.getDeclaredMethod("onInit", new Class[] {});
				methodExecute.setAccessible(true);
				methodExecute.invoke(null, new Object[] {});
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} else {
			String pLuginName = findPluginFile(pName);
			String[] params = null;
			if (pLuginName != null) {
				params = pLuginName.split("_");
			}
			if (params == null || params.length < 4) {
				MyLog.logD(Tag, "callExecute can not find valid plugin for :" + pName);
				return;
			}
			// is xiri plugin
			if ("xiri.apk".equals(params[params.length - 1])) {
				DLoader = loadPluginAndInit(mContext, pName, pLuginName);
				if (null != DLoader) {
					mXiriPlugin.put(pName, DLoader);
					// This recursion ends after one step, because the loader is now cached and the
					// first branch runs.
					pluginOnInit(pName);
				}
			} else if ("app.apk".equals(params[params.length - 1])) {// is normal plugin
				// App-type plugins get an onInit action sent to their proxy service instead of a
				// reflective call.
				Intent in = new Intent();
				in.setAction("com.iflytek.xiri.plugin.onInit");
				in.setComponent(new ComponentName(pName, pName + ".xiri.proxy.ProxyService"));
				mContext.startService(in);
			}
		}
	}
	
	public boolean onSceneExecute(Intent in) {
		if (in != null) {
			// The target package comes from the intent's "package" extra; without it, nothing runs
			// and the result is false.
			String toPname = in.getStringExtra("package");
			if (toPname != null) {
				return callExecute(toPname, in);
			}
		}
		return false;
	}
	
	public boolean onExecute(String pName, Intent in) {
		if (pName == null || in== null) {
			return false;
		}
		return callExecute(pName, in);
	}
	
	/**
     * 调用插件的execute函数，执行插件对某个命令的动作
     * @param in 传给插件的intent
     */
	private boolean callExecute(String pName, Intent in){
		DexClassLoader DLoader = mXiriPlugin.get(pName);
		if (DLoader != null) {
			Class<?> classXiriPlugin;
			try {
				classXiriPlugin = DLoader.loadClass(pName + ".xiri.proxy.XiriPlugin");
				try {
					// setAbility is optional. If it is missing or fails, the error is only logged
					// and execute still runs.
					Method methodSetAble = classXiriPlugin.getDeclaredMethod("setAbility", new Class[] {Bundle.class});
					Bundle able = new Bundle();
					able.putBoolean("can_in_sys", XiriCore.getInstance(mContext).canRunInSystem());
					methodSetAble.invoke(null, new Object[] {able});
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
				Method methodExecute = classXiriPlugin.getDeclaredMethod("execute", new Class[] {Intent.class});
				methodExecute.setAccessible(true);
				methodExecute.invoke(null, new Object[] {in});
				// True means execute ran without throwing, not that the plugin handled the
				// command.
				return true;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} else {
			String pLuginName = findPluginFile(pName);
			String[] params = null;
			if (pLuginName != null) {
				params = pLuginName.split("_");
			}
			if (params == null || params.length < 4) {
				MyLog.logD(Tag, "callExecute can not find valid plugin for :" + pName);
				return false;
			}
			// is xiri plugin
			if ("xiri.apk".equals(params[params.length - 1])) {
				DLoader = loadPluginAndInit(mContext, pName, pLuginName);
				if (null == DLoader) {
					return false;
				}
				mXiriPlugin.put(pName, DLoader);
				// The recursive call takes the cached branch, since the loader was just stored.
				return callExecute(pName, in);
			} else if ("app.apk".equals(params[params.length - 1])) {// is normal plugin
				// The caller's own intent is changed: it is pointed at the plugin's ProxyService
				// and started as a service.
				in.setComponent(new ComponentName(pName, pName + ".xiri.proxy.ProxyService"));
				mContext.startService(in);
				return true;
			} else {
				MyLog.logD(Tag, "plugin file's name format error. " + pName);
				return false;
			}
		}
		return false;
	}
	
	/**
     * 加载插件类到内存中，并调用插件的初始化函数
     * @param pName  目标应用程序包名
     * @param pluginName 目标应用程序的插件名
     * @return 目标应用程序的插件的类加载器
     */
	private DexClassLoader loadPluginAndInit(Context ctx,String pName,String pluginName) {
		// Only "xiri.apk" files can be loaded this way; any other name gives null.
		if(ctx != null && pluginName != null 
				&& pluginName.endsWith("xiri.apk")){
			String dexPath = PATH_PLUGIN + File.separator + pluginName; 
			File df=new File(dexPath);
			if(!df.exists()){
				return null;
			}
			// Optimized dex output goes to the app's cache directory.
			String dexOutputDir = ctx.getCacheDir().getAbsolutePath();
			// The system class loader is the parent, so the plugin resolves framework classes
			// through it rather than through the host app's loader.
			DexClassLoader dLoader = new DexClassLoader(dexPath, dexOutputDir, null,ClassLoader.getSystemClassLoader());
			Class<?> classXiriPlugin = null;
			try {
				classXiriPlugin = dLoader.loadClass(pName + ".xiri.proxy.XiriPlugin");//加载类 
				Method methodInit = classXiriPlugin.getDeclaredMethod("init",new Class[]{Context.class});
				methodInit.setAccessible(true);
				methodInit.invoke(null, new Object[]{ctx});//调用类的init方法 
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				// Any reflective failure in loading or init sets the loader to null, so callers
				// never cache a plugin whose init did not run.
				dLoader = null;
			}catch (NoSuchMethodException e) {
				e.printStackTrace();
				dLoader = null;
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
				dLoader = null;
			}catch (IllegalAccessException e) {
				e.printStackTrace();
				dLoader = null;
			}catch (InvocationTargetException e) {
				e.printStackTrace();
				dLoader = null;
			}
			if (dLoader == null || classXiriPlugin == null) {
				MyLog.logD(Tag, "init function invoke error. " + pName);
				return dLoader;
			}
			try {
				// As in callExecute, setAbility is optional and its failure does not fail the
				// load.
				Method methodSetAble = classXiriPlugin.getDeclaredMethod("setAbility", new Class[] {Bundle.class});
				Bundle able = new Bundle();
				able.putBoolean("can_in_sys", XiriCore.getInstance(mContext).canRunInSystem());
				methodSetAble.invoke(null, new Object[] {able});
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
			return dLoader;
			
		}
		MyLog.logD(Tag, "loadPluginAndInit param error.");
		
		return null;
	}
	
	/**
     * 获得某个程序所对应的插件的文件名
     * 
     * @param pName
     *            目标应用程序包名
     * @return 插件文件名，无插件，返回null
     * */
	private String findPluginFile(String pName){
		if (pName == null || "".equals(pName) || mPluginDirFile == null 
				||!mPluginDirFile.exists()) {
			MyLog.logD(Tag, "plugin path find error or package is null, packagename : " + pName );
			return null;
		}
		
		// The plugin must match the installed app's versionCode. For example, package "com.foo" at
		// version 12 needs a name starting "com.foo_12_", such as "com.foo_12_3_xiri.apk". If the
		// app is not installed, the result is null.
		int versionCode = 0;
		try{
			versionCode = getappVersionCode(mContext, pName);
		}catch(PackageManager.NameNotFoundException e){
				MyLog.logD(Tag, "application("+pName+") not find.");
			return null;
		}
		String[] plugins = mPluginDirFile.list();
		// The first match in list order is returned. "~" temp files never match, because their
		// names start with "~".
		for (String s : plugins) {
			if (s.startsWith(pName + "_" + versionCode + "_")) {
				mCachePluginFName.put(pName, s);
				return s;
			}
		}
		
		return null;
	}
	
	public void startCommand(Intent in){
		// Hands the intent to PluginMessenger together with this manager.
		PluginMessenger.onStartCommand(in, mContext, this);
	}
	
	/**
	 *场景回调接口，在upLoadScene中调用
	 **/
	public interface SceneListener {
		void onScene(Intent in);
	}
	
	private String readAssetsFile(String pName,String file){
		String pluginFName = findPluginFile(pName);
		if (pluginFName == null) {
			return null;
		}
		// The APK is opened as an asset source without being installed.
		AssetManager am = getAssetManager(mContext, PATH_PLUGIN + File.separator + pluginFName); 
		if(am == null){
			MyLog.logD(Tag, "can not get AssetManager for the plugin of "+pName);
			return null;
		}
		try {
			InputStream input = am.open(file);
			String s = inputStream2String(input);
			MyLog.logD(Tag, "Read " + pName +" "+ file + " success. ");
			return s;
		} catch (IOException e) {
			MyLog.logD(Tag, "Plugin of "+pName+" has no "+file);
			return null;
		}
	}
	
	private static int getappVersionCode(Context context, String packName) throws PackageManager.NameNotFoundException
    {
        PackageInfo pInfo = context.getPackageManager().getPackageInfo(packName,  0);
        return pInfo.versionCode;
    }
	
	/**
	 * Joins the lines without line separators and returns null on a read or encoding error.
	 */
	private static String inputStream2String(final InputStream in) {  
        String s = null;
		if (in != null) {  
            try {  
            	BufferedReader bf = new BufferedReader(new InputStreamReader(in,"UTF-8")); 
            	String line;
                StringBuffer buffer = new StringBuffer();
                while((line = bf.readLine())!=null){ 
                    buffer.append(line); 
                }
				return buffer.toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}
        }  
        return s;  
    }
	
	/**
	 * Builds an AssetManager over an APK path through reflection. It creates an AssetManager,
	 * calls its addAssetPath, then wraps it in a Resources that uses the host's display metrics
	 * and configuration. Paths not ending in "apk", and any failure, give null.
	 */
	private static AssetManager getAssetManager(Context ctx, String pkagePath) {
		AssetManager manager = null;
		if (ctx == null || pkagePath == null || !pkagePath.endsWith("apk")) {
			MyLog.logD(Tag, "getAssetManager error, pkagePath: " + pkagePath);
			return manager;
		}
		try {
			Class<?> class_AssetManager = Class.forName("android.content.res.AssetManager");
			Object assetMag = class_AssetManager.newInstance();
			Method method_addAssetPath = class_AssetManager.getDeclaredMethod("addAssetPath", new Class[] {String.class});
			method_addAssetPath.invoke(assetMag, pkagePath);
			@SuppressWarnings("unchecked")
			Constructor<Resources> constructor_Resources = (Constructor<Resources>) Resources.class.getConstructor(
					new Class[] {class_AssetManager, ctx.getResources().getDisplayMetrics().getClass(), ctx.getResources().getConfiguration().getClass()});
			Resources res = constructor_Resources.newInstance(new Object[] {assetMag, ctx.getResources().getDisplayMetrics(), ctx.getResources().getConfiguration()});
			manager = res.getAssets();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return manager;
	}
	
}

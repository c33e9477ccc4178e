/*
 * Keeps one shared registry that maps package names to handler objects, each of which knows how to
 * open content in one installed video app, and routes requests to them. init must run first: it
 * fills the map, creates the app selector and registers a receiver for package add and remove
 * broadcasts. Every lookup method then reads that map and answers null, -1, false or 0 when a
 * package has no handler. executeVideoItem passes a content payload to a handler after install and
 * availability checks, getRequestBody reports supported packages as JSON, and runFromSys loads a
 * class from another package's APK and calls its static runFromSys.
 */
package tv.yuyin.home.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.video.channel.ChannelItem;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;

/**
 * Singleton created eagerly in the static initializer, so mContext, the selector and the handler
 * map stay empty until init is called.
 */
public class ExtendManager {
	static final String tag = ExtendManager.class.getSimpleName();
	private static final boolean debug = true;
	private Context mContext;
	/**
	 * Raw map from package name (String) to ExtendApp handler, filled only in init; every reader
	 * casts values back to ExtendApp, and a put with a key already present replaces the earlier
	 * handler.
	 */
	private final HashMap appmap = new HashMap();
	private static final ExtendManager mInstance = new ExtendManager();

	public static ExtendManager getInstance() {
		return mInstance;
	}

	private ExtendManager() {
	}

	// 包名 -> 是否需要更新xiri
	public final HashMap mAppNeedXiriUpdate = new HashMap();

	/**
	 * Each array element must be an object carrying a pkg string and an integer flag; elements
	 * lacking either (the flag defaults to -1) are skipped. A flag of 1 stores true and any other
	 * value stores false, so a flag of 2 reads as false. Later entries for the same pkg overwrite
	 * earlier ones, and a null or empty array leaves the map unchanged.
	 */
	public void addNeedUpdataXiriMap(JSONArray json) {
		if (json == null || json.length() == 0)
			return;

		for (int i = 0; i < json.length(); i++) {
			JSONObject entry = json.optJSONObject(i);
			if (entry != null) {
				String pkg = entry.optString("pkg", null);
				int needUpdate = entry.optInt("", -1);
				if (pkg != null && needUpdate != -1) {
					mAppNeedXiriUpdate
							.put(pkg, (needUpdate == 1 ? true : false));
				}
			}
		}
	}

	/**
	 * Unknown packages, including a null pkg, read as false because the map lookup returns null.
	 */
	public boolean needUpdateXiri(String pkg) {
		Boolean needUpdate = (Boolean) this.mAppNeedXiriUpdate.get(pkg);
		return (needUpdate == null ? false : needUpdate.booleanValue());
	}

	/**
	 * Shared across all calls and created lazily by getClassLoader; once set it is reused for
	 * every later runFromSys.
	 */
	static private DexClassLoader dexClassLoader = null;
	private AppSelector mExtendAppSelector;

	/**
	 * Calling init again replaces the selector, rebuilds the handlers and registers a further
	 * receiver. Every handler is built with the same context passed here.
	 */
	protected void init(Context context) {
		long startTime = System.currentTimeMillis();
		this.mContext = context;
		this.mExtendAppSelector = new AppSelector(this.mContext);
		appmap.put("", new ExtendCIBN(mContext));
		appmap.put("com.starcor.mango", new ExtendMangoTV(mContext));
		appmap.put("com.molitv.android", new MolitvExtend(mContext));
		appmap.put("com.pplive.androidxl", new PptvExtend(mContext));
		appmap.put("", new MvPlayHandler(mContext));
		appmap.put("com.togic.livevideo", new ExtendTogic(mContext));
		appmap.put("", new TuziHandler(mContext));
		appmap.put("", new VooleDetailHandler(mContext));
		appmap.put("", new VstDetailHandler(mContext));
		appmap.put("", new VstChannelHandler(mContext));
		appmap.put("cn.com.wasu.main", new ExtendWasu(mContext));
		appmap.put("", new YoukuPushDetailHandler(mContext));
		appmap.put("", new YkewDetailHandler(mContext));
		appmap.put("", new YoukuDetailHandler(mContext));
		appmap.put("", new DuokanExtend(mContext));
		appmap.put("com.yunos.tv.yingshi.publics", new PublicsApp(mContext));
		appmap.put("com.yunos.tv.yingshi.boutique", new BoutiqueApp(mContext));
		appmap.put("com.moretv.android", new MoretvExtend(mContext));
		appmap.put("", new KtcpVideoExtend(mContext));
		appmap.put("", new KtcpTvVideoExtend(mContext));
		appmap.put("cn.beevideo", new BeeVideoApp(mContext));
		appmap.put("com.calmelia.tv", new tv.yuyin.app.extend.ExtendSohuMax(mContext));

		appmap.put("", new ExtendExtraApp(mContext));
		appmap.put("", new ExtendBuDing(mContext));

		appmap.put("", new LitchiExtend(mContext));

		appmap.put("", new AlbumDetailHandler(mContext));

		appmap.put("", new CibnExtend(mContext));

		appmap.put("", new SohuExtend(mContext));
		
		appmap.put("", new VooleExtend(mContext));

		appmap.put("com.gitvdemo.video", new ExtendGitvDemo(mContext));
		appmap.put("com.love.tuidan", new TuidanHandler(mContext));
		appmap.put("", new GitvExtend(mContext));
		appmap.put("", new MvApp(mContext));
		appmap.put("", new MvLaunchHandler(mContext));
		// The package scheme is required because add and remove broadcasts carry a package: URI;
		// without it the filter would not match them.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addAction("android.intent.action.PACKAGE_REMOVED");
		filter.addDataScheme("package");
		mContext.registerReceiver(new AppChangeReceiver(this), filter);
		log("ExtendManager init cost time " + (System.currentTimeMillis() - startTime));
	}

	/**
	 * Delegates to the selector built in init; calling it before init fails with a
	 * NullPointerException because mExtendAppSelector is still null.
	 */
	public void showAppSelector(List<String> pkgs,
			AppSelectCallback selectCallback, String title) {
		this.mExtendAppSelector.showApps(pkgs, selectCallback, title);
	}

	public void dismissAppSelector() {
		this.mExtendAppSelector.dismiss();
	}

	/**
	 * Looks up the handler by the intent's target package and returns silently for a null intent,
	 * an empty registry or an unregistered package. For a notify intent with _command "_video" and
	 * _action OPENITEM, a handler that implements ExtendProvider receives the "extrac" extra. Any
	 * exception from the handler is caught and reported with a long toast.
	 */
	public void execute(Intent intent) {
		if (intent != null && !appmap.isEmpty()) {
			String pkg = intent.getPackage();
			Logger.debug(tag, "package: " + pkg);

			ExtendApp app = (ExtendApp) this.appmap.get(pkg);
			if (app == null)
				return;
			try {
				if ("com.iflytek.xiri2.app.NOTIFY".equals(intent.getAction())) {
					Logger.debug(tag, "onStartCommand intent " + intent.toURI());
					String action = intent.getStringExtra("_action");
					String command = intent.getStringExtra("_command");
					String type = intent.getStringExtra("_localtype");

					if (command == null || "".equals(command)) {
						if (!("INIT".equals(action)))
							;

					} else if ("_video".equals(command)
							&& (!("EXECUTE".equals(action))
									|| !(app instanceof ExtendMarker))) {
						if ("SEARCH".equals(action)
								&& (app instanceof ISearchListener)) {
							String url = intent.getStringExtra("url");
							String title = intent.getStringExtra("title");
						} else if ("OPENITEM".equals(action)
								&& (app instanceof ExtendProvider)) {
							((ExtendProvider) app)
									.onShowVideoItem(intent.getStringExtra("extrac"));
						}
					}
				} else if (!("com.iflytek.xiri2.scenes.EXECUTE".equals(intent
						.getAction())))
					;
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, "", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * The bundle argument is a JSON string that is passed unchanged to the handler's
	 * onShowVideoItem. The first two checks may redirect pkg to another key and dispatch directly,
	 * depending on which packages are enabled.
	 */
	public void executeVideoItem(String pkg, String bundle) {
		Logger.debug(tag, "executeVideo: packagename=" + pkg + ", extends="
				+ bundle);

		if (("".equals(pkg)) && (!AppUtil.isPackageEnabled(mContext, ""))
				&& (AppUtil.isPackageEnabled(mContext, "")))
			pkg = "";

		if (("".equals(pkg)) && (AppUtil.isPackageEnabled(mContext, ""))) {
			ExtendApp app = (ExtendApp) this.appmap.get("");
			try {
				((ExtendProvider) app).onShowVideoItem(bundle);
			} catch (Exception e) {
				Toast.makeText(this.mContext, "打开应用失败", Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();
			}
		} else {
			// General path: both the payload and a registered handler are required; if either is
			// missing, an error is logged and nothing opens.
			ExtendApp app = (ExtendApp) this.appmap.get(pkg);

			if (bundle == null) {
				Logger.error(tag, "extends is null, execute failed");
				return;
			}

			if (app == null) {
				Logger.error(tag, pkg + " not found, execute failed");
				return;
			}

			// A handler whose app reports not installed is rejected with only a log line, and so
			// is one that does not implement ExtendProvider.
			if (((!("".equals(pkg)))
					|| ((!AppUtil.isPackageInstalled(mContext, ""))
							&& (!AppUtil.isPackageInstalled(mContext, ""))))
					&& (!app.isInstalled())) {
				Logger.error(tag, pkg + " not installed, execute failed");

			} else if (!(app instanceof ExtendProvider)) {
				Logger.error(tag, pkg
						+ "has not registered as an ExtendProvider, execute failed");
			} else if ((app.isAvailable())
					|| ("com.yunos.tv.yingshi.boutique".equals(pkg))
					|| ("com.yunos.tv.yingshi.publics".equals(pkg))) {

				// Reached when the handler is available, or for the two package names listed above
				// regardless of availability. A handler failure shows a short failure toast; an
				// unavailable handler instead gets a long toast telling the user the app is
				// disabled.
				try {
					((ExtendProvider) app).onShowVideoItem(bundle);
				} catch (Exception e) {
					Toast.makeText(this.mContext, "打开应用失败", Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
				}
			} else
				Toast.makeText(this.mContext,
						"" + app.getAppname() + "已被禁用，请先到系统设置中启用该应用！",
						Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns null when no handler is registered for the key.
	 */
	public String getAppName(String appkey) {
		String appname = null;
		if ("".equals(appkey)) {
			appname = "";
		} else {
			ExtendApp app = (ExtendApp) this.appmap.get(appkey);
			if (app != null)
				appname = app.getAppname();
		}
		return appname;
	}

	/**
	 * Checks run in order, so a handler implementing both ExtendProvider and ExtendMarker reports
	 * "item"; the result is null for an unknown key or for a handler implementing none of the
	 * three interfaces.
	 */
	public String getVideoType(String appkey) {
		String result = null;
		ExtendApp app = (ExtendApp) this.appmap.get(appkey);
		if (app != null)
			if ((app instanceof ExtendProvider))
				result = "item";
			else if ((app instanceof ExtendMarker))
				result = "intent";
			else if ((app instanceof ISearchListener))
				result = "search";

		return result;
	}

	/**
	 * Null when no handler is registered for the (possibly rewritten) key.
	 */
	public Drawable getIcon(String appkey) {
		Drawable result = null;
		if ("".equals(appkey))
			appkey = "";
		ExtendApp app = (ExtendApp) this.appmap.get(appkey);
		if (app != null)
			result = app.getIcon();

		return result;
	}

	/**
	 * Returns -1 for an unknown key, so the version check in getRequestBody (versionCode >=
	 * minimum) then passes for any version code of -1 or more.
	 */
	public int getMinSupportVersionCode(String appkey) {
		int result = -1;
		ExtendApp app = (ExtendApp) this.appmap.get(appkey);
		if (app != null)
			result = app.getMinSupportVersion();

		return result;
	}

	/**
	 * Only type 1 collects entries: the keys of handlers implementing ExtendProvider, in HashMap
	 * iteration order. Types 2 to 4 return an empty list, and any other type logs an error and
	 * returns null.
	 */
	public List getAllSupportApps(int type) {
		List apps = new ArrayList();
		Iterator it = this.appmap.entrySet().iterator();

		switch (type) {
		default:
			apps = null;
			Logger.error(tag, "getSupportApps: no support app for type " + type);
			break;
		case 1:
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				String key = (String) entry.getKey();
				ExtendApp app = (ExtendApp) entry.getValue();
				if ((app instanceof ExtendProvider))
					apps.add(key);
			}
			break;
		case 2:
			break;
		case 3:
			break;
		case 4:
		}

		return apps;
	}

	/**
	 * Looks up the handler by className and compares pkgName against the handler's play activity
	 * name, returning 1 on a match. A null argument, an unknown key or a handler that is not an
	 * ExtendProvider gives 0.
	 */
	public int getCurrenrScene(String className, String pkgName) {
		int result = 0;
		if ((className == null) || (pkgName == null))
			return result;
		ExtendApp app = (ExtendApp) this.appmap.get(className);
		if (app == null) {
			result = 0;
		} else if ((app instanceof ExtendProvider)) {
			String aimClassName = ((ExtendProvider) app).getPlayActivityName();
			if (pkgName.equals(aimClassName))
				result = 1;
			else
				result = 0;
		}

		return result;
	}

	/**
	 * True only for a registered ExtendProvider whose own needPush says so.
	 */
	public boolean needPush(String pkg) {
		boolean needpush = false;
		ExtendApp app = (ExtendApp) this.appmap.get(pkg);
		if ((app != null) && ((app instanceof ExtendProvider)))
			needpush = ((ExtendProvider) app).needPush();

		return needpush;
	}

	/**
	 * False for unknown packages; otherwise the handler's NeedSysPlugin answer.
	 */
	public boolean needPlugin(String pkg) {
		boolean needPlugin = false;
		ExtendApp app = (ExtendApp) this.appmap.get(pkg);
		if (app != null)
			needPlugin = app.NeedSysPlugin();

		return needPlugin;
	}

	/**
	 * False for unknown packages; otherwise the handler's own availability check.
	 */
	public boolean isAvailable(String pkg) {
		boolean available = false;
		ExtendApp app = (ExtendApp) this.appmap.get(pkg);
		if (app != null)
			available = app.isAvailable();

		return available;
	}

	/**
	 * Builds {"apps":[...]} from the type 1 packages, possibly with a "remote" object. A package
	 * that is not installed is listed with only "pkg" when it needs a push and either the system
	 * service is valid or no plugin is needed. An installed package is listed with its version
	 * code when that code meets the handler minimum. For example, a minimum of 1 with versionCode
	 * 5 adds an entry, while versionCode 0 skips it. A null context or an empty provider list
	 * yields {"apps":[]}.
	 */
	public String getRequestBody() {
		List<String> apps = getAllSupportApps(1);
		JSONObject root = new JSONObject();
		JSONArray jsapps = new JSONArray();

		if ((this.mContext == null) || (apps.isEmpty())) {
			try {
				root.put("apps", jsapps);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Logger.debug(tag, "empty RequestBody: " + root.toString());
			return root.toString();
		}

		// Evaluated once for the whole loop; when true, packages that need the system plugin may
		// still be listed while not installed.
		boolean systemenable = SystemSignApkManager.getInstance(this.mContext)
				.isSystemServiceValid();
		PackageManager pm = this.mContext.getPackageManager();
		for (String app : apps) {
			if (("".equals(app))
					&& (!AppUtil.isPackageInstalled(mContext, ""))
					&& (AppUtil.isPackageInstalled(mContext, ""))) {
				app = "";
			}
			// NameNotFoundException is swallowed, so a null pinfo below means the package is not
			// installed.
			PackageInfo pinfo = null;
			try {
				pinfo = pm.getPackageInfo(app, 0);
			} catch (PackageManager.NameNotFoundException e) {
			}
			if (pinfo == null) {
				try {
					if ((systemenable || !needPlugin(app))
							&& (needPush(app))) {
						JSONObject appJson = new JSONObject();
						appJson.put("pkg", app);
						jsapps.put(appJson);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else {
				int minVersionCode = getMinSupportVersionCode(app);

				// An installed package older than its handler minimum is left out entirely.
				if (pinfo.versionCode >= minVersionCode) {
					try {
						JSONObject appJson = new JSONObject();
						if ("".equals(app))
							app = "";
						appJson.put("pkg", app);

						appJson.put("", pinfo.versionCode);
						// For the matching package, reads the COMP_COVER meta-data (flag 128 is
						// GET_META_DATA) and splits it on underscore: part 0 becomes company and
						// part 1 conversion, so "abc_def" gives abc and def. A failure here, such
						// as absent meta-data or no underscore, is caught, and the entry is still
						// added without those fields. The pid read from the VPID preferences (mode
						// 4, multi-process) goes under root "remote".
						if ("".equals(app)) {
							Logger.error("", "");
							try {
								Bundle metaData = this.mContext
										.getPackageManager()
										.getApplicationInfo(app, 128).metaData;
								String compCover = metaData.getString("COMP_COVER");
								String[] coverParts = compCover.split("_");
								String company = coverParts[0];
								String conversion = coverParts[1];
								appJson.put("company", company);
								appJson.put("conversion", conversion);
								Logger.debug(tag, "conversion = " + conversion
										+ " , company = " + company);

								JSONObject json = new JSONObject();
								try {
									SharedPreferences setting = this.mContext
											.getSharedPreferences("VPID", 4);
									String remote = setting.getString("",
											"");
									String pid = setting
											.getString("pid", "");
									json.put("", remote);
									json.put("pid", pid);
								} catch (Exception e) {
									e.printStackTrace();
								}

								try {
									root.put("remote", json);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Same meta-data and preference read as above, except that one try covers
						// the preference read too, so a preference failure also leaves "remote"
						// unset. Any later root.put("remote") replaces an earlier one.
						if ("".equals(app)) {
							Logger.error("", "");
							try {
								Bundle metaData = this.mContext
										.getPackageManager()
										.getApplicationInfo(app, 128).metaData;
								String compCover = metaData.getString("COMP_COVER");
								String[] coverParts = compCover.split("_");
								String company = coverParts[0];
								String conversion = coverParts[1];
								appJson.put("company", company);
								appJson.put("conversion", conversion);
								Logger.debug(tag, "conversion = " + conversion
										+ " , company = " + company);

								JSONObject json = new JSONObject();
								SharedPreferences setting = this.mContext
										.getSharedPreferences("VPID", 4);
								String remote = setting.getString("",
										"");
								String pid = setting.getString("pid", "");
								json.put("", remote);
								json.put("pid", pid);
								root.put("remote", json);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						jsapps.put(appJson);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		try {
			root.put("apps", jsapps);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logger.debug(tag, "RequestBody: " + root.toString());
		return root.toString();
	}

	/**
	 * Raw map from a key to a PackageChangeListener; registering under an existing key replaces
	 * the earlier listener.
	 */
	final HashMap mInstallLsns = new HashMap();

	public void addAppInstallLsn(String what, PackageChangeListener listener) {
		this.mInstallLsns.put(what, listener);
	}

	/**
	 * Null when no handler is registered for the package.
	 */
	public String getDownloadURL(String pkg) {
		String result = null;
		ExtendApp app = (ExtendApp) this.appmap.get(pkg);
		if (app != null)
			result = app.getDownloadURL();

		return result;
	}

	/**
	 * Null unless the package has a handler that implements ExtendProvider.
	 */
	public String getPlayActivity(String pkg) {
		String result = null;
		ExtendApp app = (ExtendApp) this.appmap.get(pkg);
		if ((app != null) && ((app instanceof ExtendProvider)))
			result = ((ExtendProvider) app).getPlayActivityName();

		return result;
	}

	/**
	 * Only type 1 can return true; types outside 1 to 4 make getAllSupportApps return null, and
	 * contains then throws a NullPointerException.
	 */
	public boolean isAppSupported(String pkg, int type) {
		return getAllSupportApps(type).contains(pkg);
	}

	/**
	 * 上传电视频道列表
	 * 
	 * @param context
	 * @param packageName
	 * @param channelJson
	 *            json格式字串，频道列表，例：<code>
	 * [
	 * {channelname: 'shanghaishineng', 
	 * number: '', 
	 * cachehours: '2'},
	 * {channelname: 'jiangsuxinwen', 
	 * number: '', 
	 * cachehours: '2'}
	 * ]
	 * </code>
	 *            。
	 */
	protected static void uploadChannelList(Context context,
			String packageName, String channelJson) {
		// A malformed JSON string parses to null, which updateTVChannel rejects without sending
		// anything.
		ArrayList list = json2Channellist(channelJson);
		updateTVChannel(context, packageName, list);
	}

	private static void updateTVChannel(Context context, String packagename,
			ArrayList channellist) {
		// Nothing is sent when any input is missing, the list is empty, or the device uuid is
		// empty.
		if (channellist == null || context == null || packagename == null
				|| channellist.size() == 0
				|| TextUtils.isEmpty(DeviceInfo.getUuid(context))) {
			return;
		}
		// The intent is addressed to this app's own package, so startService reaches this app's
		// handler for the upload action; the channel list travels as an ArrayList extra.
		Intent intent = new Intent();
		intent.setAction("tv.yuyin.channel.UPLOAD");
		intent.setPackage(context.getPackageName());
		intent.putExtra("uuid", DeviceInfo.getUuid(context));
		intent.putExtra("_action", "UPLOAD");
		intent.putExtra("_type", "tv_live");
		intent.putExtra("channellist", channellist);
		intent.putExtra("packagename", packagename);

		context.startService(intent);

	}

	/**
	 * Each element must be an object with channelname, cachehours and number; org.json's getString
	 * also accepts numbers. cachehours is parsed with Integer.valueOf, so "2" becomes 2, while a
	 * non-numeric value throws a NumberFormatException that is not caught here. A missing key or a
	 * non-object element logs the raw JSON and returns null.
	 */
	private static ArrayList json2Channellist(String json)
	{
		ArrayList list = new ArrayList();
		try {
			JSONArray jarray = new JSONArray(json);
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject jobj = (JSONObject) jarray.get(i);
				ChannelItem item = new ChannelItem();
				item.name = jobj.getString("channelname");
				item.cachehours = Integer.valueOf(jobj.getString("cachehours"));
				item.number = jobj.getString("number");
				list.add(item);
			}

			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.error(tag, "channel list's json format is error:\n" + json);
		} catch (ClassCastException e) {
			e.printStackTrace();
			Logger.error(tag, "channel list's json format is error:\n" + json);
		}
		return null;
	}

	private void log(String message) {
		Log.d(tag, "" + message);
	}

	/**
	 * The bundle must carry "classname"; the named class is loaded through the shared loader, and
	 * its static runFromSys(Context, Bundle) is invoked with a null receiver, which is why it must
	 * be static. Reflection failures, including exceptions thrown inside the target (wrapped as
	 * InvocationTargetException), are printed and swallowed.
	 */
	public static void runFromSys(Context context, Bundle bundle) {
		Logger.debug(tag, "runFromSys");
		try {
			DexClassLoader loader = getClassLoader(context);
			if (null == loader) {
				Logger.error(tag, "getDexClassLoader failed");
				return;
			}
			Class targetClass = loader.loadClass(bundle.getString("classname"));
			Method m_runFromSys = targetClass.getDeclaredMethod("runFromSys",
					new Class[] { Context.class, Bundle.class });
			m_runFromSys.setAccessible(true);
			m_runFromSys.invoke(null, new Object[] { context, bundle });
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Flag 3 is CONTEXT_INCLUDE_CODE | CONTEXT_IGNORE_SECURITY, which lets the loader read the
	 * other package's APK path. The optimized-dex folder under the cache dir is named with the
	 * current time, so each new loader gets a fresh folder. If the package is missing, the field
	 * stays null and the next call tries again.
	 */
	private static DexClassLoader getClassLoader(Context context) {
		if (dexClassLoader == null) {
			try {
				String packageName = "";
				Context package_context = context.createPackageContext(
						packageName, 3);
				String sourceDir = package_context.getApplicationInfo().sourceDir;

				String packageName2 = "" + System.currentTimeMillis();
				String dexOutputDir = context.getCacheDir().getAbsolutePath()
						+ File.separator + packageName2;
				File dexOutputDirF = new File(dexOutputDir);
				if (!dexOutputDirF.exists()) {
					dexOutputDirF.mkdirs();
				}

				ClassLoader parent = context.getClass().getClassLoader();
				dexClassLoader = new DexClassLoader(sourceDir, dexOutputDir,
						null, parent);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return dexClassLoader;
	}

	/**
	 * Keeps at most three packages: installed ones first in list order, then uninstalled ones to
	 * fill the gaps. For example, [a (installed), b, c (installed), d] becomes [a, c, b]. If none
	 * are installed, the list becomes ["uninstall", first entry] and the method returns false; a
	 * null or empty list returns false and is left untouched.
	 */
	public boolean pickOutShowApps(List list) {
		boolean result = false;
		if (list == null || list.size() == 0)
			return false;
		List pkglist = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			String packagename = (String) list.get(i);
			Logger.debug("pickoutshowapps", "appInfo = " + packagename);
			if (("".equals(packagename))
					&& (AppUtil.isPackageInstalled(mContext, "") || AppUtil
							.isPackageInstalled(mContext, ""))) {
				pkglist.add(packagename);
			} else if (AppUtil.isPackageInstalled(mContext, packagename)) {
				pkglist.add(packagename);
			}
			if (pkglist.size() >= 3)
				break;
		}
		if (pkglist.size() == 0) {
			String packagename = (String) list.get(0);
			list.clear();
			list.add("uninstall");
			list.add(packagename);
			return false;
		}
		if (pkglist.size() < 3) {
			for (int i = 0; i < list.size(); i++) {
				String packagename = (String) list.get(i);
				if (AppUtil.isPackageInstalled(mContext, packagename))
					continue;
				if ("".equals(packagename)) {
					if ((AppUtil.isPackageInstalled(mContext, "") || AppUtil
							.isPackageInstalled(mContext, "")))
						continue;
				}
				pkglist.add(packagename);

				if (pkglist.size() >= 3)
					break;
			}
		}

		list.clear();
		list.addAll(pkglist);
		result = true;

		return result;
	}

	/**
	 * Type codes for getAllSupportApps; only TYPE_VIDEO (1) yields entries there, and
	 * getRequestBody relies on it.
	 */
	public static final int TYPE_UNKNOWN = 0;
	public static final int TYPE_VIDEO = 1;
	public static final int TYPE_TVLIVE = 2;
	public static final int TYPE_SHOPPING = 3;
	public static final int TYPE_APPSTORE = 4;
}

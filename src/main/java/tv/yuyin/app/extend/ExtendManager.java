/*
 * Process-wide registry of the extendable apps, built once by getInstance and keyed by package
 * name, plus a table of video packages. handleIntent routes a voice-command intent to the wrapper
 * for the intent's target package, choosing the path by the _command extra and by which interface
 * the wrapper implements. The query methods classify packages by those same interface checks,
 * build the installed-video-apps request body, and hand out launch intents carrying extend data
 * stored earlier with setExtend. The static side uploads channel lists to this app's own service,
 * and runFromSys loads a wrapper class from the tv.yuyin package by reflection and calls its
 * static runFromSys.
 */
package tv.yuyin.app.extend;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.video.channel.ChannelItem;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.platform.UsageTracker;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;

public class ExtendManager {
    private static final String TAG = ExtendManager.class.getSimpleName();
    
    /**
     * Created by the first getInstance call; the Context passed then is kept for the life of the
     * process.
     */
    private static ExtendManager instance = null;

    /**
     * Codes shared by getSupportApps and getAppType. getAppType returns TYPE_UNKNOWN when nothing
     * matches, and getSupportApps has no case for it.
     */
    public static final int TYPE_UNKNOWN  = 0;//未知
    public static final int TYPE_VIDEO    = 1;//可播放，影视节目
    public static final int TYPE_TVLIVE   = 2;//可跳转电视直播
    public static final int TYPE_SHOPPING = 3;//购物
    public static final int TYPE_APPSTORE = 4;//应用商店
    public static final int TYPE_MUSIC    = 5;//在线音乐

	/**
	 * Built lazily by getDexClassLoader and then reused by every later runFromSys in the process.
	 */
	private static DexClassLoader dexClassLoader = null;
    
    
    private Context context;
    
    /**
     * packagename->ExtendApp
     */
    private HashMap apps = new HashMap();
    

    @SuppressWarnings({ "unchecked", "serial" })
    private HashMap playActivities = new HashMap() {{
    	put("cn.beevideo", "cn.beevideo.v1_5.activity.VideoPlayActivity");
        put("com.dianlv.tv", "com.verycd.tv.VeryCDPlayAct");
        put("com.cibn.tv",   "com.youku.player.YoukuTVNewPlayerActivity");
        put("cn.cibntv.ott", "cn.cibntv.ott.ui.andr.cibnplay.ykewplay.Page");
        put("com.cybenia.tv.vod",   "cn.cibntv.ott.ui.andr.cibnplay.ykewplay.Page");
        put("com.duokan.duokantv", "");
        put("com.eloov.epg", "com.voole.epg.player.standard.VoolePlayActivity");
        put("com.ktcp.video", "com.ktcp.video.activity.PlayerActivity");
        put("com.js.litchi", "com.qiyi.video.ui.detail.AlbumDetailActivity");
        put("com.starcor.mango", "com.starcor.hunan.MplayerV2");
        put("com.molitv.android", "com.molitv.android.activity.PlayerActivity");
        put("com.moretv.android", "");
        put("com.pplive.androidxl", "com.pplive.androidtv.tvplayer.player.TVPlayerActivity");
        put("com.gitvdemo.video", "com.qiyi.video.ui.detail.AlbumDetailActivity");
        put("com.zbmv", "com.smart.comprehensive.activity.MVPlayVideoActivity");
        put("com.calmelia.tv", "com.calmelia.tv.work.videodetail.activity.VideoDetailActivity");
        put("com.togic.livevideo", "com.togic.livevideo.VideoActivity");
        put("com.love.tuidan", "com.love.tuidan.activity.DetailsActivity");
        put("com.luxtone.tuzi3", "com.luxtone.tvplayer.activity.TvPlayerActivity");
        put("com.voole.epg", "com.voole.epg.player.standard.VoolePlayActivity");
        put("com.vst.itv52.v1", "com.vst.allinone.vod.PlayActivity");
        put("net.myvst.v2", "com.vst.allinone.newdeail.DetailActivity");
        put("cn.com.wasu.main", "com.wasu.tvplayersdk.ui.ActivityPlayer");
        put("com.youku.tv.c", "com.youku.player.activity.YoukuTVPlayerActivity");
        put("com.youku.tv.ykew", "com.youku.player.activity.YoukuTVPlayerActivity");
        put("com.youku.tv", "com.youku.player.activity.YoukuTVPlayerActivity");
        put("com.yunos.tv.yingshi.boutique", "com.yunos.tv.yingshi.activity.YingshiDetailActivity");
        put("com.yunos.tv.yingshi.publics", "com.yunos.tv.yingshi.activity.YingshiDetailActivity");
    }};
    
    
    /**
     * Each wrapper's constructor runs here, so installed apps are initialised, or install
     * listeners registered, while the manager is being built.
     */
    private ExtendManager(Context ctx) {
        this.context = ctx;
        apps.put("tv.yuyin.smartcontrol", new ExtendShowcomeControl(context));
        apps.put("com.shafa.market", new ShafaMarketApp(context));
        apps.put("com.stvgame.xiaoy", new RecommendedAppStoreExtend(context));
        apps.put("com.qihoo.tvstore", new ExtendQiHoo(context));
        apps.put("com.pplive.tvmarket", new ExtendPPTVMarket(context));
        apps.put("com.yunos.tbsdk", new TaobaoApp(context));//淘宝
        apps.put("com.linkin.tv", new LinkinTvApp(context));
        apps.put("com.tianci.appstore", new TianCiExtend(context));
        apps.put("com.dangbeimarket", new ExtendDangBeiMarket(context));
        apps.put("com.yunos.tv.appstore", new AliAppStoreApp(context));//阿里应用商店
        apps.put("com.tencent.qqmusictv", new QqMusicApp(context));//qq音乐
        apps.put("com.suning.tv.ebuy", new SuningApp(context));//苏宁易购
        apps.put("com.yunos.chaoshi", new ExtendTianMao(context));//天猫超市
        apps.put("net.myvst.v2", new VstLiveApp(context));
        apps.put("com.vst.itv52.v1", new VstDesktopLiveApp(context));
        apps.put("com.elinkway.tvlive2", new ExtendElinkway(context));
        apps.put("hdpfans.com", new ExtendHDPLive(context));
        apps.put("cn.beevideo", new ExtendBee(context));//蜜蜂视频直播
        apps.put("com.yunos.tvtaobao", new ExtendTVTaobao(context));//电视淘宝
    }
    
    /**
     * Later calls ignore ctx and return the instance made with the first context.
     */
    public static ExtendManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new ExtendManager(ctx);
        }
        return instance;
    }
    
    
    /**
     * Looks up the wrapper by intent.getPackage(). An intent with no package, or a package with no
     * registered wrapper, is dropped without any feedback.
     */
    public final void handleIntent(Intent intent) {
        if (intent == null || apps.isEmpty()) return;
        String packagename = intent.getPackage();
        Logger.info(TAG, "package: " + packagename);
        ExtendApp app = (ExtendApp) apps.get(packagename);

        if (app != null) {
            //com.zbmv 的直播命令直接转给服务处理
        	if(app.getPackagename().equals("com.zbmv") && "_tv_live".equals(intent.getStringExtra("_command"))){
        		context.startService(intent);
        	}else{
        		try {

    				// Only the NOTIFY action is dispatched. The scenes EXECUTE action is accepted
    				// but does nothing.
    				if("com.iflytek.xiri2.app.NOTIFY".equals(intent.getAction())){
    					Logger.info(TAG, "onStartCommand intent " + (intent == null ? "is null." : intent.toURI()));

    					String action = intent.getStringExtra("_action");
    					String command = intent.getStringExtra("_command");
    					String localtype = intent.getStringExtra("_localtype");
    					
    					// A missing or empty command takes no action, and INIT is included in
    					// that.
    					if (command == null || "".equals(command)) {
    						if ("INIT".equals(action)) {
    						}
    					} else if ("_tv_live".equals(command) && app instanceof ExtendBeeVideo) {
    						// Usage is recorded before the channel action runs. When a channel
    						// switch fails, an upgrade hint toast is shown and the method returns,
    						// so the generic failure toast at the end is not shown.
    						UsageTracker.getInstance(context).recordUsage();
    						
    						if ("CHANGECHANNELBYNAME".equals(action)) {
							    try {
                                    ((ExtendBeeVideo)app).onChangeChannelTVLive(intent.getStringExtra("channelname"),
                                            intent.getStringExtra("_windowid") == null ? ""
                                            : intent.getStringExtra("_windowid"));
                                } catch (Exception e) {
                                    Toast.makeText(context, "打开失败，请尝试升级该应用", Toast.LENGTH_LONG).show();
                                    return;
                                }

    						} else if ("CHANGECHANNELBYNUMBER".equals(action)) {
    							// Falls back to -1 when the intent has no channelnumber extra, and
    							// that value is passed on unchanged.
    							int number = intent.getIntExtra("channelnumber", -1);
								try {
                                    ((ExtendBeeVideo)app).onChangeChannelTVLive(number);
                                } catch (Exception e) {
                                    Toast.makeText(context, "打开失败，请尝试升级该应用", Toast.LENGTH_LONG).show();
                                    return;
                                }
    						} else if ("OPEN".equals(action)) {
                                ((ExtendBeeVideo)app).onOpenTVLive();
    						} else if ("NEXTCHANNEL".equals(action)) {
								((ExtendBeeVideo)app).onNextChannelTVLive();
    						} else if ("PREVCHANNEL".equals(action)) {
								((ExtendBeeVideo)app).onPrevChannelTVLive();
    						}
    					} else if ("_tv_back".equals(command) && app instanceof ExtendTag) {
    						UsageTracker.getInstance(context).recordUsage();
    						// Each date is joined to its time by one space and parsed with this
    						// pattern. A ParseException is only printed, and the branch carries
    						// on. A missing startdate is not equal to "", so the parse still runs
    						// on text beginning with "null", fails, and is printed.
    						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    						if ("CHANGECHANNELBYNAME".equals(action)) {
    							try {
    								if(!"".equals(intent.getStringExtra("startdate"))){
    									sdf.parse(intent.getStringExtra("startdate") + " " +intent.getStringExtra("starttime"));
    								}
    								if(!"".equals(intent.getStringExtra("enddate"))){
    									sdf.parse(intent.getStringExtra("enddate") + " " +intent.getStringExtra("endtime"));
    								}
    							} catch (ParseException e) {
    								e.printStackTrace();
    							}
    							String name = intent.getStringExtra("channelname");
    							String windowid = intent.getStringExtra("_windowid") == null ? ""
    									: intent.getStringExtra("_windowid");
    						}else if ("CHANGEPROGRAM".equals(action)) {
    							try {
    								if(!"".equals(intent.getStringExtra("startdate"))){
    									sdf.parse(intent.getStringExtra("startdate") + " " +intent.getStringExtra("starttime"));
    								}
    								if(!"".equals(intent.getStringExtra("enddate"))){
    									sdf.parse(intent.getStringExtra("enddate") + " " +intent.getStringExtra("endtime"));
    								}
    							} catch (ParseException e) {
    								e.printStackTrace();
    							}
    							String name = intent.getStringExtra("channelname");
    							String windowid = intent.getStringExtra("_windowid") == null ? ""
    									: intent.getStringExtra("_windowid");
    						}else if ("NEXTCHANNEL".equals(action)) {
    						}else if ("PREVCHANNEL".equals(action)) {
    						}else if ("OPEN".equals(action)) {
    						}
    					} else if ("_appstore".equals(command)&& app instanceof AppStoreListener) {
    					    // Of the store actions, only EXECUTE reaches the wrapper's
    					    // onExecuteAppStore.
    					    if ("EXECUTE".equals(action)) {
                            	((AppStoreListener)app).onExecuteAppStore(intent);
                            }
    					} else if (localtype == null && app instanceof IntentHandler) {//如果没有localtype，默认走推点
    						((IntentHandler)app).handleIntent(intent);
    					}
    				}else if("com.iflytek.xiri2.scenes.EXECUTE".equals(intent.getAction())){
    					
    				}
    			} catch (Exception e) {
    				// Any other exception thrown by a wrapper is printed and reported with a
    				// generic failure toast.
    				e.printStackTrace();
    				Toast.makeText(context, "操作失败", Toast.LENGTH_LONG).show();
    			}
        	}
        }
    }
    
    /** Extend data handed to each app with its next start, by package. */
    private HashMap pendingExtends = new HashMap();

    /**
     * Same result as getSupportApps for the given type.
     */
    public final List getApps(int type) {
        return getSupportApps(type);
    }

    /** The request body naming the installed video apps: {"apps":[{"pkg":...}]}. */
    public final String getAppsParam() {
        JSONArray array = new JSONArray();
        // Only packages from the video table that are also installed are listed. With none
        // installed, the result is {"apps":[]}.
        for (Object pkg : getSupportApps(TYPE_VIDEO)) {
            if (isInstalled((String) pkg)) {
                try {
                    array.put(new JSONObject().put("pkg", pkg));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            return new JSONObject().put("apps", array).toString();
        } catch (JSONException e) {
            // Falls back to an empty JSON object if building the outer object fails.
            return "{}";
        }
    }

    public final void setExtend(String packageName, String extend) {
        // A second call for the same package replaces the earlier value before it is delivered.
        pendingExtends.put(packageName, extend);
    }

    /** The intent that starts the app, carrying the extend data set for it. */
    public final Intent getStartInfo(String packageName) {
        // The stored extend is removed when it is attached, so it is delivered once. It stays
        // stored when the package has no launch intent, and null is returned in that case.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null && pendingExtends.containsKey(packageName)) {
            intent.putExtra("extends", (String) pendingExtends.remove(packageName));
        }
        return intent;
    }

    public final boolean isInstalled(String packageName) {
        return AppUtil.isPackageInstalled(context, packageName);
    }
    
    public final String getAppName(String packageName) {
        ExtendApp app = (ExtendApp) apps.get(packageName);
        // Returns null for a package with no registered wrapper.
        return app == null ? null : app.getAppname();
    }
    
    public final String getUnusedInfo(String packageName) {
        ExtendApp app = (ExtendApp) apps.get(packageName);
        return null;
    }
    
    /**
     * TYPE_VIDEO returns the play table's keys. The other types scan the wrappers and keep those
     * implementing the matching interface: ExtendBeeVideo for live TV, IntentHandler for shopping,
     * AppStoreListener for app stores and ExtendMarker for music. The order follows HashMap
     * iteration and is unspecified. Any other value logs an error and yields an empty list.
     */
    public final List getSupportApps(int type) {
        List list = new ArrayList();
        Iterator iter = apps.entrySet().iterator();
        Map.Entry entry;

        switch (type) {
        case TYPE_VIDEO:
            list.addAll(playActivities.keySet());
            break;
        case TYPE_TVLIVE:
            while (iter.hasNext()) {
                entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                ExtendApp val = (ExtendApp) entry.getValue();
                if (val instanceof ExtendBeeVideo) {
                    list.add(key);
                }
            }
            break;
        case TYPE_SHOPPING:
            while (iter.hasNext()) {
                entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                ExtendApp val = (ExtendApp) entry.getValue();
                if (val instanceof IntentHandler) {
                    list.add(key);
                }
            }
            break;
        case TYPE_APPSTORE:
            while (iter.hasNext()) {
                entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                ExtendApp val = (ExtendApp) entry.getValue();
                if (val instanceof AppStoreListener) {
                    list.add(key);
                }
            }
            break;
        case TYPE_MUSIC:
            while (iter.hasNext()) {
                entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                ExtendApp val = (ExtendApp) entry.getValue();
                if (val instanceof ExtendMarker) {
                    list.add(key);
                }
            }
            break;
        default:
            Logger.error(TAG, "getSupportApps: no support app for type " + type);
            break;
        }
    

        return list;
    }
    
    /**
     * 判断应用类型
     * @param packagename
     * @param activity
     * @return
     */
    public final int getAppType(String packagename, String activity) {
        // The checks run in the order live TV, shopping, music, so a wrapper implementing several
        // interfaces takes the first match. A live-TV wrapper only counts as defined when activity
        // equals its live activity; otherwise a package also in the play table is reported as
        // TYPE_VIDEO. So such a package gives TYPE_TVLIVE for its live activity and TYPE_VIDEO for
        // any other activity. A package that is neither registered nor in the table gives
        // TYPE_UNKNOWN.
        if (packagename == null || activity == null) return TYPE_UNKNOWN;

        int type = TYPE_UNKNOWN;
        ExtendApp app = (ExtendApp) apps.get(packagename);
        boolean isDefinedApp = false;

        if (app != null) {
            if (app instanceof ExtendBeeVideo) {
                type = TYPE_TVLIVE;
                String packageActivity = ((ExtendBeeVideo) app).getTVLiveActivity();
                if (activity.equals(packageActivity)) {
                    isDefinedApp = true;
                }
            } else if (app instanceof IntentHandler) {
                type = TYPE_SHOPPING;
                isDefinedApp = true;
            }else if(app instanceof ExtendMarker){
                type = TYPE_MUSIC;
                isDefinedApp = true;
            }
            
        }

        if (playActivities.containsKey(packagename)) {
            if (!isDefinedApp) {
                type = TYPE_VIDEO;
            }
        }

        return type;
    }
    
    /**
     * 是否依赖于系统插件
     * @param pkgName
     * @return
     */
    public final boolean needsSysPlugin(String pkgName){
        ExtendApp app = (ExtendApp) apps.get(pkgName);
        // Returns false for a package with no registered wrapper.
        return app == null ? false : app.NeedSysPlugin();
    }
    
    /**
     * 获取安装包下载地址
     * @param pkgName
     * @return
     */
    public final String getDownloadUrl(String pkgName){
        ExtendApp app = (ExtendApp) apps.get(pkgName);
        // Returns null for a package with no registered wrapper, and the wrapper's own address
        // otherwise.
        return app == null ? null : app.getDownloadURL();
    }

    /**
     * 判断是否为应用商店
     * @param pkgName
     * @return
     */
    public final boolean isAppStore(String pkgName) {
        // Builds the full app-store list on every call and tests membership in it.
        return getSupportApps(TYPE_APPSTORE).contains(pkgName);
    }

    /**
     * 上传此应用支持的电视直播台信息
     * 应该一个应用有台才上传
     * @param appPkgName
     * @param jsonArray
     */
    protected static void uploadChannels(Context ctx, String appPkgName, String jsonArray){
        ArrayList<ChannelItem> channelList = parseChannelList(jsonArray);
        // Nothing is sent when the JSON fails to parse, the list is empty, the context or package
        // is null, or the device has no uuid. Otherwise the parsed list travels to this app's own
        // service under the action tv.yuyin.channel.UPLOAD, tagged with the uuid and package.
        if(channelList == null || ctx == null || appPkgName == null || channelList.size() == 0
                || TextUtils.isEmpty(DeviceInfo.getUuid(ctx))){
            return;
        }
        Intent tmpIntent = new Intent();
        tmpIntent.setAction("tv.yuyin.channel.UPLOAD");
        tmpIntent.setPackage(ctx.getPackageName());
        tmpIntent.putExtra("uuid", DeviceInfo.getUuid(ctx));
        tmpIntent.putExtra("_action", "UPLOAD");
        tmpIntent.putExtra("_type", "tv_live");
        tmpIntent.putExtra("channellist", channelList);
        tmpIntent.putExtra("packagename", appPkgName);
        ctx.startService(tmpIntent);
    }
    
    /**
     * json 转 ChannelItem 列表，格式错误时返回 null
     * @param jsonArray
     * @return
     */
    private static ArrayList<ChannelItem> parseChannelList(String jsonArray){
        // Each element needs channelname, cachehours and number, and cachehours is read as text
        // and converted, so "24" gives 24. A missing key or an element that is not an object makes
        // the whole result null rather than a partial list.
        ArrayList<ChannelItem> list = new ArrayList<ChannelItem>();
        JSONObject jsonObject;
        try {
            JSONArray array = new JSONArray(jsonArray);
            for(int i = 0; i < array.length(); i++){
                jsonObject = (JSONObject)array.get(i);
                ChannelItem item = new ChannelItem();
                item.name = jsonObject.getString("channelname");
                item.cachehours = Integer.valueOf(jsonObject.getString("cachehours"));
                item.number = jsonObject.getString("number");
                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(TAG, "channel list's json format is error:\n" + jsonArray);
            return null;
        } catch (ClassCastException e) {
            e.printStackTrace();
            Logger.error(TAG, "channel list's json format is error:\n" + jsonArray);
            return null;
        }
        return list;
    }
	/**
	 * The class named by the bundle's "classname", as set by ExtendApp.runInSys, is loaded through
	 * the package class loader. It runs only if it is assignable to ExtendApp as resolved by that
	 * same loader and declares its own static runFromSys(Context, Bundle). getDeclaredMethod does
	 * not see inherited methods, so a subclass relying on a parent's runFromSys is rejected.
	 * Checked reflection failures are printed and end the call.
	 */
	public static void runFromSys(Context context, Bundle bundle) {
		Logger.info(TAG, "runFromSys");
		try {
			DexClassLoader classLoader = getDexClassLoader(context);
			if(classLoader==null){
				Logger.error(TAG, "getDexClassLoader failed");
				return;
			}
			Class<?> clazz = classLoader.loadClass(bundle.getString("classname"));
			Class<?> baseClass = classLoader.loadClass(ExtendApp.class.getName());
			if (!baseClass.isAssignableFrom(clazz)) {
				Logger.error(TAG, "runFromSys: not an ExtendApp class " + clazz.getName());
				return;
			}
			Method method = clazz.getDeclaredMethod("runFromSys", Context.class, Bundle.class);
			if (!Modifier.isStatic(method.getModifiers())) {
				Logger.error(TAG, "runFromSys: method is not static in " + clazz.getName());
				return;
			}
			// Lets a runFromSys that isn't public still be invoked.
			method.setAccessible(true);
			// The receiver is null because the method has been checked to be static.
			method.invoke(null, context, bundle);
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
	 * Built once from the APK path of the installed tv.yuyin package. Its optimized output goes to
	 * a new cache subdirectory named by the current milliseconds. The caller's class loader is the
	 * parent, and standard delegation asks it first. When that package isn't found, the loader
	 * stays null and the lookup is retried on the next call.
	 */
	private static DexClassLoader getDexClassLoader(Context context){
		if(dexClassLoader==null){
			try {
				// 获取 tv.yuyin 安装包的路径
				String appDir = context.createPackageContext("tv.yuyin", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY).getApplicationInfo().sourceDir;
				String odexDir = context.getCacheDir().getAbsolutePath() +File.separator + System.currentTimeMillis();
				File f = new File(odexDir);
				if (!f.exists()) {
					f.mkdirs();
				}
				ClassLoader localClassLoader = context.getClass().getClassLoader();
				dexClassLoader = new DexClassLoader(appDir, odexDir, null, localClassLoader);			
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return dexClassLoader;
	}
}

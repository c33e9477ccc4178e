/*
 * Turns one parsed voice-command element into an app action. execute first resets every field,
 * then reads the operation, object name, categories, prompt and the apps JSON from xiri_info into
 * fields. It then branches on the operation to launch, search, download or uninstall apps, or to
 * open the full app list. Each outcome either shows a message through XiriCore.showResult or
 * passes a callback built with this handler to showExitTips. The field values left at that point
 * are what the callbacks, getCategoryHint, buildStoreUrl and buildPostInfo see, so one handler
 * holds the state of one command at a time.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.iflytek.xiri.AppChangeRegistry;
import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.XiriCore;
import tv.yuyin.ai.core.BaseRecognizer;
import tv.yuyin.collector.Collector;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 应用管理
 */
public final class AppCommandHandler extends ActionHandler {
	String logTag = "App";

	/**
	 * Set to true whenever an xiri_info element is present, even if its text is empty or is not
	 * valid JSON; it picks between the JSON-driven branch and the local label-matching branch.
	 */
	private boolean hasXiriInfo;

	Context context;

	/**
	 * First list given to execute; when it is non-empty and the operation is "launch", every other
	 * branch is skipped.
	 */
	List matchedApps;
	/**
	 * Second list given to execute, used as the store candidates; null or empty leads to the
	 * "install the store first" or not-installed messages.
	 */
	List storeApps;

	/**
	 * Rebuilt by launchApp from the appList entries whose package has a launch intent.
	 */
	JSONArray launchableApps;
	/**
	 * Rebuilt by searchApp with the same launch-intent filter as launchableApps.
	 */
	JSONArray searchableApps;
	private String operation = "";

	/**
	 * 应用名
	 */
	String objectName = "";
	/**
	 * 提示信息
	 */
	private String prompt = "";
	/**
	 * 返回应用名
	 */
	private String matchedLabel = null;
	/**
	 * 返回应用包名
	 */
	String matchedPackage = null;

	/**
	 * 应用类别
	 */
	private ArrayList categories = new ArrayList();
	/**
	 * json 数据
	 */
	JSONArray appList;

	/**
	 * Left empty; all the work is done in execute.
	 */
	@Override
	public final void process(Context context, Element element, List list) {

	}

	public final void execute(Context context, Element element, List list,
			List list1) {
		this.context = context;
		// Reset before parsing so that text and matches from the previous command cannot leak into
		// this command's messages or callbacks.
		matchedPackage = "";
		objectName = "";
		matchedLabel = "";
		prompt = "";
		operation = "";
		matchedApps = list;
		storeApps = list1;
		categories.clear();
		// Empty, not null: the store search callbacks pass it on as text.
		appList = new JSONArray();
		Element child = null;
		NodeList temp = null;
		// Only the first action and the first operation inside it are read; any later ones are
		// ignored.
		if (element.getElementsByTagName("action").getLength() > 0) {
			child = (Element) element.getElementsByTagName("action").item(0);
			if (child.getElementsByTagName("operation").getLength() > 0) {
				operation = ((Element) child.getElementsByTagName("operation")
						.item(0)).getTextContent();
			}
		}

		if (element.getElementsByTagName("object").getLength() > 0) {
			child = (Element) element.getElementsByTagName("object").item(0);

			if (child.getElementsByTagName("name").getLength() > 0) {
				objectName = ((Element) child.getElementsByTagName("name")
						.item(0)).getTextContent();
			}

			if (child.getElementsByTagName("category") != null
					&& (temp = child.getElementsByTagName("category"))
					.getLength() > 0) {
				// Every category element is kept in document order; getTargetName uses only the
				// first, and getCategoryHint and buildStoreUrl use all of them.
				for (int n = 0; n < temp.getLength(); n++) {
					String category = ((Element) temp.item(n)).getTextContent();
					categories.add(category);
				}
			}
		}

		// prompt tag
		if (element.getElementsByTagName("prompt").getLength() > 0) {
			prompt = ((Element) element.getElementsByTagName("prompt").item(0))
					.getTextContent();
		}

		// xiri info tag
		if (element.getElementsByTagName("xiri_info").getLength() > 0) {
			String value = ((Element) element.getElementsByTagName("xiri_info")
					.item(0)).getTextContent();
			// If parsing fails, appList stays the empty array set above, but hasXiriInfo is still
			// set to true below, so the JSON branch runs with no apps.
			if (!TextUtils.isEmpty(value)) {
				try {
					JSONObject jObject = new JSONObject(value);
					if (jObject.has("apps")) {
						appList = jObject.getJSONArray("apps");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			hasXiriInfo = true;
		} else {
			hasXiriInfo = false;
		}

		// 已匹配到应用且为启动操作
		if (list != null && list.size() > 0 && "launch".equals(operation)) {
			showExitTips(context, new NameExecuteAction(this), "_APP", "打开应用"
					+ objectName, false, null, -1);
			return;
		}

		// xiri 已返回应用信息
		if (hasXiriInfo) {

			// A single category of "全部" opens the full app list whatever the operation is.
			if (categories.size() == 1
					&& categories.get(0).equals("全部")) {
				showExitTips(context, new OpenAllAppsCallback(this),
						"_Muli_SELECT", "全部应用", true, "打开应用列表", 2);
			} else if ("launch".equals(operation)) {
				launchApp(storeApps);
			} else if ("search".equals(operation)) {
				searchApp(storeApps);
			} else if ("install".equals(operation)
					|| "download".equals(operation)) {
				if (storeApps != null && storeApps.size() > 0) {
					String deviceChannel = DeviceInfo
							.getDispatchChannel(context);
					// Only this dispatch channel goes straight to downloadFromStore; every other
					// channel gets the search picker.
					if ("iflytek-tcl".equals(deviceChannel)) {
						downloadFromStore(storeApps);
					} else {
						showExitTips(context, new OpenAppSearchCallback(this),
								"_Muli_SELECT", "搜索应用" + getTargetName(), true,
								"为你找到以下应用", 2);
					}
				} else {
					XiriCore.getInstance(context).showResult("需要先安装应用商城", 4);

					Collector.getInstance();
					Collector.noop();
				}

			} else if ("uninstall".equals(operation)) {
				// Uninstall keeps only the non-system entries. One left is removed directly,
				// several open a picker, and none left or a parse error (null) shows a message.
				// Example: two entries with one system app filter down to one, so that app is
				// uninstalled without asking.
				if (appList != null && appList.length() != 0) {
					appList = filterUninstalled(context, appList);
					if (appList != null && appList.length() != 0) {
						if (appList.length() == 1) {
							// 对于 xiri 已经找到需要卸载应用: 直接卸载
							String uiName = null;
							String packageName = null;
							try {
								JSONObject jsonObject = appList.getJSONObject(0);
								packageName = jsonObject.getString("pkg");
								uiName = jsonObject.getString("name");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// A missing name becomes "" so the message reads "卸载应用" and never
							// contains "null".
							if (TextUtils.isEmpty(uiName)) {
								uiName = "";
							}
							if (!TextUtils.isEmpty(packageName)) {
								Logger.e(logTag, "unstallApp: " + packageName);
								// A second check that the package is a system app, made through
								// AppUtil.isSystemApp after the list filter.
								if (AppUtil.isSystemApp(this.context, packageName)) {
									XiriCore.getInstance(this.context)
											.showResult("系统应用无法卸载", 2);
								} else {
									XiriCore.getInstance(context).showResult(
											"卸载" + uiName + "应用", 2);
									Uri packageURI = Uri.parse("package:"
											+ packageName);
									Intent uninstallIntent = new Intent(
											Intent.ACTION_DELETE, packageURI);
									// NEW_TASK is needed because the context may not be an
									// Activity.
									uninstallIntent
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(uninstallIntent);
									// The package is marked right after the uninstall screen
									// starts; the code does not wait for the user's choice.
									AppChangeRegistry
											.markGatewayPending(packageName);
								}
							}
						} else {
							// 对于 xiri已经找到需要卸载应用: 提示需要卸载的应用，用户选择以后卸载应用。
							String msg = "卸载" + getTargetName() + "应用";
							showExitTips(context, new UninstallAppAction(this),
									"_Muli_SELECT", msg, true, msg, 2);
						}
					} else {
						// Reached when every entry was a system app or the filter failed; with a
						// name given, the user is told that system apps cannot be uninstalled.
						if (TextUtils.isEmpty(getTargetName())) {
							XiriCore.getInstance(context).showResult(
									"请指定要卸载的应用，如\"卸载示例音乐\"", 4);
						} else {
							XiriCore.getInstance(context).showResult(
									"系统应用无法卸载", 4);
						}
						Collector.getInstance();
						Collector.noop();
					}
				} else {
					if (TextUtils.isEmpty(getTargetName())) {
						XiriCore.getInstance(context).showResult("请指定要卸载的应用，如\"卸载示例音乐\"",
								4);
					} else {
						XiriCore.getInstance(context).showResult(
								"没有安装" + getTargetName() + "应用", 4);
					}
					Collector.getInstance();
					Collector.noop();
				}

			} else {
				XiriCore.getInstance(context).showResult("暂不支持该功能.", 4);

				Collector.getInstance();
				Collector.noop();
			}

		} // xiri 信息缺省
		else {
			// Without xiri_info and without a name, the prompt text is shown if present, otherwise
			// a generic message for the operation.
			if (TextUtils.isEmpty(objectName)) {
				if (!TextUtils.isEmpty(prompt)) {
					XiriCore.getInstance(context).showResult(prompt, 3);
				} else {
					XiriCore.getInstance(context).showResult(
							buildFailureMessage(operation, ""), 4);
				}

				Collector.getInstance();
				Collector.noop();

				return;
			} else {
				HashMap appMap = XiriCore.getInstance(context).getAppMap();
				if (appMap != null) {
					PackageManager packageManager = context
							.getPackageManager();
					long start = System.currentTimeMillis();
					// An exact label match stops the loop. A partial match in either direction is
					// recorded but the loop goes on, so a later partial match replaces an earlier
					// one. Example: for "音乐" with labels "示例音乐" then "音乐", the first is recorded
					// and then the exact match replaces it and ends the loop. Packages that cannot
					// be found are skipped.
					for (Iterator iter = appMap.keySet().iterator(); iter
							.hasNext();) {
						String packName = (String) iter.next();
						ApplicationInfo appInfo;
						try {
							appInfo = packageManager.getApplicationInfo(
									packName, 0);
							String appName = (String) packageManager
									.getApplicationLabel(appInfo);
							Logger.e(this.logTag, "appname:" + appName);
							// 普通名称匹配
							if (appName.equals(objectName)) {
								matchedLabel = appName;
								matchedPackage = packName;
								break;
							} else if (appName.contains(objectName)
									|| objectName.contains(appName)) {
								matchedLabel = appName;
								matchedPackage = packName;
							}

							Logger.e(this.logTag, "appname:" + appName);
						} catch (PackageManager.NameNotFoundException e) {

							e.printStackTrace();
						}
					}
					long end = System.currentTimeMillis();
					Logger.e(this.logTag, "find app time:"
							+ String.valueOf(end - start));
					Logger.e(this.logTag, "execute ppkg:" + matchedPackage);
					// A local match launches the app; without one, the store list is offered;
					// without that, a failure message is shown.
					if (!TextUtils.isEmpty(matchedPackage)) {
						showExitTips(context, new LaunchPackageCallback(this,
								packageManager), "_APP", "打开应用" + objectName,
								true, "正在打开应用" + matchedLabel, 2);
					} else {
						if (storeApps != null && storeApps.size() > 0) {
							showExitTips(context,
									new AppStoreCallback(this, storeApps),
									"_APPSTORE", "进入应用商店,搜索应用" + objectName,
									false, null, -1);
							return;
						} else {
							XiriCore.getInstance(context).showResult(
									buildFailureMessage(operation, objectName), 4);

							Collector.getInstance();
							Collector.noop();
						}
					}
				} else {
					XiriCore.getInstance(context).showResult(
							buildFailureMessage(operation, objectName), 4);
					Collector.getInstance();
					Collector.noop();
				}
			}
		}
	}

	/**
	 * Maps the operation to a message naming objectName; an unknown or empty operation gets the
	 * generic text, and an empty objectName leaves the name out.
	 */
	private static String buildFailureMessage(String operation,
			String objectName) {
		String msg = "暂不支持该功能.";
		if ("search".equals(operation)) {
			msg = "暂不支持应用搜索功能,不能搜索应用" + objectName + ".";
		} else if ("download".equals(operation)) {
			msg = "暂不支持应用下载功能,不能下载应用" + objectName + ".";
		} else if ("install".equals(operation)) {
			msg = "暂不支持应用安装功能,不能安装应用" + objectName + ".";
		} else if ("uninstall".equals(operation)) {
			msg = "暂不支持应用卸载功能,不能卸载应用" + objectName + ".";
		} else if ("launch".equals(operation)) {
			msg = "未安装应用" + objectName + ".";
		}
		return msg;
	}

	/**
	 * Prefers the spoken name, then the first category, otherwise "".
	 */
	private String getTargetName() {
		String targetName = "";
		if (!TextUtils.isEmpty(objectName)) {
			targetName = objectName;
		} else if (categories.size() > 0) {
			targetName = (String) categories.get(0);
		}
		return targetName;
	}

	/**
	 * Joins the categories with no separator, e.g. ["游戏","教育"] gives "你可以选择以下游戏教育应用"; with no
	 * categories the text is "你可以选择以下应用".
	 */
	final String getCategoryHint() {
		StringBuilder sb = new StringBuilder();
		if (categories.size() > 0) {
			for (int n = 0; n < categories.size(); n++) {
				sb.append((String) categories.get(n));
			}
		}

		return "你可以选择以下" + sb.toString() + "应用";
	}

	final String buildStoreUrl() {
		// The server base comes from a system property, with a default when it is unset.
		String url = System.getProperty("tv.yuyin.appstore.server", "http://appstore.example") + "/qstore/?";
		if (!TextUtils.isEmpty(objectName)) {
			url += "name=" + Uri.encode(objectName);
		} else {
			url += "name=";
		}
		StringBuilder tagAll = new StringBuilder();
		StringBuilder tag = new StringBuilder();
		if (categories.size() > 0) {
			boolean hasTag = false;
			// Each category is added as tag=<encoded>&, e.g. two categories give "tag=a&tag=b&".
			for (int n = 0; n < categories.size(); n++) {
				tagAll.append("tag=");
				try {
					tagAll.append(URLEncoder.encode(
							(String) categories.get(n), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				tagAll.append("&");
				tag.append((String) categories.get(n));
				hasTag = true;
			}
			if (hasTag) {
				url += "&";
				// Drops the last "&" that the loop always appends.
				url += tagAll.substring(0, tagAll.length() - 1);
			}

			// 设备参数已生成，但不会拼接到 url 中
			StringBuilder params = new StringBuilder();
			try {
				params.append("&tvmodel="
						+ URLEncoder.encode(DeviceInfo.getModel(), "UTF-8"))
						.append("&firm="
								+ URLEncoder.encode(
										DeviceInfo.getDispatchChannel(context),
										"UTF-8"))
						.append("&uuid="
								+ URLEncoder.encode(
										DeviceInfo.getUuid(context), "UTF-8"))
						.append("&devid="
								+ URLEncoder.encode(
										DeviceInfo.getUuid(context), "UTF-8"))
						.append("&appid="
								+ BaseRecognizer.appId)
						.append("&version="
								+ URLEncoder.encode(
										DeviceInfo.getVersionName(context),
										"UTF-8"))
						.append("&versioncode="
								+ URLEncoder.encode(
										"" + DeviceInfo.getVersionCode(context),
										"UTF-8"))
						.append("&customid="
								+ URLEncoder.encode("iflytek", "UTF-8"))
						.append("&callerAppid="
								+ URLEncoder
										.encode(BaseRecognizer.appId, "UTF-8"))
						.append("&fc="
								+ URLEncoder.encode(
										DeviceInfo.getSettingChannel(context),
										"UTF-8"))
						.append("&fv="
								+ URLEncoder.encode(
										DeviceInfo.getInitVersion(context),
										"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// dchannel is always added, with an empty value when there is no channel.
		if (!TextUtils.isEmpty(DeviceInfo.getDispatchChannel(context))) {
			url += "&dchannel="
					+ URLEncoder.encode(DeviceInfo.getDispatchChannel(context));
		} else {
			url += "&dchannel=";
		}
		return url;
	}

	/**
	 * Builds {"applist":[{"pkg","hasplg","version"}...]} from ExtendCommand items. version is left
	 * out when the package is not installed, a null list gives an empty applist, and a JSON error
	 * returns "".
	 */
	final String buildPostInfo(List list) {
		String postinfo = "";
		try {
			PackageManager pm = context.getPackageManager();
			JSONObject oApplist = new JSONObject();
			JSONArray aApp = new JSONArray();
			if (list != null) {
				for (int n = 0; n < list.size(); n++) {
					JSONObject o = new JSONObject();
					String ppkg = ((ExtendCommand) list.get(n)).targetPackage;
					o.put("pkg", ppkg);
					o.put("hasplg", ((ExtendCommand) list.get(n)).enabled);
					try {
						int version = pm.getPackageInfo(ppkg, 0).versionCode;
						o.put("version", version);
					} catch (android.content.pm.PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					aApp.put(o);
				}

			}
			oApplist.put("applist", aApp);
			postinfo = oApplist.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Logger.e(logTag, "postinfo:" + postinfo);
		return postinfo;
	}

	/**
	 * One launchable entry is launched, several open a picker, and none gives "not installed".
	 * With no apps in appList, the store list is tried instead.
	 */
	private void launchApp(List list) {
		if (appList != null && appList.length() != 0) {
			launchableApps = new JSONArray();
			PackageManager pManager = context.getPackageManager();
			try {
				for (int i = 0; i < appList.length(); i++) {
					JSONObject jsonObject = appList.getJSONObject(i);
					String pkg = jsonObject.getString("pkg");
					Intent intent = pManager.getLaunchIntentForPackage(pkg);
					if (intent != null) {
						launchableApps.put(jsonObject);
					}
				}
			} catch (JSONException e) {
			}
			if (launchableApps.length() == 1) {
				JSONObject match = null;
				try {
					match = launchableApps.getJSONObject(0);
					String innerName = match.optString("name");
					String pkg = match.optString("pkg");

					showExitTips(context, new LaunchAppCallback(this, pkg),
							"_APP", "打开应用" + innerName, true, "正在打开应用"
									+ innerName, 2);
				} catch (JSONException e) {
					Logger.e(logTag, "mFilterArray.length() == 1 exception");
					e.printStackTrace();
				}
			} else if (launchableApps.length() > 1) {
				// 有多个应用
				showExitTips(context, new ShowAppPickCallback(this),
						"_Muli_SELECT", "选择应用",
						true, getCategoryHint(), 2);
			} else {
				XiriCore.getInstance(context).showResult(
						"未安装" + getTargetName() + "应用.", 2);
				Collector.getInstance();
				Collector.noop();
			}
		} else if (list != null && list.size() > 0) {
			String deviceChannel = DeviceInfo.getDispatchChannel(context);
			if ("iflytek-tcl".equals(deviceChannel)) {
				downloadFromStore(list);
			} else {
				// 本地无可启动应用，需要去应用商城下载
				showExitTips(context, new SearchAppCallback(this),
						"_Muli_SELECT", "去应用商城下载应用", true, "未安装该应用，去应用商城下载吧",
						2);
			}
		} else {
			XiriCore.getInstance(context).showResult(
					"未安装" + getTargetName() + "应用.", 2);
			Collector.getInstance();
			Collector.noop();
		}
	}

	/**
	 * Any launchable entry opens the list picker. Otherwise even a non-null empty store list takes
	 * the store path, and only a null list shows "not found".
	 */
	private void searchApp(List list) {
		int i = 0;
		searchableApps = new JSONArray();
		if (appList != null && appList.length() > 0) {
			PackageManager pManager = context.getPackageManager();
			try {
				for (i = 0; i < appList.length(); i++) {
					JSONObject jsonObject = appList.getJSONObject(i);
					String pkg = jsonObject.getString("pkg");
					Intent intent = pManager.getLaunchIntentForPackage(pkg);
					if (intent != null) {
						searchableApps.put(jsonObject);
					}
				}
			} catch (JSONException e) {
			}
		}
		if (searchableApps.length() > 0) {
			showExitTips(context, new ShowAppListCallback(this), "_Muli_SELECT",
					"搜索" + getTargetName() + "应用", true, "搜索" + getTargetName()
							+ "应用", 2);

		} else {
			if (list != null) {
				String deviceChannel = DeviceInfo.getDispatchChannel(context);
				if ("iflytek-tcl".equals(deviceChannel)) {
					downloadFromStore(list);
				} else {
					showExitTips(context, new UninstallSearchCallback(this),
							"_Muli_SELECT", "下载应用" + getTargetName(), true,
							"未安装该应用，去应用商城下载吧", 2);
				}
			} else {
				XiriCore.getInstance(context).showResult(
						String.format("暂未找到%s应用", getCategoryHint()), 4);
				Collector.getInstance();
				Collector.noop();
			}
		}
	}

	/**
	 * 过滤掉系统应用
	 * 
	 * @param context
	 * @param json 应用列表
	 * @return 非系统应用，解析出错时为 null
	 */
	private JSONArray filterUninstalled(Context context, JSONArray json) {
		JSONArray matchedArray = null;
		if (json != null) {
			JSONObject jsonObject = null;
			matchedArray = new JSONArray();
			// 获得系统应用包名集合
			List systemPackages = AppUtil.getSystemPackageNames(context);
			try {
				for (int i = 0; i < json.length(); i++) {
					jsonObject = json.getJSONObject(i);
					String pkg = jsonObject.getString("pkg");
					// 跳过系统应用包名
					if (!systemPackages.contains(pkg)) {
						matchedArray.put(json.get(i));
					}
				}
			} catch (JSONException e) {
				Logger.e(logTag, "getMatchList JSONException:" + e.getMessage());
				matchedArray = null;
			}
		}
		return matchedArray;
	}

	private void downloadFromStore(List list) {
		String deviceChannel = DeviceInfo.getDispatchChannel(context);
		// Repeats the channel check the callers already make, and returns silently for any other
		// channel.
		if (!"iflytek-tcl".equals(deviceChannel)) {
			return;
		}
		// A single candidate gets ExecuteCallback with that list; zero or several candidates get
		// the multi-select callback.
		if (list.size() == 1) {
			showExitTips(context, new ExecuteCallback(this, list),
					"_appstore", "去应用商城下载应用", true,
					"未安装该应用，去应用商城下载吧", 2);
		} else {
			showExitTips(context, new AppCommandMultiSelectCallback(this),
					"_appstore", "去应用商城下载应用", true,
					"未安装该应用，去应用商城下载吧", 2);
		}
	}
}

/*
 * Handles the app part of a parsed voice-result XML document. onbegin resets per-request state,
 * takes the last result whose focus is app, and records its operation, name, categories,
 * intention, prompt and any server-matched app list. processApp then chooses a path from the
 * number of focuses, the top scene and whether server data exists, and ends in processSingleApp,
 * startAppByNet or a local name match. These paths launch an app through the HAL or its launch
 * intent, show a selection, search, download or uninstall view through the app-manager listener,
 * or hand the request to a store package. updateParams and getStoreParams build store requests
 * from the fields onbegin fills, so they only give meaningful output after onbegin has run.
 */
package com.iflytek.xiri.nlp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.xiri.Constants;
import com.iflytek.xiri.Xiri;
import com.iflytek.xiri.app.scanner.FuzzyAppScanner;
import com.iflytek.xiri.app.scanner.FuzzyGlobalData;
import com.iflytek.xiri.custom.IAppManager;
import com.iflytek.xiri.custom.IExitTips;
import com.iflytek.xiri.hal.Creator;
import com.iflytek.xiri.hal.IHAL;
import com.iflytek.xiri.utility.Collector;
import com.iflytek.xiri.utility.MyLog;
import com.iflytek.xiri.utility.XiriUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AppLauncher extends Xiri.NLPHandler {

	private static final String TAG = "AppLaunch";
	/**
	 * Static, so each construction replaces the context used by every instance, including
	 * callbacks that were created earlier.
	 */
	private static Context mContext = null;

	/**
	 * View type codes passed as the last argument of showView. SHOW_MULSELECT_WITHBTN is the only
	 * type sent with a store package and store params. The search and download views get only the
	 * request URL and post data, while the button-less and uninstall views get nulls for all four.
	 */
	public static final int SHOW_MULSELECT_WITHBTN = 0X10001;
	public static final int SHOW_MULSELECT_NOBTN = 0X10002;
	public static final int SHOW_SEARCH_VIEW = 0X10003;
	public static final int SHOW_APPUNSTALL_VIEW = 0X10004;
	public static final int SHOW_DOWNLOAD_VIEW = 0X10005;
	/**
	 * Text of the object's intention element. The value clear makes processApp treat a multi-focus
	 * result as app-only and skip scene dispatch.
	 */
	private String mIntention;

	/**
	 * Operation, name and prompt of the last app result. onbegin resets them to empty strings only
	 * when an app result exists; otherwise they keep their earlier values.
	 */
	public String operation;
	public String mName;
	public String prompt;
	/**
	 * onbegin does not reset this field, so it keeps the last value seen.
	 */
	private String mNameSrc;

	private String mAppMatchRes;// matched apps returned by the server (JSON array)
	private ArrayList<String> mAppTagList = new ArrayList<String>();// category (tag)
	private String mRequestUrl;// the URL requested from the application store (via SEARCH)
	private String mSearchUrl = "http://search.example/qstore/?";// server address for application search
	private String mPostInfo;// request parameters
	/**
	 * True when the app result has an xiri_info element, even an empty one or one without an apps
	 * array. It selects server-based handling over local name matching.
	 */
	private boolean mHasXiriInfo = false;
	/**
	 * Title for store and search views. updateParams sets it from the concatenated categories.
	 */
	private String mShowTitle;
	/**
	 * Lower-cased. Its size selects single- or multi-focus handling in processApp, and its
	 * contents decide whether the doc goes to another handler.
	 */
	private List<String> mFocusList;// when processing an app, record all focus that appear

	/**
	 * The list is created once here and cleared at the start of each onbegin, so it holds only the
	 * focuses of the current document.
	 */
	public AppLauncher(Context mContext) {
		super();
		this.mContext = mContext;
		mFocusList = new ArrayList<String>();
		Log.d(TAG, "AppLauncher");
	}

	/**
	 * Resets state, parses the app result, shows any server tip, then returns processApp's result.
	 * It returns false when there is no app result or when anything throws, including a malformed
	 * xiri_info JSON string.
	 */
	@Override
	protected boolean onbegin(Document doc) {
		Log.d(TAG, "onbegin " + System.currentTimeMillis());

		// Everything from the previous request is cleared first, because the helpers read these
		// fields and would otherwise reuse a stale match list, title or request.
		mAppMatchRes = null;
		mHasXiriInfo = false;

		// reset request parameters
		mShowTitle = null;
		mRequestUrl = null;
		mPostInfo = null;
		mIntention = null;

		mFocusList.clear();
		mAppTagList.clear();
		try {
			boolean bHandled = false;

			// walk through the whole doc and collect all focus; the last
			// application-related result is the one processed
			NodeList resultNodeList = doc.getElementsByTagName("result");
			// Ends as the focus of the last result that has one, app or not. It is only logged.
			String focus = "";
			Element appElement = null;

			int len = resultNodeList.getLength();
			for (int i = 0; i < len; i++) {
				Element resultElement = (Element) resultNodeList.item(i);

				if (resultElement.getElementsByTagName("focus").getLength() > 0) {
					focus = resultElement.getElementsByTagName("focus").item(0).getTextContent();

					// A later app result replaces an earlier one, so the last wins. Every result
					// with a focus, app or not, is still added to mFocusList.
					if ("app".equals(focus)) {
						appElement = resultElement;
					}

					mFocusList.add(focus.toLowerCase());
				}

			}

			MyLog.logD(TAG, "focus=" + focus);

			if (appElement != null) {
				// Empty defaults keep getTips, getStoreParams and the string comparisons from
				// meeting null when an element is absent.
				operation = "";
				mName = "";
				prompt = "";

				if (appElement.getElementsByTagName("action").getLength() > 0) {
					Element actionElement = (Element) appElement.getElementsByTagName("action").item(0);
					if (actionElement.getElementsByTagName("operation").getLength() > 0) {
						operation = ((Element) actionElement.getElementsByTagName("operation").item(0)).getTextContent();
					}
				}
				if (appElement.getElementsByTagName("object").getLength() > 0) {
					Element objElement = (Element) appElement.getElementsByTagName("object").item(0);
					if (objElement.getElementsByTagName("name").getLength() > 0) {
						mName = ((Element) objElement.getElementsByTagName("name").item(0)).getTextContent();
					}

					if (objElement.getElementsByTagName("name_src").getLength() > 0) {
						mNameSrc = ((Element) objElement.getElementsByTagName("name_src").item(0)).getTextContent();
					}

					// Each category element adds one tag, in document order. updateParams and
					// getStoreParams use the tags in this order.
					NodeList nodeList = objElement.getElementsByTagName("category");
					if (nodeList != null && nodeList.getLength() > 0) {
						for (int i = 0; i < nodeList.getLength(); i++) {
							Element node = (Element)nodeList.item(i);
							String tag = node.getTextContent();
							mAppTagList.add(tag);
						}

					}

					// xiri_info is looked up anywhere under the app result, but only when an
					// object element exists. Without an object, mHasXiriInfo keeps the false set
					// at the start.
					if (appElement.getElementsByTagName("xiri_info").getLength() > 0) {
						String xiri_info = ((Element) appElement.getElementsByTagName("xiri_info").item(0))
								.getTextContent();
						if (!TextUtils.isEmpty(xiri_info)) {
							// A non-empty xiri_info that is not valid JSON throws here, and the
							// outer catch turns that into a false return.
							JSONObject object = new JSONObject(xiri_info);
							// Only the apps array is kept, as a JSON string. getMatchList and
							// updateParams parse it again on each call.
							if (object.has("apps")) {
								mAppMatchRes = object.getJSONArray("apps").toString();
							}
						}
						mHasXiriInfo = true;
					} else {
						mHasXiriInfo = false;
					}
					MyLog.logD(TAG, "mHasXiriInfo:" + mHasXiriInfo);
					if (objElement.getElementsByTagName("intention").getLength() > 0) {
						mIntention = ((Element) objElement.getElementsByTagName("intention").item(0)).getTextContent();
					}
				}
				if (appElement.getElementsByTagName("prompt").getLength() > 0) {
					prompt = ((Element) appElement.getElementsByTagName("prompt").item(0)).getTextContent();
				}
				Log.d(TAG, "operation=" + operation + " name=" + mName + " prompt=" + prompt);

				// show the prompt sent by the server along with the app result
				String tip = ConvertUtil.getOtherTip(doc, "app", true);
				Log.d(TAG, "tip here " + tip);
                // A non-empty tip for the app focus is shown and an exit is requested before
                // processing goes on.
                if (XiriUtil.isNotEmpty(tip)) {
                    Xiri.getInstance().showAppTipText(tip, true);
                    Xiri.getInstance().wantExit(2000);
                }

				// processApp's result becomes the result of onbegin.
				if (operation != null) {
					bHandled = processApp(doc);
					return bHandled;
				}

				Collector.getInstance(mContext).doCollector("applauncher");
			}
		} catch (Exception e) {
			MyLog.logD(TAG, "Exception:" + e.getMessage());
			return false;
		}

		Log.d(TAG, "return false");
		return false;
	}

	/**
	 * Handles a single application: launch it directly, or, based on the current scene (status),
	 * pop up a view that lets the user choose one of several candidate apps.
	 * @return whether the application was handled
	 */
	private boolean processSingleApp() {
		boolean bHandled = false;

		// For launch, an only category equal to the all-apps tag shows every installed app.
		// Otherwise no matches go to a store, one match is launched, and several are offered for
		// choice. The tag check comes before the match count.
		if ("launch".equals(operation)) {
			ArrayList<APPInfo> appMatchList = getMatchList();
			if (mAppTagList.size() == 1 && mAppTagList.get(0).equals("全部")) {
				// Scene status 1 shows no view and only feeds back the exit-tips text for that
				// status.
				int sStatus = NlpManager.getInstance(mContext).getSceneStatus();
				boolean showInGame = (sStatus == 1) ? true : false;
				if (showInGame) {
					Xiri.getInstance().feedback(
							NlpManager.getInstance(mContext).getExitTips(sStatus),
							2);
				} else {
					Xiri.getInstance().feedback("打开应用列表",
							2);
					com.iflytek.xiri.custom.IAppManager.getInstance()
							.getAppManagerListener()
							.onShowAll(FuzzyAppScanner.getAppInstallList(), "全部应用");
				}
				bHandled = true;
			} else if (appMatchList == null || appMatchList.size() == 0) {
				// no matching apps; send the user to the application store
				List<String> appstoreList = NlpManager.getInstance(mContext)
						.getAppToProcessFocus("_appstore");
				// A store package exists: the app announces it, then opens the channel's own store
				// if one matches. Otherwise it shows the search view with the request built by
				// updateParams.
				if (appstoreList != null && appstoreList.size() > 0) {
					Xiri.getInstance()
							.feedback("未安装该应用，去应用商城下载吧",
									2);
					Xiri.getInstance()
							.wantExit(1000);

					// prefer the store that belongs to the current channel
					String channelPkg = getChannelStore(appstoreList);
					if (!TextUtils.isEmpty(channelPkg)) {
						startGlobalStore(channelPkg, mContext);
					} else {
						// Must run before showView, because it fills mShowTitle, mRequestUrl and
						// mPostInfo, which are read on the next line.
						updateParams();
						IAppManager.getInstance()
								.getAppManagerListener()
								.showView(null, mShowTitle, mRequestUrl, mPostInfo, null, null, SHOW_SEARCH_VIEW);
					}

					bHandled = true;
				} else {
					Xiri.getInstance().feedback("暂未找到该应用",
							2);
					bHandled = true;
				}
			} else if (appMatchList.size() == 1) {
				MyLog.logD(TAG, "processSingleApp appMatchList.size() == 1");
				APPInfo appInfo = appMatchList.get(0);

				// The HAL bundle's package comes from the scanner's name-to-package map keyed by
				// the server name. The fallback launch intent instead uses the server's pkg value.
				HashMap<String, String> appNameMap = FuzzyAppScanner.getInstance(mContext).getAllAppPkg();
				Bundle bundle = new Bundle();
				bundle.putString("name", appInfo.mAppName);
				bundle.putString("package", appNameMap.get(appInfo.mAppName));

				int sStatus = NlpManager.getInstance(mContext).getSceneStatus();
				// Any positive status shows an exit-tips dialog first, and the app opens only when
				// the callback gets isExit true. showInGame tells the dialog whether the status is
				// 1.
				if (sStatus > 0) {
					boolean showInGame = (sStatus == 1) ? true : false;
					final Bundle b = bundle;
					final AppLauncher.APPInfo info = appInfo;
					IExitTips.OnClickCallBackListener listener = new IExitTips.OnClickCallBackListener() {
						@Override
						public void click(boolean isExit) {
							if (isExit) {
								boolean controlResult = false;
								// The HAL gets the first try. The launch intent is used only when
								// no HAL exists or control returns false.
								IHAL mHAL = Creator.getInstance(mContext)
										.getHAL();
								if (mHAL != null) {
									controlResult = mHAL.control(mContext,
											"com.iflytek.xiri2.hal.App", b);
								}
								if (controlResult) {
									Xiri.getInstance().feedback(
											"正在打开应用" + info.mAppName,
											2);
								} else {
									PackageManager pm = mContext
											.getPackageManager();
									Intent intentS = new Intent();
									intentS = pm.getLaunchIntentForPackage(info.mPkgName);
									Xiri.getInstance().feedback(
											"正在打开应用" + info.mAppName,
											2);
									if (intentS != null) {
										mContext.startActivity(intentS);
									}
								}
							}
						}
					};
					IExitTips.getInstance()
							.getIExitTipsShowListener()
							.onShow(
									mContext,
									NlpManager.getInstance(mContext)
											.getExitTips(sStatus), listener,
									showInGame);
					Xiri.getInstance().wantExit(
							1000);
				} else {
					// Status 0 or below launches immediately, trying the HAL first and then the
					// launch intent.
					boolean controlResult = false;
					IHAL mHAL = Creator.getInstance(mContext).getHAL();
					if (mHAL != null) {
						controlResult = mHAL.control(mContext, "com.iflytek.xiri2.hal.App", bundle);
					}

					if (controlResult) {
						Xiri.getInstance().feedback("正在打开应用" + appInfo.mAppName,
								2);
					} else {
						PackageManager pm = mContext.getPackageManager();
						Intent intentS = new Intent();
						intentS = pm.getLaunchIntentForPackage(appInfo.mPkgName);
						Xiri.getInstance().feedback("正在打开应用" + appInfo.mAppName,
								2);
						mContext.startActivity(intentS);
					}
				}

				bHandled = true;
			} else if (appMatchList.size() > 1) {
				// Several matches: status 1 only feeds back the tips text; any other status shows
				// a selection view.
				int sStatus = NlpManager.getInstance(mContext)
						.getSceneStatus();
				boolean showInGame = (sStatus == 1) ? true : false;

				if (showInGame) {
					Xiri.getInstance().feedback(
							NlpManager.getInstance(mContext).getExitTips(sStatus),
							2);
				} else {
					IAppManager.IAppManagerListener listener = IAppManager.getInstance().getAppManagerListener();
					List<String> lists = NlpManager.getInstance(mContext).getAppToProcessFocus("_appstore");

					// With a store installed, the selection view also gets the store request, the
					// channel store (possibly null) and the joined name and categories for its
					// button. Without a store, the button-less view is used.
					if (lists != null && lists.size() > 0) {
						updateParams();

						String storePkg = getChannelStore(lists);
						String params = getStoreParams();

						listener.showView(appMatchList, "你可以选择以下应用", mRequestUrl, mPostInfo, storePkg, params, SHOW_MULSELECT_WITHBTN);
					} else {
						listener.showView(appMatchList, "你可以选择以下应用", null, null, null, null, SHOW_MULSELECT_NOBTN);
					}

					Xiri.getInstance().feedback(String.format("打开%s应用", getTips()), 2);
					Xiri.getInstance().wantExit(1000);
				}
				bHandled = true;
			}
		} else if ("search".equals(operation)) {
			// For search, matches are shown as a selection. Without matches, a store is opened or
			// the search view is shown, and with neither a not-found message is given.
			List<String> appstoreList = NlpManager.getInstance(mContext)
					.getAppToProcessFocus("_appstore");
			ArrayList<APPInfo> appMatchList = getMatchList();
			// With matches, status 1 only gives the tips text. Otherwise updateParams runs and the
			// matches are shown, with store data only when a store exists.
			if (appMatchList != null && appMatchList.size() > 0) {
				// show the matched apps for the specified category/keyword
				int sStatus = NlpManager.getInstance(mContext)
						.getSceneStatus();
				boolean showInGame = (sStatus == 1) ? true : false;
				if (showInGame) {
					Xiri.getInstance().feedback(
							NlpManager.getInstance(mContext).getExitTips(sStatus),
							2);
				} else {
					Xiri.getInstance().feedback("搜索" + getTips() + "应用",
							2);
					Xiri.getInstance()
							.wantExit(1000);

					updateParams();
					if (appstoreList != null && appstoreList.size() > 0) {
						// pass parameters to the store interface
						MyLog.logD(TAG, "request url:" + mRequestUrl);
						String storePkg = getChannelStore(appstoreList);
						String params = getStoreParams();

						IAppManager.getInstance()
								.getAppManagerListener()
								.showView(appMatchList, mShowTitle, mRequestUrl, mPostInfo, storePkg, params,
										SHOW_MULSELECT_WITHBTN);
					} else {
						IAppManager.getInstance()
								.getAppManagerListener()
								.showView(appMatchList, mShowTitle, null, null, null, null,
										SHOW_MULSELECT_NOBTN);
					}
					MyLog.logD(TAG, "search url feedback:" + getTips());
				}
				bHandled = true;
			} else if (appstoreList != null && appstoreList.size() > 0) {
				int sStatus = NlpManager.getInstance(mContext).getSceneStatus();
				if ((sStatus > 0) && (sStatus != 1)) {
					Xiri.getInstance().feedback(
							NlpManager.getInstance(mContext).getExitTips(sStatus),
							2);
				} else {
					// The spoken text names the app or category when categories exist; otherwise
					// it says the app is not installed.
					if (mAppTagList != null && mAppTagList.size() > 0) {
						Xiri.getInstance().feedback(
								String.format("搜索%s应用", getTips()),
								2);
					} else {
						Xiri.getInstance()
								.feedback("未安装该应用，需要去应用商城搜索",
										2);
					}
					// check whether the channel names a specific
					// application store
					String channelPkg = getChannelStore(appstoreList);
					if (!TextUtils.isEmpty(channelPkg)) {
						// launch the channel's store app
						final String cPkg = channelPkg;
						IExitTips.OnClickCallBackListener listener = new IExitTips.OnClickCallBackListener() {
							@Override
				        	public void click(boolean isExit) {
								startGlobalStore(cPkg, mContext);
				        	}
				        };
				        if ((sStatus > 0) && (sStatus != 1)) {
				        	IExitTips.getInstance()
				    				.getIExitTipsShowListener()
				    				.onShow(mContext,
				    						NlpManager.getInstance(mContext).getExitTips(sStatus),
											listener, false);
				        } else {
				        	startGlobalStore(cPkg, mContext);
				        }
					} else {
						updateParams();
						MyLog.logD(TAG, "request url:" + mRequestUrl);

						Xiri.getInstance()
								.wantExit(1000);

						IAppManager.getInstance()
								.getAppManagerListener()
								.showView(null, mShowTitle,
										mRequestUrl, mPostInfo, null, null, SHOW_SEARCH_VIEW);
					}
				}
				bHandled = true;
			} else {
				// Neither matches nor a store: only the not-found feedback, and the request still
				// counts as handled.
				Xiri.getInstance().feedback(String.format("暂未找到%s应用", getTips()),
						4);
				bHandled = true;
			}
		} else if ("install".equals(operation)
				|| "download".equals(operation)) {
			// Install and download need only a store, not matches. Status 1 gives the tips text;
			// otherwise the channel store is started or the download view is shown.
			List<String> lists = NlpManager.getInstance(mContext)
					.getAppToProcessFocus("_appstore");
			if (lists != null && lists.size() > 0) {

				int sStatus = NlpManager.getInstance(mContext)
						.getSceneStatus();
				if (sStatus == 1) {
					Xiri.getInstance().feedback(
							NlpManager.getInstance(mContext).getExitTips(sStatus),
							2);
				} else {
					Xiri.getInstance().feedback("为你找到以下应用",
							2);
					Xiri.getInstance()
							.wantExit(1000);
					// check whether the channel names a specific
					// application store
					String channelPkg = getChannelStore(lists);
					if (!TextUtils.isEmpty(channelPkg)) {
						// launch the channel's store app
						final String cPkg = channelPkg;
						// The callback ignores isExit, so the store opens whichever choice the
						// user makes in the dialog.
						IExitTips.OnClickCallBackListener listener = new IExitTips.OnClickCallBackListener() {
							@Override
				        	public void click(boolean isExit) {
								startGlobalStore(cPkg, mContext);
				        	}
				        };
				        // A status above 1 shows the exit-tips dialog before opening the store.
				        // Status 0 or below opens it at once.
				        if ((sStatus > 0) && (sStatus != 1)) {
				        	IExitTips.getInstance()
				    				.getIExitTipsShowListener()
				    				.onShow(mContext,
				    						NlpManager.getInstance(mContext).getExitTips(sStatus),
											listener, false);
				        } else {
				        	startGlobalStore(cPkg, mContext);
				        }
					} else {
						updateParams();
						MyLog.logD(TAG, "download requestUrl:" + mRequestUrl);

						IAppManager.getInstance()
								.getAppManagerListener()
								.showView(null, mShowTitle,
										mRequestUrl, mPostInfo, null, null, SHOW_DOWNLOAD_VIEW);
					}

				}
			} else {
				// With no store package, only this feedback is given, and the request is still
				// reported as handled below.
				Xiri.getInstance().feedback("需要先安装应用商城",
						4);
			}

			bHandled = true;
		} else if ("uninstall".equals(operation)) {
			// Uninstall shows the matches in the uninstall view, titled with the same text that is
			// fed back. Status 1 only gives the tips text, and no matches give a not-installed
			// message.
			int sStatus = NlpManager.getInstance(mContext)
					.getSceneStatus();
			boolean showInGame = (sStatus == 1) ? true : false;
			if (showInGame) {
				Xiri.getInstance().feedback(
						NlpManager.getInstance(mContext).getExitTips(sStatus),
						2);
			} else {
				ArrayList<APPInfo> appMatchList = getMatchList();
				if (appMatchList != null && appMatchList.size() != 0) {
					String string = "卸载" + getTips() + "应用";
					Xiri.getInstance().feedback(string,
							2);
					Xiri.getInstance()
							.wantExit(1000);

					IAppManager.getInstance().getAppManagerListener()
							.showView(appMatchList, string,
									null, null, null, null, SHOW_APPUNSTALL_VIEW);
				} else {
					Xiri.getInstance().feedback("未安装该应用",
							4);
				}
			}
			bHandled = true;
		}

		return bHandled;
	}

	/**
	 * Returns the name, else the first category, else an empty string. Example: an empty name with
	 * tags game and chess gives game.
	 */
	private String getTips() {
		String appTips = "";
		if (!TextUtils.isEmpty(mName)) {
			appTips = mName;
		} else {
			if (mAppTagList.size() > 0) {
				appTips = mAppTagList.get(0);
			}
		}
		return appTips;
	}

	/**
	 * Update application search info and put needed info of installed app to them
	 */
	private void updateParams(){
		PackageManager pkgmanager = mContext.getPackageManager();

		// request URL
		mRequestUrl = mSearchUrl;
		// The name parameter is always present and empty when there is no name. The name uses
		// Uri.encode, while the other values use URLEncoder.encode.
		String nameParam = "name=";
		if (!TextUtils.isEmpty(mName)) {
			// mRequestUrl starts again from mSearchUrl on each call, so repeated calls do not pile
			// up parameters.
			nameParam += Uri.encode(mName);
		}
		mRequestUrl += nameParam;
		StringBuilder tagParams = new StringBuilder();
		StringBuilder titleBuilder = new StringBuilder();

		if (mAppTagList.size() > 0) {
			boolean isHave = false;
			// Each tag adds tag=value&, and the trailing ampersand is cut below. Example: tags
			// game and chess give &tag=game&tag=chess and the title piece gamechess.
			for (int i = 0; i < mAppTagList.size(); i++) {
				tagParams.append("tag=");
				tagParams.append(URLEncoder.encode(mAppTagList.get(i)));
				tagParams.append("&");
				titleBuilder.append(mAppTagList.get(i));
				isHave = true;
			}
			if (isHave) {
				mRequestUrl += "&";
				mRequestUrl += tagParams.substring(0, tagParams.length() - 1);
			}
		}

		// Device, firm, ids, version and channel values are appended in this fixed order after the
		// name and tags.
		String tvmodelParam = "&tvmodel=" + URLEncoder.encode(Constants.getDeviceModel(mContext));
		String firmParam = "&firm=" + URLEncoder.encode(Constants.getCompany(mContext));
		String uuidParam = "&uuid=" + URLEncoder.encode(Constants.getUUID(mContext));
		String devidParam = "&devid=" + URLEncoder.encode(Constants.getDvcID(mContext));
		String appidParam = "&appid=" + URLEncoder.encode("YOUR_APP_ID");
		String versionParam = "&version=" + URLEncoder.encode(Constants.getVersionName(mContext));
		String versionCodeParam = "&versioncode=" + URLEncoder.encode(Constants.getVersionCode(mContext));
		String callerAppidParam = "&callerAppid=" + URLEncoder.encode(Constants.getCallerAppid(mContext));
		String fcParam = "&fc=" + URLEncoder.encode(XiriUtil.getFirstChannel(mContext));
		String fvParam = "&fv=" + URLEncoder.encode(XiriUtil.getFirstVersion(mContext));
		mRequestUrl += tvmodelParam + firmParam + uuidParam +
				devidParam + appidParam + versionParam + versionCodeParam + "&customid=Xiri" + callerAppidParam + fcParam + fvParam;

		// Tags are joined with no separator, so two tags read as one word in the title.
		mShowTitle = "你可以选择以下" + titleBuilder.toString() + "应用";

		// Set to empty first, so a JSONException leaves an empty post body rather than one from an
		// earlier request.
		mPostInfo = "";
		HashMap<String, Boolean> appStoreMap = FuzzyAppScanner.getAppStoreMap();
		try {
			HashMap<String, Boolean> appstoreMap = appStoreMap;
			JSONObject postObject = new JSONObject();
			JSONArray postArray = new JSONArray();
			// Store packages come first, with their plugin flag from the scanner's store map.
			// Server matches follow with hasplg false. An installed package also gets its
			// versionCode; a package that is not installed just lacks that key.
			List<String> listAppStore = NlpManager.getInstance(mContext).getAppToProcessFocus("_appstore");
			if (listAppStore != null) {
				for (int i = 0; i < listAppStore.size(); i++) {
					JSONObject object = new JSONObject();
					String pkg = (String)listAppStore.get(i);
					object.put("pkg", pkg);
					object.put("hasplg", appstoreMap.get(pkg));

					try {
						object.put("version", pkgmanager.getPackageInfo(pkg, 0).versionCode);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					postArray.put(object);
				}
			}

			// Re-parses the server array on each call. Each entry must have a pkg string, or a
			// JSONException ends the whole post body build.
			if (mAppMatchRes != null && !TextUtils.isEmpty(mAppMatchRes)) {
				JSONArray jsonArray = new JSONArray(mAppMatchRes);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					String pkg = object.getString("pkg");
					JSONObject objectClient = new JSONObject();
					objectClient.put("pkg", pkg);
					objectClient.put("hasplg", false);
					try {
						objectClient.put("version", pkgmanager.getPackageInfo(pkg, 0).versionCode);;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					postArray.put(objectClient);
				}
			}
			postObject.put("applist", postArray);
			mPostInfo = postObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyLog.logD(TAG, "request url:" + mRequestUrl);
		MyLog.logD(TAG, "request postinfo:" + mPostInfo);
	}

	/**
	 * Match applications that the server returned.
	 * @return matched app list
	 */
	private ArrayList<APPInfo> getMatchList() {// get app match result
		ArrayList<APPInfo> appMatchList;
		// A null or empty match string gives null. Callers treat null and an empty list alike.
		if (TextUtils.isEmpty(mAppMatchRes)) {
			appMatchList = null;
			return appMatchList;
		}
		PackageManager pm = mContext.getPackageManager();

		try {
			JSONArray jsonArray = new JSONArray(mAppMatchRes);
			appMatchList = new ArrayList<AppLauncher.APPInfo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				// Each entry needs name and pkg strings. A missing key throws JSONException, and
				// the method then returns null.
				String appName = object.getString("name");
				String pkg = object.getString("pkg");
				// Throws for a package that is not installed. The catch below then drops the whole
				// list, not just this entry.
				Drawable drawable = pm.getApplicationIcon(pkg);
				APPInfo appInfo = new APPInfo();
				appInfo.setAppName(appName);
				appInfo.setDrawable(drawable);
				appInfo.setPkg(pkg);
				appMatchList.add(appInfo);
			}

		} catch (JSONException e) {
			MyLog.logD(TAG, "getMatchList JSONException:" + e.getMessage());
			appMatchList = null;
		} catch (PackageManager.NameNotFoundException e) {
			MyLog.logD(TAG, "getMatchList NameNotFoundException:" + e.getMessage());
			appMatchList = null;
		}
		return appMatchList;
	}

	/**
	 * Returns the first store package, in list order, whose scanner data lists the current
	 * channel. It returns null when none matches or no scanner data exists. The list must not be
	 * null, and each caller checks that first.
	 */
	private String getChannelStore(List<String> appstoreList) {
		for (int i = 0; i < appstoreList.size(); i++) {
			String pkg = (String) appstoreList.get(i);
			Log.v(TAG, "getChannelStore pkg:" + pkg);
			FuzzyGlobalData globalData = FuzzyAppScanner.getInstance(mContext).getFuzzyGlobleData(pkg);
			if (globalData != null) {
				List<String> channlList = globalData.getChannel();
				String xiriChannel = Constants.getChannel(mContext);
				if (channlList != null && channlList.size() > 0) {
					for (int j = 0; j < channlList.size(); j++) {
						String channel = channlList.get(j);
						if (channel.equals(xiriChannel)) {
							Log.v(TAG, "getChannelStore channel:" + channel
									+ ",xiriChannel:" + xiriChannel);
							return pkg;
						} else {
							continue;
						}
					}
				} else {
					continue;
				}
			}
		}
		return null;
	}

	/**
	 * Joins the name and all categories with no separator. Example: name chess and tags game and
	 * board give chessgameboard; with no name and no tags the result is empty.
	 */
	private String getStoreParams() {
		String param = "";
		if (!TextUtils.isEmpty(mName)) {
			param += mName;
		}
		if (mAppTagList.size() > 0) {
			for (int i = 0; i < mAppTagList.size(); i++) {
				param += mAppTagList.get(i);
			}
		}
		Log.v(TAG, "getStoreParams:" + param);
		return param;
	}

	/**
	 * Sends the joined name and categories to one store package, either through its loaded plugin
	 * or as a service start.
	 */
	private void startGlobalStore(String packagename, Context context) {
		Log.v(TAG, "startGlobalStore pkg:" + packagename);
		String param = getStoreParams();
		// The intent is restricted to the store package and carries the store command and this
		// app's package name.
		Intent in = new Intent("com.iflytek.xiri2.app.NOTIFY");
		in.putExtra("_command", "_appstore");
		in.putExtra("pkgname", context.getPackageName());
		in.setPackage(packagename);
		boolean isHave = Xiri.getInstance().hasPlugin(packagename);
		MyLog.logD(TAG, "appstore ishave:" + isHave);
		// A loaded plugin gets a SEARCH action with a text extra. Otherwise the store is started
		// as a service with EXECUTE and a name extra.
		if (isHave) {
			MyLog.logD(TAG, "appstore url:" + in.toURI());
			in.putExtra("_action", "SEARCH");
			in.putExtra("text", param);
			Xiri.getInstance().pluginOnExecute(packagename, in);
		} else {
			in.putExtra("_action", "EXECUTE");
			in.putExtra("name", param);
			context.startService(in);
		}
	}

	/**
	 * Process Application voice command.
	 * @param doc XML document
	 * @return whether application is processed
	 */
	private boolean processApp(Document doc){
		boolean bHandled = false;

		if (mFocusList.size() == 1) { // if only one focus(app) is given
			MyLog.logD(TAG, "mFocusList.size() == 1");
			// A named app is first offered to nlpProcess for $P(_APP). If that consumes it,
			// nothing else runs, including the collector upload.
			if (!TextUtils.isEmpty(mName)) {
				Intent in = new Intent();
				in.putExtra("name", mName);
				in.putExtra("_action", "EXECUTE");

				if (NlpManager.getInstance(mContext).nlpProcess(in, "$P(_APP)")) {
					MyLog.logD(TAG, "nlpProcess app");
					return true;
				}
			}

			// this focus is app, so do collector quickly
			Collector.getInstance(mContext).uploadNlpInfo("app", "global", null, null, null);
			if (mHasXiriInfo) {//has info for result
				MyLog.logD(TAG, "mHasXiriInfo is true");
				// process application
				return processSingleApp();
			} else {// solve by local app info
				MyLog.logD(TAG, "mHasXiriInfo is false");
				HashMap<String, Intent> appHashMap = FuzzyAppScanner.getInstance(mContext).getAllApp();

				// Local matching needs a name. With no name, the server prompt is fed back, and
				// with neither the result is false.
				if (!TextUtils.isEmpty(mName)) {
					String postfixString = getMatchAppByLocal(appHashMap);
					// start application
					if (!TextUtils.isEmpty(postfixString)) {
						startLocalApp(postfixString, appHashMap);
					} else {
						Xiri.getInstance().feedback("暂未找到该应用",
								2);
					}
					bHandled = true;
				} else if (prompt!=null && !prompt.isEmpty() ) { //has no appname but server response
					feedback(prompt, 4);
					bHandled = true;
				}
			}
		} else if (mFocusList.size() > 1) {//more than one focus
			MyLog.logD(TAG, "mFocusList.size() > 1");
			// The clear intention handles the result as app-only, before any scene lookup.
			if (!TextUtils.isEmpty(mIntention) && "clear".equals(mIntention)) {
				MyLog.logD(TAG, "mIntention is clear");
				Collector.getInstance(mContext).uploadNlpInfo("app", "global", null, null, null);
				return processSingleApp();
			}
			// current top layer of scene stack
			String curScene = NlpManager.getInstance(mContext).getTopScene();
			MyLog.logD(TAG, "curScene:" + curScene);
			// If there's no scene on stack
			if (TextUtils.isEmpty(curScene)) {
				boolean bOpenApp = false;
				if (mHasXiriInfo) {// has info for result, so open by network
					bOpenApp = startAppByNet();
				} else { // solve by local app info
					HashMap<String, Intent> appHashMap = FuzzyAppScanner.getInstance(mContext).getAllApp();
					if (!TextUtils.isEmpty(mName)) {
						String postfixString = getMatchAppByLocal(appHashMap);
						// start the app
						if (!TextUtils.isEmpty(postfixString)) {
							Intent in = new Intent();
							in.putExtra("name", mName);
							in.putExtra("_action", "EXECUTE");
							// nlpProcess gets the first try. Once a local match exists, the app
							// counts as opened whether nlpProcess consumed it or startLocalApp
							// ran.
							if (!NlpManager.getInstance(mContext).nlpProcess(in, "$P(_APP)")) {
								startLocalApp(postfixString, appHashMap);
							}
							bOpenApp = true;
						}
					}
				}
				if (bOpenApp) {
					Collector.getInstance(mContext).uploadNlpInfo("app", "global", null, null, null);
					bHandled = true;
				} else {// didn't open the app successfully
					// get the previous scene
					String devicePreScene = Constants.getPreScene(mContext);
					MyLog.log(TAG, "devicePreScene:" + devicePreScene);
					// When nothing opened, only a previous scene of _APP falls back to
					// processSingleApp; any other scene returns false.
					if ("_APP".equals(devicePreScene)) {
						Collector.getInstance(mContext).uploadNlpInfo("app", "global", null, null, null);
						bHandled = processSingleApp();
					}
				}
			} else {
				// With a scene on the stack, appstore goes to processSingleApp. The other scenes
				// pass the doc to their handler only when the result also carries that focus.
				if ("appstore".equals(curScene)) {
					Collector.getInstance(mContext).uploadNlpInfo("app", "global", null, null, null);
					bHandled = processSingleApp();
				} else if ("video".equals(curScene)) {
					if (mFocusList.contains("video")) {
						// A new handler instance runs its own begin over the whole document.
						Xiri.NLPHandler video = new Video(mContext);
						bHandled = video.begin(doc);
					}
				} else if ("music".equals(curScene)) {
					if (mFocusList.contains("music")) {
						Xiri.NLPHandler music = new Music(mContext);
						bHandled = music.begin(doc);
					}
				} else if ("weather".equals(curScene)) {
					if (mFocusList.contains("weather")) {
						Xiri.NLPHandler weather = new Weather(mContext);
						bHandled = weather.begin(doc);
					}
				} else if ("stock".equals(curScene)) {
					if (mFocusList.contains("stock")) {
						Xiri.NLPHandler stock = new Stock(mContext);
						bHandled = stock.begin(doc);
					}
				}
			}
		}
		return bHandled;
	}

	/**
	 * Start application by network
	 */
	private boolean startAppByNet(){
		MyLog.logD(TAG, "startAppByNet");
		ArrayList<APPInfo> appMatchList = getMatchList();
		boolean bOpenApp = false;
		// Returns false when there are no matches or when the operation is not launch, search or
		// uninstall.
		if (appMatchList != null && appMatchList.size() > 0) {
			if ("launch".equals(operation)) {
				if (appMatchList.size() == 1) {
					APPInfo appInfo = appMatchList.get(0);
					if (!TextUtils.isEmpty(appInfo.mAppName)) {
						Intent in = new Intent();
						in.putExtra("name", appInfo.mAppName);
						in.putExtra("_action", "EXECUTE");
						if (NlpManager.getInstance(mContext).nlpProcess(in, "$P(_APP)")) {
							MyLog.logD(TAG, "startAppByNet nlpProcess app");
							bOpenApp = true;
						} else {
							bOpenApp = false;
						}
					} else {
						bOpenApp = false;
					}
					// A consumed nlpProcess ends here. Otherwise the HAL and then the launch
					// intent are tried, with no scene-status check, unlike processSingleApp.
					if (bOpenApp) {
						return true;
					}

					HashMap<String, String> appNameMap = FuzzyAppScanner.getInstance(mContext).getAllAppPkg();
					Bundle bundle = new Bundle();
					bundle.putString("name", appInfo.mAppName);
					bundle.putString("package", appNameMap.get(appInfo.mAppName));
					boolean controlResult = false;
					IHAL mHAL = Creator.getInstance(mContext).getHAL();
					if (mHAL != null) {
						controlResult = mHAL.control(mContext, "com.iflytek.xiri2.hal.App", bundle);
					}

					if (controlResult) {
						Xiri.getInstance().feedback("正在打开应用" + appInfo.mAppName,
								2);
					} else {
						PackageManager pm = mContext.getPackageManager();
						Intent intentS = new Intent();
						intentS = pm.getLaunchIntentForPackage(appInfo.mPkgName);
						Xiri.getInstance().feedback("正在打开应用" + appInfo.mAppName,
								2);
						mContext.startActivity(intentS);
					}
					bOpenApp = true;
				} else if (appMatchList.size() > 1) {
					int sStatus = NlpManager.getInstance(mContext)
							.getSceneStatus();
					boolean showInGame = (sStatus == 1) ? true : false;
					if (showInGame) {
						Xiri.getInstance().feedback(
								NlpManager.getInstance(mContext).getExitTips(sStatus),
								2);
					} else {
						IAppManager.IAppManagerListener listener = IAppManager.getInstance().getAppManagerListener();
						List<String> lists = NlpManager.getInstance(mContext)
								.getAppToProcessFocus("_appstore");
						if (lists != null && lists.size() > 0) {
							updateParams();
							String storePkg = getChannelStore(lists);
							String params = getStoreParams();
							listener.showView(appMatchList, "你可以选择以下应用", mRequestUrl, mPostInfo, storePkg, params,
									SHOW_MULSELECT_WITHBTN);
						} else {
							listener.showView(appMatchList, "你可以选择以下应用", null, null, null, null,
									SHOW_MULSELECT_NOBTN);
						}
						Xiri.getInstance().feedback(String.format("打开%s应用", getTips()),
								2);
						Xiri.getInstance()
								.wantExit(1000);
					}
					bOpenApp = true;
				}
			} else if ("search".equals(operation)) {
				MyLog.logD(TAG, "startAppByNet search operation");
				// Feedback, exit request and updateParams all run before the status check. So with
				// status 1 the search text is fed back before the exit-tips text.
				List<String> appstoreList = NlpManager.getInstance(mContext).getAppToProcessFocus("_appstore");
				Xiri.getInstance().feedback("搜索" + getTips()+"应用",
						2);
				Xiri.getInstance().wantExit(1000);
				updateParams();
				int sStatus = NlpManager.getInstance(mContext).getSceneStatus();
				boolean showInGame = (sStatus == 1) ? true : false;
				if (showInGame) {
					Xiri.getInstance().feedback(NlpManager.getInstance(mContext).getExitTips(sStatus),
							2);
				} else {
					if (appstoreList != null && appstoreList.size() > 0) {
						// pass parameters to the store interface
						MyLog.logD(TAG, "request url:" + mRequestUrl);
						String storePkg = getChannelStore(appstoreList);
						String params = getStoreParams();
						IAppManager.getInstance().getAppManagerListener()
								.showView(appMatchList, mShowTitle, mRequestUrl, mPostInfo, storePkg, params,
										SHOW_MULSELECT_WITHBTN);
					} else {
						IAppManager.getInstance().getAppManagerListener()
								.showView(appMatchList, mShowTitle, null, null, null, null, SHOW_MULSELECT_NOBTN);
					}
					MyLog.logD(TAG, "search url feedback:" + getTips());
				}
				bOpenApp = true;
			} else if ("uninstall".equals(operation)) {
				// Unlike processSingleApp, no scene-status check is made before the uninstall view
				// is shown.
				String string = "卸载" + getTips() + "应用";
				Xiri.getInstance().feedback(string, 2);
				Xiri.getInstance().wantExit(1000);
				IAppManager.getInstance().getAppManagerListener()
						.showView(appMatchList, string, null, null, null, null, SHOW_APPUNSTALL_VIEW);
				bOpenApp = true;
			}

		} else {
			MyLog.logD(TAG, "appMatchList.size() <=0");
		}
		return bOpenApp;
	}

	/**
	 * Finds an installed app whose name matches mName, preferring an exact match.
	 * @param appHashMap installed apps by name
	 * @return the matching app name, or null if none
	 */
	private String getMatchAppByLocal(HashMap<String, Intent> appHashMap){
		String similarString = "";

		if (!TextUtils.isEmpty(mName)){
			if (appHashMap != null && appHashMap.size() > 0) {
				Intent intent;
				// An exact case-insensitive match ends the loop. Otherwise the last key that
				// contains the name, or is contained in it, wins, so the result depends on HashMap
				// iteration order. Example: the name player with keys Player Pro and Video Player
				// returns whichever is visited last.
				for (String appKey : appHashMap.keySet()) {
					intent = appHashMap.get(appKey);
					if (intent != null) {
						if (mName.toLowerCase()
								.equals(appKey.toLowerCase())) { // 完全匹配
							similarString = appKey;
							break;
						}

						if (appKey.toLowerCase().contains(
								mName.toLowerCase())
								|| mName.toLowerCase().contains(
								appKey.toLowerCase())) {
							similarString = appKey;
						}
					}
				}
			}
			// The chosen key is returned only if its intent is non-null, and null is returned
			// otherwise.
			if (!similarString.equals("")) {
				Intent intent = appHashMap.get(similarString);
				if (intent != null) {
					return similarString;
				}
			}
		}

		return null;
	}

	/**
	 * Start application by local info.
	 * @param similarString name of the app to start
	 * @param appHashMap installed apps by name
	 */
	private void startLocalApp(final String similarString, final HashMap<String, Intent> appHashMap){
		HashMap<String, String> appNameMap = FuzzyAppScanner.getInstance(mContext)
				.getAllAppPkg();
		Bundle bundle = new Bundle();
		bundle.putString("name", similarString);
		bundle.putString("package", appNameMap.get(similarString));

		boolean controlResult = false;
		// Final so that the dialog callback, which may run later, uses the same HAL reference.
		final IHAL mHAL = Creator.getInstance(mContext).getHAL();

		int sStatus = NlpManager.getInstance(mContext).getSceneStatus();
		// A positive scene status defers the launch to the exit-tips dialog, and the app opens
		// only on confirmation. Status 0 or below launches at once.
		if (sStatus > 0) {
			final Bundle b = bundle;
			IExitTips.OnClickCallBackListener listener = new IExitTips.OnClickCallBackListener() {
				@Override
				public void click(boolean isExit) {
					if (isExit) {
						boolean controlResult = false;
						if (mHAL != null) {
							controlResult = mHAL.control(mContext, "com.iflytek.xiri2.hal.App", b);
						}

						if (controlResult) {
							Xiri.getInstance().feedback("正在打开应用" + similarString,
									2);
						} else {
							// The fallback starts the scanned launch intent stored for the matched
							// name, not one looked up by package.
							mContext.startActivity(appHashMap.get(similarString));
							Xiri.getInstance().feedback("正在打开应用" + similarString,
									2);
						}
					}

				}

			};
			boolean showInGame = (sStatus == 1) ? true : false;
			IExitTips.getInstance()
					.getIExitTipsShowListener()
					.onShow(mContext,
							NlpManager.getInstance(mContext).getExitTips(sStatus),
							listener,
							showInGame);
			Xiri.getInstance().wantExit(500);
		} else {
			if (mHAL != null) {
				controlResult = mHAL.control(mContext, "com.iflytek.xiri2.hal.App", bundle);
			}

			if (controlResult) {
				Xiri.getInstance().feedback("正在打开应用" + similarString,
						2);
			} else {
				mContext.startActivity(appHashMap.get(similarString));
				Xiri.getInstance().feedback("正在打开应用" + similarString,
						2);
			}
		}
	}

	/**
	 * Holder for one candidate app passed to showView. This class sets only the name, icon and
	 * package; the other fields are read and written elsewhere.
	 */
	public static class APPInfo {
		private String mAppName;
		private Drawable mDrawable;
		private String mPkgName;
		private String mDrawableUrl;
		private String mExtends;
		private boolean mIsInstall;
		private boolean mIsSelect;
		private String mStorePkg;

		/**
		 * isIsSelect and setIsSelect use the same flag as isSelected and setSelected, and both
		 * install accessor pairs share mIsInstall.
		 */
		public boolean isIsSelect() {
			return mIsSelect;
		}
		public void setIsSelect(boolean isSelect) {
			this.mIsSelect = isSelect;
		}
		public boolean isIsInstall() {
			return mIsInstall;
		}
		public String getStorePkg() {
			return mStorePkg;
		}
		public void setStorePkg(String storePkg) {
			this.mStorePkg = storePkg;
		}
		public void setIsInstall(boolean isInstall) {
			this.mIsInstall = isInstall;
		}
		public String getAppName() {
			return mAppName;
		}
		public void setAppName(String mAppName) {
			this.mAppName = mAppName;
		}
		public Drawable getDrawable() {
			return mDrawable;
		}
		public void setDrawable(Drawable mDrawable) {
			this.mDrawable = mDrawable;
		}
		public String getPkg() {
			return mPkgName;
		}
		public void setPkg(String pkgName) {
			this.mPkgName = pkgName;
		}

		public String getDrawableUrl() {
			return mDrawableUrl;
		}
		public void setDrawableUrl(String drawableUrl) {
			this.mDrawableUrl = drawableUrl;
		}

		public String getExtends() {
			return mExtends;
		}
		public void setExtends(String extend) {
			this.mExtends = extend;
		}
		public boolean isInstalled() {
			return mIsInstall;
		}
		public void setInstalled(boolean isInstalled) {
			this.mIsInstall = isInstalled;
		}
		public boolean isSelected() {
			return mIsSelect;
		}
		public void setSelected(boolean isSelected) {
			this.mIsSelect = isSelected;
		}

	}
}

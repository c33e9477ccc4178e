/*
 * Asks a plugin server which plugins fit the installed apps, downloads plugin files and reads the
 * server's plugin version. getInfoString sends one POST with a JSON description of each app and
 * returns the raw response text. searchResultParse, resultParseVersion and resultParseCrack each
 * parse that same text separately, and getAllServerInfo packs their three results into one
 * Message. downloadPlugin fetches a file over GET and accepts it only if its MD5 matches the
 * Content-MD5 header. getServerVersion makes its own GET request to a separate host. Every public
 * method reports failure through its return value (null, false or -1) rather than by throwing.
 */
package tv.yuyin.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import com.iflytek.xiri.Constants;
import com.iflytek.xiri.XiriCore;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.utility.MyLog;
import tv.yuyin.utility.XiriUtil;

public class PluginNetRequest {
	private static final String Tag = "PluginManager";

	/**
	 * BASE_URL is the host for plugin queries and for relative download paths; BASE_VER_URL is
	 * used only by getServerVersion.
	 */
	private static final String BASE_URL = "http://query.plugins.example";
	private static final String BASE_VER_URL = "http://version.plugins.example";
	private static final String PATH_SEARCH = "/q/";
	private static final String PATH_VERSION = "/ver/";
	
	/**
	 * Keys for each app object inside the POST body; QUERY_LIST and QUERY_TVMOD sit at the top
	 * level of the body instead.
	 */
	private static final String QUERY_LIST = "applist";
	private static final String QUERY_PNAME = "package";
	private static final String QUERY_PCODE = "code";
	private static final String QUERY_TVMOD = "tvmodel";
	private static final String QUERY_NAME = "name";
	private static final String QUERY_ISPRE = "ispre2";
	private static final String QUERY_VNAME = "vname";
	private static final String QUERY_ISLAUNCHER = "isLauncher";
	private static final String QUERY_HAVEIC = "haveIcon";
	
	
	private static final String M_GET = "GET";
	private static final String M_POST = "POST";
	
	/**
	 * Keys read from server responses; the RESPONSE_PLG_* and RESPONSE_APP_* keys are read from
	 * each item of the RESPONSE_PLGLIST array.
	 */
	private static final String RESPONSE_VERSION = "version";
	private static final String RESPONSE_VERSION_MSG = "msg";
	private static final String RESPONSE_CRACK = "prisonbreak";
	private static final String RESPONSE_PLGLIST = "plglist";
	private static final String RESPONSE_APP_NAME = "app_pkg";
	private static final String RESPONSE_APP_CODE = "app_code";
	private static final String RESPONSE_PLG_TYPE = "type";
	private static final String RESPONSE_PLG_CODE = "code";
	private static final String RESPONSE_PLG_SIZE = "size";
	private static final String RESPONSE_PLG_URL = "url";
	private static final String RESPONSE_PLG_HASH = "hash";
	
	/**
	 * Milliseconds. THR_TIME_OUT is the connect timeout for all three requests; RD_TIME_OUT is
	 * applied as a read timeout only in downloadPlugin.
	 */
	private static final int RD_TIME_OUT = 2000;
	private static final int THR_TIME_OUT = 2000;
	
	private int mCacheHasCrack = 0;
	
	/**
	 * Returns "xiri=" plus the URL-encoded version name, or an empty string if encoding fails.
	 */
	private static String addXiriVersion(Context context) 
	{
		String result = "";
		
		try {
			result = URLEncoder.encode(Constants.getVersionName(context), "utf-8");
			result = "xiri=" + result;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 加入xiri 是否可以获取系统权限
	 * @param context
	 * @return
	 */
	private static String addXiriRunInsys(Context context) 
	{	
		// Builds "su=1" when XiriCore reports it can run in the system and "su=0" otherwise; the
		// result stays null only if encoding throws.
		String str = "0";
			if (XiriCore.getInstance(context).canRunInSystem()) {
				str = String.valueOf(1);
			} 
		String result = null; 
		try {
			result = "su=" + URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 返回uuid
	 * @param context 
	 * @return uuid = xxxxxx...
	 */
	private static String addUUidInfo(Context context){
		// Returns "uuid=" plus the encoded UUID; if encoding fails the value after "=" is empty.
		String uuid = "";
			try {
				if (context == null) {
					uuid = URLEncoder.encode(Constants.getUUID(context), "utf-8");
				} else {
					uuid = URLEncoder.encode(Constants.getUUID(context), "utf-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		return "uuid=" + uuid;
		
	}
	
	/**
	 * 批量获取插件信息
	 * @param context
	 * @param apps 以<包名，版本号>形式存在
	 * @return  HashMap<String, PluginInfo>  以<包名，APK服务器相关信息>形式存在
	 */
	public static HashMap<String, TriangleWorker.PluginInfo> getPluginInforApps(Context context, HashMap<String,Integer> apps) {
		// Returns null when the request fails, apps is null or empty, or the response has no valid
		// plglist.
		MyLog.logD(Tag, "getPluginInforApps " + apps);
		String result = getInfoString(context, apps);
		return searchResultParse(result);
	}
	
	/**
	 * 批量获取插件信息
	 * @param context
	 * @param apps 以<包名，版本号>形式存在
	 */
	public static Message getAllServerInfo(Context context, HashMap<String, Integer> apps){
		// Returns null unless all three parses succeed. On success, what holds the interface
		// version, obj holds the package-to-PluginInfo map and arg1 is 1 only for a true
		// prisonbreak value. Example: {"version":"3","prisonbreak":true,"plglist":[]} gives
		// what=3, an empty map and arg1=1. A missing prisonbreak key parses as "false", so the
		// message is still built with arg1=0.
		Message msg = null;
		if (apps != null) {
			MyLog.logD(Tag, "ask server for " + apps.size() + " apps.");
			
			String result = getInfoString(context, apps);
			HashMap<String, TriangleWorker.PluginInfo> pluginMap = searchResultParse(result);
			int version = resultParseVersion(result);
			String crack = resultParseCrack(result);
			if (version != -1 && pluginMap != null && crack != null) {
				msg = Message.obtain();
				msg.what = version;
				msg.obj = pluginMap;
				msg.arg1 = "true".equals(crack) ? 1 : 0;
			}
		}
		return msg;
	}
	/**
	 * 网络访问，取得智能插件信息。
	 * @param context
	 * @param apps 以<包名，版本号>形式存在
	 * @return 通讯失败为null，成功为结果字符串
	 */
	private static String getInfoString(Context context, HashMap<String,Integer> apps) {
		String result = null;
		
		// A null or empty map sends no request and returns null.
		if (apps != null && apps.size() != 0) {
			MyLog.logD(Tag, "getPluginInforApps, size is " + apps.size());
			
			PackageManager pm = context.getPackageManager();
			JSONObject data = new JSONObject();		// 保存请求数据
			JSONArray content = new JSONArray();	// 保存具体信息
			try {
				
				 // Every request carries the fixed nlps list ["_video","_shopping"] next to the
				 // app list.
				 JSONArray arry = new JSONArray();
				 arry.put("_video");
				 arry.put("_shopping");
				 data.put("nlps", arry);
				for (String key : apps.keySet()) {
					JSONObject js = new JSONObject();
					js.put(QUERY_PNAME, key);
					try {
						// An installed app sends its label and whether it has FLAG_SYSTEM. An app
						// that is not found sends an empty name and false, so every entry has both
						// keys.
						ApplicationInfo info = pm.getApplicationInfo(key, 0);
						if (info != null) {
							js.put(QUERY_NAME, "" + pm.getApplicationLabel(info));
							js.put(QUERY_ISPRE, (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0);	// 是否是系统安装
						}
					} catch (PackageManager.NameNotFoundException e) {
						js.put(QUERY_NAME, "");
						js.put(QUERY_ISPRE, false); 
					}
					//增加是否是launcher判断以及否有icon判断
					js.put(QUERY_ISLAUNCHER, XiriUtil.isLauncher(context,key));
					js.put(QUERY_HAVEIC, XiriUtil.hasIcon(context,key));
					try {
						// The version name comes from a second lookup; an unknown package sends ""
						// and is logged.
						js.put(QUERY_VNAME, pm.getPackageInfo(key, 0).versionName);
					} catch (PackageManager.NameNotFoundException e) {
						js.put(QUERY_VNAME, "");
						MyLog.logD(Tag, "can not find package : " + key);
					}
					// The version code is the value the caller put in the map for this package,
					// not one read from the package manager.
					js.put(QUERY_PCODE, apps.get(key));
					
					content.put(js);
				}
				data.put(QUERY_LIST, content);
				data.put(QUERY_TVMOD, Constants.getDeviceModel());
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			
			MyLog.logD(Tag, "query string leng : " + data.toString().length());
			
			HttpURLConnection connection = null;
			DataOutputStream dos = null;
			InputStreamReader isr = null;
			BufferedReader br = null;
			try {
				// Example URL: BASE_URL + "/q/?xiri=<ver>&acset=1&su=0&uuid=<id>". The su part is
				// appended only when addXiriRunInsys returns a non-empty string.
				String longString = BASE_URL + PATH_SEARCH + "?" + addXiriVersion(context) + "&acset=1";
				String xiriRunInSys = addXiriRunInsys(context);
				if (xiriRunInSys != null && !"".equals(xiriRunInSys)) {
					longString = longString + "&" + xiriRunInSys; 
				} 
				longString = longString + "&" + addUUidInfo(context);
				MyLog.logD(Tag, "Plugin query,url:"+longString);
				URL url = new URL(longString);
				connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				// doOutput must be set before getOutputStream is called; the body is the JSON text
				// encoded as UTF-8.
				connection.setDoOutput(true);
				connection.setRequestMethod(M_POST);
				
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				connection.setRequestProperty("Charset", "utf-8");
				connection.setConnectTimeout(THR_TIME_OUT);
				
				// POST方法传数据
				dos = new DataOutputStream(connection.getOutputStream());
				dos.write(data.toString().getBytes("utf-8"));
				dos.flush();
				
				// 读取返回数据
				isr = new InputStreamReader(connection.getInputStream());
				br = new BufferedReader(isr);
				StringBuffer sb = new StringBuffer();
				String line;
				// readLine drops line breaks, so a multi-line response is joined without
				// separators; JSON still parses because of this.
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				result = sb.toString();
				
			} catch (MalformedURLException e) {
				MyLog.logD(Tag, "query connection error. 1");
				e.printStackTrace();
			} catch (ProtocolException e) {
				MyLog.logD(Tag, "query connection error. 2");
				e.printStackTrace();
			} catch (Throwable e) {
				MyLog.logD(Tag, "query connection error. 3");
				e.printStackTrace();
			} finally {
				if (dos != null) {
					try {
						dos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (isr != null) {
					try {
						isr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
		return result;
	}
	
	/**
	 * 返回接口版本号
	 * @param result 解析结果字符串
	 * @return 版本号
	 */
	private static int resultParseVersion(String result) {
		// Returns -1 for a null result or for JSON that is invalid or lacks "version". The version
		// is read as a string and then converted to an int.
		try {
			int version = -1;
			if (result != null) {
				JSONObject json = new JSONObject(result);
				String v = json.getString(RESPONSE_VERSION);
				MyLog.logD(Tag, "server return. version is " + v + 
						"more data:\n" + result);
				version = Integer.valueOf(v);
			}
			return version;
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return -1;
	}
	
	/**
	 * 检查是否开启权限
	 * @param result 解析结果字符串
	 * @return 逻辑判断结果
	 */
	private static String resultParseCrack(String result) {
		// Returns null only for a null result. JSON that is invalid or lacks a boolean prisonbreak
		// gives "false"; otherwise the result is "true" or "false".
		String crack = null;
		if (result != null) {
			try {
				JSONObject json = new JSONObject(result);
				boolean c = json.getBoolean(RESPONSE_CRACK);
				crack = String.valueOf(c);
				MyLog.logD(Tag, "crack property : " + crack);
			} catch (JSONException e) {
				e.printStackTrace();
				crack = "false";
			}
		}
		
		return crack;
	}
	
	/**
	 * 插件详细信息
	 * @param result 结果字符串
	 * @return 返回插件详细信息
	 */
	private static HashMap<String, TriangleWorker.PluginInfo> searchResultParse(String result){
		// Builds a map keyed by app_pkg, so a later item with the same package replaces an earlier
		// one. Any missing key or non-numeric code in any item discards the whole map and returns
		// null. Example: [{"app_pkg":"a","app_code":"5","code":"2",...}] maps "a" to appVcode 5
		// and pluginVcode 2.
		HashMap<String, TriangleWorker.PluginInfo> pluginInfoMap = null;
		if (result != null) {
			try {
				JSONObject json = new JSONObject(result);
				JSONArray jsonArray = json.getJSONArray(RESPONSE_PLGLIST);
				pluginInfoMap = new HashMap<String, TriangleWorker.PluginInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					TriangleWorker.PluginInfo info = new TriangleWorker.PluginInfo();
					JSONObject item = (JSONObject) jsonArray.get(i);
					info.appName = item.getString(RESPONSE_APP_NAME);
					info.appVcode = Integer.valueOf(item.getString(RESPONSE_APP_CODE));
					info.pluginVcode = Integer.valueOf(item.getString(RESPONSE_PLG_CODE));
					info.type = item.getString(RESPONSE_PLG_TYPE);
					info.url = item.getString(RESPONSE_PLG_URL);
					info.hashcode = item.getString(RESPONSE_PLG_HASH);
					pluginInfoMap.put(info.appName, info);
					
					MyLog.logD(Tag, "PlugInfo  appName:" + info.appName + "appCode:" + info.appVcode + "pluginCode:" + info.pluginVcode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				MyLog.logD(Tag, "result string is not a valid json.");
				pluginInfoMap = null;
			} catch (NumberFormatException e) {
				e.printStackTrace();
				MyLog.logD(Tag, "version code parse error.");
				pluginInfoMap = null;
			}
		}
		return pluginInfoMap;
	}
	
	/**
	 * 下载智能插件
	 * @param urlString  服务器返回下载插件地址
	 * @param pFile 插件保存地址
	 * @return true，下载成功，false，下载失败
	 */
	public static boolean downloadPlugin(String urlString, File  pFile) {
		// Returns true only when the whole body is written to pFile and its MD5 matches the
		// server's header. A null url or file returns false without a request.
		boolean result = false;
		if (urlString != null && pFile != null) {
			
			HttpURLConnection connection = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// The target file is opened, and so emptied, before the URL form is checked, so a
				// rejected URL still leaves an empty file.
				fos = new FileOutputStream(pFile);
				URL url;
				if (urlString.startsWith("/")) {
					url = new URL("http://query.plugins.example" + urlString + "?" + addUUidInfo(null) + "&acset=1");
				} else if (urlString.startsWith("http://")) {
					url = new URL(urlString + "?" + addUUidInfo(null));
				} else {
					MyLog.logD(Tag, "download url error. " + urlString);
					return false;
				}
				connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.setRequestMethod(M_GET);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				connection.setRequestProperty("Charset", "utf-8");
				connection.setConnectTimeout(THR_TIME_OUT);
				connection.setReadTimeout(RD_TIME_OUT);
				
				MyLog.logD(Tag, "download connection complite");
				
				is = connection.getInputStream();
				byte[] buffer = new byte[1024];
				int leng;
				// Copies in chunks of up to 1024 bytes, writing only the count that read returned.
				while ((leng = is.read(buffer, 0, buffer.length)) != -1) {
					fos.write(buffer, 0, leng);
				}
				fos.flush();
				is.close();
				fos.close();
				
				MyLog.logD(Tag, "Content-Length : " + connection.getHeaderField("Content-Length") +
						"\nETag : " + connection.getHeaderField("ETag") +
						"\nLast-Modified : " + connection.getHeaderField("Last-Modified"));
				
				// equalsIgnoreCase returns false for a null argument, so a response without
				// Content-MD5 always fails, even if the download was complete.
				String contentMD5 = connection.getHeaderField("Content-MD5");
				String fileMd5 = PluginFileControl.getMd5ByFile(pFile);
				MyLog.logD(Tag, "content-md5:" + contentMD5);
				MyLog.logD(Tag, "   file-md5:" + fileMd5 + "   file-length:" + pFile.length());
				if (fileMd5 != null && fileMd5.equalsIgnoreCase(contentMD5)) {
					result = true;
					MyLog.logD(Tag, "download success");
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				MyLog.logD(Tag, "download error, can not find file.");
			} catch (MalformedURLException e) {
				e.printStackTrace();
				MyLog.logD(Tag, "download error, connect error.");
			} catch (ProtocolException e) {
				e.printStackTrace();
				MyLog.logD(Tag, "download error, set net method get error.");
			} catch (IOException e) {
				e.printStackTrace();
				MyLog.logD(Tag, "download error, IOexception.");
			} finally {
				if (connection != null) {
					connection.disconnect();
					MyLog.logD(Tag, "download connection release");
				}
			}
		} else {
			MyLog.logD(Tag, "downloadPlugin fail, "
					+ "\nurl:" + urlString
					+ "\nfile:" + pFile);
		}
		return result;
	}
	
	/**
	 * 返回最新的版本号
	 * @param context
	 * @return 服务器端的最新的插件版本号
	 */
	public static int getServerVersion(Context context) {
		// Sends a plain GET to the version host. Any exception, whether network, JSON or number
		// format, is caught and leaves -1.
		int version = -1;
		
		HttpURLConnection conn = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			URL url = new URL(BASE_VER_URL + PATH_VERSION + "?" + addXiriVersion(context) + "&" + addUUidInfo(context) + "&acset=1");
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setRequestMethod(M_GET);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Charset", "utf-8");
			conn.setConnectTimeout(THR_TIME_OUT);
			
			isr = new InputStreamReader(conn.getInputStream());
			br = new BufferedReader(isr);
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			String result = sb.toString();
			JSONObject json = new JSONObject(result);
			// The version arrives as a JSON string such as "7" and becomes 7; a missing key throws
			// JSONException, which leaves -1.
			version = Integer.valueOf(json.getString(RESPONSE_VERSION));
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {

				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		return version;
	}
}

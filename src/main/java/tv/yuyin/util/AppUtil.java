/*
 * Static helpers for an Android app that cover package queries, asset reading, display scaling,
 * signature checks, Chinese text building and file and mail handling. Most lookups catch
 * NameNotFoundException, IOException or Exception and return a fallback such as false, "", -1 or
 * null instead of throwing. The class holds two pieces of shared state: the windowParams object
 * built once in the static block, and the setupChecked flag that isSetupComplete reads and sets.
 * buildDescriptionFromXml turns a semantic-result XML element into a Chinese description.
 * sendFeedbackMail blocks the calling thread while it mails a file as an attachment.
 */
package tv.yuyin.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.iflytek.xiri.DeviceInfo;
import com.sun.mail.smtp.SMTPMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.activation.CommandMap;
import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.activation.MailcapCommandMap;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 关于APP的各种操作
 * 
 */
public final class AppUtil {

	/**
	 * One shared, mutable layout object for the whole process, so a change a caller makes to it is
	 * seen by every other user of it.
	 */
	public static WindowManager.LayoutParams windowParams;
	static{
		// These values are set once when the class loads: a full-screen phone-type window,
		// centered with zero offset and fully opaque.
		windowParams = new WindowManager.LayoutParams();
		windowParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;   
		windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;   
		windowParams.format = 1;   
		windowParams.gravity = Gravity.CENTER;   			
		windowParams.x = windowParams.y = 0;   		
		windowParams.alpha = 1;  
	}
	
	
	public static boolean isPackageInstalled(Context context, String pkgName) {
		try {
			// getPackageInfo throws rather than returning null for an unknown package, so the
			// catch below is the path that reports false.
			return context.getPackageManager().getPackageInfo(pkgName, 0) != null;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isPackageEnabled(Context context, String pkgName) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkgName, 0);
			// A package that is installed but disabled gives false here, while isPackageInstalled
			// still gives true for it.
			return info != null && info.enabled;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 
	 * 获得具体dp对应的px数
	 * 
	 * @param context
	 * @param dp
	 * @return
	 */
	public static int dpToPx(Context context, int dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel for positive values: density
		// 1.5 and dp 10 give 15.5, which becomes 15.
		return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5);
	}

	/**
	 * 
	 * 根据参考屏幕宽度(1280),横向缩放后的尺寸。 一般长度尺寸用。
	 * 
	 * @param context
	 * @param defSize
	 * @return
	 */
	public static int scaleToDisplayWidth(Context context, int defSize) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		float density = context.getResources().getDisplayMetrics().density;
		// The result works out to screenWidth * defSize / (1280 * density). A screen 1920 wide
		// with density 1.5 and defSize 100 gives 1280 / 12.8 = 100. If defSize is 0, the divisor
		// is infinite and the result is 0.
		return (int) ((float) screenWidth / density / (1280f / defSize));
	}

	/**
	 * The input is a payload followed by a 172-character Base64 signature, which is 128 bytes. The
	 * method returns the payload when the signature verifies, and "" when it does not, when the
	 * input is too short, or when any step throws.
	 */
	public static String verifySignature(String apk) {
		String signValidPackageName = "";
		try {
			if (apk.length() > 172) {
				String key = apk.substring(0, apk.length() - 172);
				String signature = apk.substring(apk.length() - 172);

				// The payload's UTF-8 bytes are hashed with MD5 first. That digest, not the
				// payload itself, is what the MD5withRSA check below hashes again and verifies.
				MessageDigest digest = MessageDigest.getInstance("MD5", "BC");
				byte[] digestByte = digest.digest(key.getBytes("utf-8"));

				// The embedded Base64 text is an X.509-encoded RSA public key. The check below
				// needs the "BC" security provider to be registered.
				byte[] publicKeyByte = Base64
						.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCqwyDiDx5fFiRQkwTa1I/oK3UI9TJmDH1o9wbkFsZNgTRl7uGMTKoa0D39juYnJ85ouCH99Jyced3JFLGZG/w8J8EKDKbhPPqWgVVxI9H4WkYDoRavGU8rh5zKoV4sEzuS7TgjDG3JQzGM4U7RnQAbbn4QtGrHmaR0Xuf1R1OhzQIDAQAB"
								.getBytes(), Base64.DEFAULT);
				X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyByte);
				KeyFactory keyFactory = KeyFactory.getInstance("RSA");

				PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);

				Signature signatureChecker = Signature.getInstance("MD5withRSA", "BC");
				signatureChecker.initVerify(publicKey);
				signatureChecker.update(digestByte);

				// A signature that is the wrong size or badly encoded ends in an exception, which
				// the catch blocks turn into the "" result.
				boolean bverify = signatureChecker.verify(Base64.decode(signature, Base64.DEFAULT));
				if (bverify) {
					signValidPackageName = key;
					Logger.log("VERSION", "签名验证成功");
				}

			}
		} catch (IOException e) {
		} catch (Exception e) {
		}
		return signValidPackageName;
	}

	/**
	 * Returns the first signer certificate of the package as the platform's hex character string,
	 * or "" when the package is missing or has no signatures.
	 */
	public static String getSignatureChars(Context ctx, String packageName) {
		String sign = "";
		try {
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);

			android.content.pm.Signature s = pi.signatures[0];

			Logger.log("XiriUtil", "packageName = " + packageName + " sign = "
					+ s.toCharsString());

			sign = s.toCharsString();
		} catch (Exception e) {

		}
		return sign;
	}

	public static String getSignatureBase64(Context ctx, String packageName) {
		String strSign = "";
		try {
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);

			android.content.pm.Signature sign = pi.signatures[0];
			// Base64.DEFAULT inserts line breaks into long output, so they are stripped here to
			// give a single-line string.
			strSign = Base64.encodeToString(sign.toByteArray(), Base64.DEFAULT).replaceAll(
					"(\r\n|\n)", "");
		} catch (Exception e) {
		}
		return strSign;
	}

	/**
	 * Scans /proc/meminfo and keeps the value of the last line starting with "MemTotal:". Every
	 * line is logged on the way. It returns "" if the line is absent or reading fails.
	 */
	public static String getMemTotal() {
		String memTotal = "";
		FileReader fr;
		try {
			fr = new FileReader("/proc/meminfo");
			BufferedReader br = new BufferedReader(fr, 8192);
			String line;
			while ((line = br.readLine()) != null) {
				Logger.log("XiriUtil", "---" + line);
				if (line.startsWith("MemTotal:")) {
					// All spaces are removed, so "MemTotal:     2048000 kB" becomes "2048000kB",
					// with the unit kept.
					memTotal = line.split(":")[1].replace(" ", "");
				}
			}
			br.close();
			fr.close();
		} catch (IOException e) {
		}
		return memTotal;
	}

	/**
	 * Opens an asset from another installed package through that package's context. It returns the
	 * file's lines joined with no separators. It returns null when packageName is empty, the
	 * package is missing, or the asset cannot be opened.
	 */
	public static String readAssetFromPackage(Context ctx, String packageName, String confName) {
		String ret = null;
		String line;
		try {
			if (!TextUtils.isEmpty(packageName)) {
				Context targetContext = ctx.createPackageContext(packageName,
						Context.CONTEXT_IGNORE_SECURITY);
				InputStream is = targetContext.getAssets().open(confName);
				if (is != null) {
					Logger.log("XiriUtil", "getAssetsInfo:" + packageName + "," + confName);
					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(is));
					StringBuffer stringBuffer = new StringBuffer();
					while ((line = bufferedReader.readLine()) != null) {
						// readLine drops the line breaks, so a two-line file containing "a" and
						// "b" comes back as "ab".
						stringBuffer.append(line);
					}
					bufferedReader.close();
					return stringBuffer.toString();
				}
			}
		} catch (NameNotFoundException e) {
		} catch (IOException e) {
		}

		return ret;
	}

	/** Label of an installed package, or null when it is not installed. */
	public static String getAppName(Context ctx, String packageName) {
		try {
			PackageManager pm = ctx.getPackageManager();
			return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Despite its parameter name, this takes a package name, not a file path. It returns null and
	 * prints the stack trace when the package is not installed.
	 */
	public static String getAppLabel(Context ctx, String path) {
		PackageManager pm = ctx.getPackageManager();
		String label = null;
		try {
			ApplicationInfo info = pm.getApplicationInfo(path, PackageManager.GET_META_DATA);
			label = pm.getApplicationLabel(info).toString();
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return label;
	}

	/**
	 * 获得当前默认输入法
	 * 
	 * @param c
	 * @return
	 */
	public static String getDefaultIme(Context c) {
		String defaultIme = Settings.Secure.getString(c.getContentResolver(),
				Settings.Secure.DEFAULT_INPUT_METHOD);
		Logger.log("XiriUtil", "getDefaultIme " + defaultIme);
		// The setting holds a component such as "pkg/.Service", so only the part before the first
		// '/' is returned. A missing or empty setting gives "".
		String ime = TextUtils.isEmpty(defaultIme) ? "" : defaultIme.split("/")[0];
		return ime;
	}

	/**
	 * 将assets中的文件copy到指定路径
	 * 
	 * @param context
	 * @param filePath
	 */
	private static boolean copyAssetToFile(Context context, String assetsPath, String filePath) {

		try {
			InputStream is = context.getAssets().open(assetsPath);

			File file = new File(filePath);
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int count = 0;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();
			return true;

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 从APK中读取程序信息
	 * 
	 * @param context
	 * @param path
	 * @return
	 */
	public static PackageInfo getPackageInfoFromAsset(Context context, String path) {
		// getDir creates the private directory if it does not exist. The APK is copied there
		// because getPackageArchiveInfo needs a real file path.
		File dir = context.getDir("assets_apk", Context.MODE_PRIVATE);
		String tmpPath = dir.getAbsolutePath() + "/" + path;
		copyAssetToFile(context, path, tmpPath);
		PackageManager pm = context.getPackageManager();
		// The result is null when the file cannot be parsed as an APK. The copy's return value is
		// not checked, so a failed copy also shows up only as null here.
		PackageInfo info = pm.getPackageArchiveInfo(tmpPath, PackageManager.GET_ACTIVITIES);
		File assetFile = new File(tmpPath);
		assetFile.delete();
		File dirFile = new File(dir.getAbsolutePath());
		// Deleting the directory succeeds only when it is empty, so it stays in place if other
		// files are inside.
		dirFile.delete();
		return info;
	}

	public static String getChineseWeekday(Date date) {
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the array
		// directly. Wednesday is 4, which gives index 3 and "星期三".
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0) {
			w = 0;
		}
		return weekDays[w];
	}

	/**
	 * Returns a new ARGB_8888 bitmap of the same size with corners rounded at a 3-pixel radius.
	 * The input bitmap is not changed.
	 */
	public static Bitmap toRoundedBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = 3f;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps the source bitmap's pixels only where the rounded rectangle was painted, so
		// the corner pixels outside it stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * 获得新版本的版本号
	 * 
	 * @param mContext
	 *            上下文
	 * @return String release版的Version
	 */
	public static String getReleaseVersion(Context mContext) {
		String result = "";
		try {
			InputStream is = mContext.getResources().getAssets().open("release");
			BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			StringBuffer buffer = new StringBuffer();
			String line = "";
			while ((line = in.readLine()) != null) {
				line = new String(line.getBytes(), "UTF-8");
				buffer.append(line + "\n");
			}
			in.close();
			if ("" != buffer.toString()) {
				result = buffer.toString().split(" ")[0];

				return result;
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * 获得新版本的版本号
	 * 
	 * @param mContext
	 *            上下文
	 * @return String beta版的Version
	 */
	public static String getBetaVersion(Context mContext) {
		String result = "";
		try {
			InputStream is = mContext.getResources().getAssets().open("beta");
			BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			StringBuffer buffer = new StringBuffer();
			String line = "";
			while ((line = in.readLine()) != null) {
				line = new String(line.getBytes(), "UTF-8");
				buffer.append(line + "\n");
			}
			in.close();
			if ("" != buffer.toString()) {
				result = buffer.toString().split(" ")[0];

				return result;
			}
		} catch (Exception e) {
			return null;
		}
		return null;

	}

	public static boolean hasBrowserApp(Context context) {
		PackageManager pm = context.getPackageManager();

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addCategory(Intent.CATEGORY_BROWSABLE);
		i.setData(Uri.parse("http://"));

		List<ResolveInfo> list = pm.queryIntentActivities(i, PackageManager.GET_INTENT_FILTERS);
		// The expression 0 > 0 is false, so a null list reports that no browser is present.
		return list == null ? 0 > 0 : list.size() > 0;
	}

	public static boolean isSystemApp(Context context, String packageName) {
		boolean isSystemApp = false;
		// judge whether the given package is system pre-installed app
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);

			// Only FLAG_SYSTEM is tested, so an app counts as a system app whether or not it has
			// been updated.
			if ((appInfo != null) && ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)) {
				isSystemApp = true;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return isSystemApp;
	}

	/**
	 * Returns a raw List of package-name strings. Each installed package causes one more
	 * PackageManager lookup inside isSystemApp.
	 */
	public static List getSystemPackageNames(Context context) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		List systemApps = new ArrayList();
		for (int i = 0; i < packages.size(); i++) {

			String packageName = packages.get(i).packageName;

			if (isSystemApp(context, packageName)) {
				systemApps.add(packageName);
			}
		}

		return systemApps;
	}

	public static boolean hasLauncherActivity(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(packageName);
		// getLaunchIntentForPackage returns null when the package has no launchable activity. True
		// is returned only if the returned intent's categories include CATEGORY_LAUNCHER.
		if (intent != null && intent.getCategories() != null) {
			Iterator<String> iterator = intent.getCategories().iterator();
			while (iterator.hasNext()) {
				if (Intent.CATEGORY_LAUNCHER.equals((String) iterator.next())) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isDefaultHomeApp(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);

		// This lists every activity that can handle MAIN/HOME, so the method returns true when the
		// package provides any home activity at all.
		List<ResolveInfo> receivers = pm.queryIntentActivities(intent, 0);

		for (ResolveInfo info : receivers) {
			if (packageName.equals(info.activityInfo.packageName)) {
				return true;
			}
		}

		return false;
	}

	public static float scaleByScreenWidth(Context context, float target) {

		DisplayMetrics dm = new DisplayMetrics();

		dm = context.getResources().getDisplayMetrics();

		int dpi = dm.widthPixels;

		// Scales by raw pixel width alone, with no density factor: width 1920 and target 100 give
		// 1920 / 1280 * 100 = 150.
		float finalValue = (float) dpi / 1280 * target;

		return finalValue;
	}

	/**
	 * 根据语义结果XML拼出节目描述文字
	 * 
	 * @param element
	 * @return
	 */
	public static String buildDescriptionFromXml(Element element) {
		Element eleFocus = (Element) element.getElementsByTagName("focus").item(0);
		String focus1 = eleFocus.getTextContent();
		String objectName = "";
		Element eleObject = null;
		ArrayList<String> objectsTemp = null;
		ArrayList<String> categories = null;
		String programDate = "";
		String programTime = "";
		String programCountry = "";
		String programPopularity = "";
		String programChannel = "";
		String programTag = "";

		String episode = "";
		String season = "";
		String focus = eleFocus.getTextContent();
		if (element.getElementsByTagName("Tag").getLength() > 0) {
			programTag = ((Element) element.getElementsByTagName("Tag").item(0)).getTextContent();
		}
		if (element.getElementsByTagName("object").getLength() > 0) {
			eleObject = (Element) element.getElementsByTagName("object").item(0);
			NodeList nl;
			// Names are gathered in this order: every actor, director, dubber and hoster, then
			// only the first player. All of them go into one list, which is later joined with "、"
			// and "和".
			if (eleObject.getElementsByTagName("actor").getLength() > 0) {
				objectsTemp = new ArrayList<String>();
				nl = eleObject.getElementsByTagName("actor");
				for (int i = 0; i < nl.getLength(); i++) {
					Element node = (Element) nl.item(i);
					objectsTemp.add(node.getTextContent());
				}
			}
			if (eleObject.getElementsByTagName("director").getLength() > 0) {
				if (objectsTemp == null) {
					objectsTemp = new ArrayList<String>();
				}
				nl = eleObject.getElementsByTagName("director");
				for (int i = 0; i < nl.getLength(); i++) {
					Element node = (Element) nl.item(i);
					objectsTemp.add(node.getTextContent());
				}
			}

			if (eleObject.getElementsByTagName("dubber").getLength() > 0) {
				if (objectsTemp == null) {
					objectsTemp = new ArrayList<String>();
				}
				nl = eleObject.getElementsByTagName("dubber");
				for (int i = 0; i < nl.getLength(); i++) {
					Element node = (Element) nl.item(i);
					objectsTemp.add(node.getTextContent());
				}
			}
			if (eleObject.getElementsByTagName("hoster").getLength() > 0) {
				if (objectsTemp == null) {
					objectsTemp = new ArrayList<String>();
				}

				nl = eleObject.getElementsByTagName("hoster");
				for (int i = 0; i < nl.getLength(); i++) {
					Element node = (Element) nl.item(i);
					objectsTemp.add(node.getTextContent());
				}
			}
			if (eleObject.getElementsByTagName("player").getLength() > 0) {
				Element eleTemp = (Element) eleObject.getElementsByTagName("player").item(0);

				if (objectsTemp == null) {
					objectsTemp = new ArrayList<String>();
				}
				objectsTemp.add(eleTemp.getTextContent());
			}
			ArrayList<String> teams = null;
			if (eleObject.getElementsByTagName("home_team").getLength() > 0) {
				Element eleTemp = (Element) eleObject.getElementsByTagName("home_team").item(0);
				teams = new ArrayList<String>();
				teams.add(eleTemp.getTextContent());
			}
			if (eleObject.getElementsByTagName("away_team").getLength() > 0) {
				Element eleTemp = (Element) eleObject.getElementsByTagName("away_team").item(0);
				if (teams == null) {
					teams = new ArrayList<String>();
				}
				teams.add(eleTemp.getTextContent());
			}
			if (eleObject.getElementsByTagName("team").getLength() > 0) {
				Element eleTemp = (Element) eleObject.getElementsByTagName("team").item(0);
				if (teams == null) {
					teams = new ArrayList<String>();
				}
				teams.add(eleTemp.getTextContent());
			}

			if (eleObject.getElementsByTagName("category").getLength() > 0) {
				nl = eleObject.getElementsByTagName("category");
				categories = new ArrayList<String>();
				for (int i = 0; i < nl.getLength(); i++) {
					Element node = (Element) nl.item(i);
					categories.add(node.getTextContent());
				}
			}

			if (eleObject.getElementsByTagName("episode").getLength() > 0) {
				episode = ((Element) eleObject.getElementsByTagName("episode").item(0))
						.getTextContent();
			}
			String tempName = "";
			// name_orig is preferred over name. When neither exists, objectName stays "", which
			// changes how type and "影视" are appended later.
			if (eleObject.getElementsByTagName("name_orig").getLength() > 0) {
				Element eleTemp = (Element) eleObject.getElementsByTagName("name_orig").item(0);
				tempName = eleTemp.getTextContent();
			} else if (eleObject.getElementsByTagName("name").getLength() > 0) {
				Element eleTemp = (Element) eleObject.getElementsByTagName("name").item(0);
				tempName = eleTemp.getTextContent();
			}

			objectName = tempName;

			if (eleObject.getElementsByTagName("popularity").getLength() > 0) {
				programPopularity = ((Element) eleObject.getElementsByTagName("popularity")
						.item(0)).getTextContent();
			}
			if (eleObject.getElementsByTagName("season").getLength() > 0) {
				season = ((Element) eleObject.getElementsByTagName("season").item(0))
						.getTextContent();
			}

			if (eleObject.getElementsByTagName("tvchannel").getLength() > 0) {
				programChannel = ((Element) eleObject.getElementsByTagName("tvchannel").item(0))
						.getTextContent();
			}
			if (eleObject.getElementsByTagName("location").getLength() > 0) {
				Element eleTemp = (Element) eleObject.getElementsByTagName("location").item(0);
				if (eleTemp.getElementsByTagName("country").getLength() > 0) {
					Element node0 = (Element) eleTemp.getElementsByTagName("country").item(0);
					programCountry = node0.getTextContent();
				}
			}
			if (eleObject.getElementsByTagName("datetime").getLength() > 0) {
				Element eleTemp = (Element) eleObject.getElementsByTagName("datetime").item(0);
				if (eleTemp.getElementsByTagName("date_orig").getLength() > 0) {
					Element node0 = (Element) eleTemp.getElementsByTagName("date_orig").item(0);
					programDate = node0.getTextContent();
				}
				if (eleTemp.getElementsByTagName("time_orig").getLength() > 0) {
					Element node1 = (Element) eleTemp.getElementsByTagName("time_orig").item(0);
					programTime = node1.getTextContent();
				}
			}
		}
		String type = "";
		String mode = "";
		// The first category that is 电影, 电视剧, 节目, 综艺, 动漫 or 比赛 becomes type, with 综艺 turned into
		// 节目. The first other category that is not 电视, 转播, 直播, 点播 or 影视 becomes mode. Later
		// matches are ignored once a value is set.
		if (categories != null && categories.size() > 0) {
			for (String cate : categories) {
				if (cate.equals("电影") || cate.equals("电视剧")) {
					if ("".equals(type)) {
						type += cate;
					}
				} else if (cate.equals("节目") || cate.equals("综艺") || cate.equals("动漫")
						|| cate.equals("比赛")) {
					if ("".equals(type)) {
						if ("综艺".equals(cate)) {
							type += "节目";
						} else {
							type += cate;
						}
					}
				} else if (!cate.equals("电视") && !cate.equals("转播") && !cate.equals("直播")
						&& !cate.equals("点播") && !"影视".equals(cate)) {
					if ("".equals(mode)) {
						mode += cate;
					}
				}
			}
		}

		// A "match" focus forces type to 比赛 whatever the categories said.
		if ("match".equals(focus)) {
			type = "比赛";
		}

		String result = "";
		if (!TextUtils.isEmpty(programTag)) {
			result += programTag;
		}
		if (eleObject != null) {
			if (categories != null && categories.size() > 0) {
				if (result.length() > 0) {
					result += "的";
				}
			}
			if (objectsTemp != null && objectsTemp.size() > 0) {
				for (int i = 0; i < objectsTemp.size(); i++) {
					if (objectsTemp.size() > 1 && (i == objectsTemp.size() - 1)) {
						result += "和" + objectsTemp.get(i);
					} else {
						if (i > 0) {
							result += "、" + objectsTemp.get(i);
						} else {
							result += objectsTemp.get(i);
						}
					}
				}
			}

			result += "".equals(programCountry) ? "" : programCountry;
			if (TextUtils.isEmpty(programDate)) {
				programDate = "";
			}
			if (TextUtils.isEmpty(programTime)) {
				programTime = "";
			}
			if (programChannel == null || "queried".equals(programChannel)) {
				programChannel = "";
			}
			if (!"".equals(objectName)) {
				result += "".equals(mode) ? "" : mode.replaceAll(",", "");

				result += "".equals(type) ? "" : type.replaceAll(",", "");
				result += programDate;
				result += programTime;

				if (!programChannel.isEmpty()) {
					result += programChannel;
				}
				if (!objectName.isEmpty()) {
					result += result.length() > 0 ? "的" : "";
					result += objectName;
				}
			} else {
				result += programDate;
				result += programTime;
				if (!programChannel.isEmpty()) {
					result += programChannel;
				}
				if ((!"".equals(mode) || !"".equals(type)) && result.length() > 0) {
					result += "的";
				}

				result += "".equals(mode) ? "" : mode.replaceAll(",", "");

				result += "".equals(type) ? "" : type.replaceAll(",", "");
			}
			if ("".equals(type) && "".equals(mode) && "".equals(objectName)
					&& !"".equals(result)) {
				result += "的节目";
			}
			result = result.replace("的的", "的");
		} else {
			result = "节目";
		}
		if ("".equals(result)) {

		}

		// The returned string is built from here on: tag, date, the people list, then, only when
		// an object element exists, popularity, country, mode, type and name.
		result = "";
		if (!TextUtils.isEmpty(programTag)) {
			result += programTag;
		}

		result += programDate;

		// Names are joined so that [A, B, C] gives "A、B和C" and a single name gives just "A".
		if (objectsTemp != null && objectsTemp.size() > 0) {
			for (int i = 0; i < objectsTemp.size(); i++) {
				if (objectsTemp.size() > 1 && (i == objectsTemp.size() - 1)) {
					result += "和" + objectsTemp.get(i);
				} else {
					if (i > 0) {
						result += "、" + objectsTemp.get(i);
					} else {
						result += objectsTemp.get(i);
					}
				}
			}
		}

		if (eleObject != null) {

			result += "".equals(programPopularity) ? "" : programPopularity + "的";

			result += "".equals(programCountry) ? "" : programCountry;

			// When nothing precedes, mode is appended as is. Otherwise "的" is appended, followed
			// by mode when mode is not empty.
			result += "".equals(result) ? ("".equals(mode) ? "" : "").concat(mode.replaceAll("",
					"")) : "".equals(mode) ? "的" : "的".concat(mode.replaceAll("", ""));

			// When both type and objectName are empty, the placeholder "影视" is used. For example,
			// people [A, B], country 美国, type 电影 and name X give "A和B美国的电影X".
			result += ("".equals(type) && "".equals(objectName)) ? "影视" : type.replaceAll(",", "");

			result += "".equals(objectName) ? "" : objectName;
			// Joining the pieces can put two "的" in a row, and this collapses them into one.
			result = result.replace("的的", "的");

			// Season and episode suffixes are skipped when the value is empty or "-1". Season "2"
			// adds "第2季".
			if (!"".equals(season) && !"-1".equals(season)) {
				result += "第" + season + "季";
			}

			if (!"".equals(episode) && !"-1".equals(episode)) {
				result += "第" + episode + "集";
			}

		}

		return result;
	}

	/**
	 * Deletes depth-first, so children go before their directory, because File.delete fails on a
	 * non-empty directory. A path that is neither a file nor a directory, such as one that does
	 * not exist, is left alone.
	 */
	public static void deleteRecursively(File file) {
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] files = file.listFiles();
			// listFiles returns null when the directory cannot be listed, and that case is treated
			// the same as an empty directory.
			if (files == null || files.length == 0) {
				file.delete();
				return;
			}
			for (int i = 0; i < files.length; i++) {
				deleteRecursively(files[i]);
			}
			file.delete();
		}
	}

	/**
	 * 发送反馈邮件，附件为指定文件
	 */
	public static boolean sendFeedbackMail(String filePathName, String mailContent,
			Context context) {

		boolean flag = false;

		Logger.log("sendmail", "send: Thread id = " + Thread.currentThread().getId());
		try {
			// The host and auth keys are put into the process-wide system properties, so they stay
			// set after this call returns.
			Properties props = System.getProperties();
			props.put("mail.smtp.host", "smtp.163.com");
			props.put("mail.smtp.auth", "true");
			Session session = Session.getInstance(props, null);
			Transport transport = session.getTransport("smtp");

			Logger.log("sendmail", "send: Thread id = " + Thread.currentThread().getId()
					+ "  connect start");
			transport.connect("smtp.163.com", 25, "feedback@mail.example", "MAIL_PASSWORD");
			Logger.log("sendmail",
					"send: Thread id = " + Thread.currentThread().getId() + "  connect end");
			SMTPMessage msg = new SMTPMessage(session);
			InternetAddress from = new InternetAddress("feedback@mail.example");
			msg.setFrom(from);
			InternetAddress to = new InternetAddress("feedback@mail.example");
			msg.setRecipient(Message.RecipientType.TO, to);

			// The device UUID is placed in both the subject and the text body. The caller's
			// mailContent goes only into the subject.
			String subject = "来自UUID：" + DeviceInfo.getUuid(context) + "用户反馈  " + mailContent;
			msg.setSubject(subject);

			msg.setSentDate(new Date());
			BodyPart messageBodyPart = new MimeBodyPart();

			String text = "来自UUID：" + DeviceInfo.getUuid(context) + ";\r\n具体信息见附件。";
			messageBodyPart.setText(text);

			Multipart multipart = new MimeMultipart();
			multipart.addBodyPart(messageBodyPart);
			messageBodyPart = new MimeBodyPart();
			FileDataSource fds = new FileDataSource(filePathName);
			messageBodyPart.setDataHandler(new DataHandler(fds));
			// The attachment is named after the last '/'-separated part of the path, so
			// "/sdcard/log/a.txt" is attached as "a.txt".
			String[] fs = filePathName.split("/");
			int tmpLength = fs.length;
			messageBodyPart.setFileName(fs[tmpLength > 0 ? tmpLength - 1 : tmpLength]);

			multipart.addBodyPart(messageBodyPart);
			msg.setContent(multipart);

			// Content handlers for text, multipart and rfc822 types are registered before
			// sendMessage, which writes the parts out through them.
			MailcapCommandMap mc = (MailcapCommandMap) CommandMap.getDefaultCommandMap();
			mc.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
			mc.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
			mc.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
			mc.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
			mc.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");
			CommandMap.setDefaultCommandMap(mc);

			Logger.log("sendmail", "send: Thread id = " + Thread.currentThread().getId()
					+ "  send start");
			transport.sendMessage(msg, msg.getAllRecipients());
			Logger.log("sendmail", "send: Thread id = " + Thread.currentThread().getId()
					+ "  send end");
			flag = true;
		} catch (Exception ex) {
			Logger.log("sendmail", "send: mail " + ex.getMessage());
			flag = false;
		}

		return flag;
	}

	/**
	 * XORs each character with the key, repeating the key cyclically: with a 3-character key, the
	 * fourth character uses the key's first character again. Applying the same key twice gives
	 * back the input. The key must be non-empty unless s is empty.
	 */
	public static String xorWithKey(String s, String key) {
		char result[] = s.toCharArray();
		char keychar[] = key.toCharArray();
		int j = 0;
		for (int i = 0; i < result.length; i++) {
			result[i] = (char) (result[i] ^ keychar[j]);
			j++;
			j = j % keychar.length;
		}
		return new String(result);
	}

	public static String getSid(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("SID", Context.MODE_PRIVATE);
		// Reads key "sid" from the private "SID" preferences file and gives "" when it has never
		// been stored.
		String sid = preferences.getString("sid", "");
		Logger.log("TAG", "sid====>" + sid);
		return sid;
	}

	public static int getVersionCode(String packageName, Context context) {

		// -1 is the value returned for a package that is not installed.
		int versionCode = -1;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			versionCode = pi.versionCode;
		} catch (NameNotFoundException e) {
		}
		return versionCode;
	}

	public static String convertToPinyin(String source) {
		if (source != null) {
			Logger.log("XiriUtil", "source:" + source);
			StringBuffer buffer = new StringBuffer();
			char[] nameCharArray = source.toCharArray();
			for (int i = 0; i < nameCharArray.length; i++) {
				char nameChar = nameCharArray[i];
				// Characters with no pinyin reading, such as Latin letters or digits, are copied
				// unchanged. A character with several readings has all of them appended one after
				// another.
				String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(nameChar);
				if (pinyins == null) {
					buffer.append(nameChar);
				} else {
					for (int k = 0; k < pinyins.length; k++) {
						buffer.append(pinyins[k]);
					}
				}
			}
			String format = buffer.toString();
			// When conversion changed nothing, for example for "ab", the result is "zzz" plus the
			// source, so "ab" becomes "zzzab". A null source is returned as null.
			if (format.equals(source)) {
				source = "zzz" + source;
			} else {
				Logger.log("XiriUtil", "format:" + format);
				source = format;
			}
		}
		return source;
	}

	public static String getNativeLibraryPath(Context ctx, String libName) {
		String ret = null;
		try {
			ApplicationInfo systemInfo = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(), 0);
			ret = systemInfo.nativeLibraryDir + File.separator + libName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// When the library is not found in the app's own native library directory, the path falls
		// back to /system/lib. That fallback path is returned without checking that the file
		// exists.
		if (ret == null || !(new File(ret).exists()))
			ret = "/system/lib/" + libName;
		return ret;
	}

	private static boolean setupChecked = false;

	/**
	 * Returns true only when the system property is "1" and the user_setup_complete setting reads
	 * 0, and that case leaves setupChecked unset. Any other outcome, including the setting being
	 * absent, sets setupChecked, and from then on every call returns false without checking again.
	 */
	public static boolean isSetupComplete(Context ctx) {
		if (setupChecked) {
			return false;
		}

		try {
			String mode = SystemPropUtil.get("ro.xiri.usesetupflag", "-1");
			if ("1".equals(mode)) {
				int ret = Settings.Secure.getInt(ctx.getContentResolver(),
						"user_setup_complete");

				Log.d("devtestlog", "===>dev" + " ret:" + mode);
				if (ret == 0) {
					return true;
				}
			}

		} catch (Exception e) {
		}
		setupChecked = true;
		return false;
	}

	public static boolean hasVersionEntry(String path) {
		try {
			JarFile jarFile = new JarFile(path);
			Enumeration<JarEntry> e = jarFile.entries();
			while (e.hasMoreElements()) {
				JarEntry entry = (JarEntry) e.nextElement();
				if (entry.isDirectory()) {
					continue;
				}

				// Only an exact, case-sensitive match on this full entry path counts, and
				// directory entries are skipped. An unreadable file gives false.
				if ("com/iflytek/xiri/inside/tv/version".equals(entry.getName())) {
					return true;
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * MD5摘要，返回32位十六进制字符串
	 * 
	 * @param string
	 * @return
	 */
	public static String md5Hex(String string) {

		if (string != null) {
			MessageDigest md;
			try {
				md = MessageDigest.getInstance("MD5");
				try {
					md.update(string.getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The signum 1 makes the digest a positive number. toString drops leading zero
				// nibbles, so a digest starting with byte 0x0a gives 31 hex digits, and the loop
				// pads it back to 32.
				BigInteger bigInt = new BigInteger(1, md.digest());

				String s = bigInt.toString(16);
				while (s.length() < 32) {
					s = "0" + s;
				}
				return s;
			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
			}
		}

		// Reached for null input, which comes back as null, and when MD5 is unavailable, in which
		// case the input is returned unchanged.
		return string;
	}
}

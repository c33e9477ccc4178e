package tv.yuyin.net;

import org.w3c.dom.Element;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;

import tv.yuyin.util.AppUtil;

/**
 * The helpers of the tv.yuyin.net generation; each is done by tv.yuyin.util.AppUtil under its
 * other name where AppUtil has it.
 */
public final class DisplayUtil {

	public static boolean isPackageInstalled(Context context, String packageName) {
		return AppUtil.isPackageInstalled(context, packageName);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		return AppUtil.isPackageInstalled(context, packageName);
	}

	public static boolean isAvailable(Context context, String packageName) {
		return AppUtil.isPackageEnabled(context, packageName);
	}

	public static boolean isBrowserInstalled(Context context) {
		return AppUtil.hasBrowserApp(context);
	}

	public static int dpToPx(Context context, int dp) {
		return AppUtil.dpToPx(context, dp);
	}

	public static int dipToPx(Context context, int dp) {
		return AppUtil.dpToPx(context, dp);
	}

	public static int toPixels(Context context, int dp) {
		return AppUtil.dpToPx(context, dp);
	}

	public static String getMemory() {
		return AppUtil.getMemTotal();
	}

	public static String encode(String s, String key) {
		return AppUtil.xorWithKey(s, key);
	}

	public static String describe(Element element) {
		return AppUtil.buildDescriptionFromXml(element);
	}

	public static String readAppConfig(Context context, String packageName, String name) {
		return AppUtil.readAssetFromPackage(context, packageName, name);
	}

	/** The config text when its signature checks out, else null. */
	public static String toDisplayString(String config) {
		return AppUtil.verifySignature(config);
	}

	public static Bitmap processBitmap(Bitmap bitmap) {
		return AppUtil.toRoundedBitmap(bitmap);
	}

	public static Bitmap transformBitmap(Bitmap bitmap) {
		return AppUtil.toRoundedBitmap(bitmap);
	}

	public static boolean sendMail(String filePathName, String content, Context context) {
		return AppUtil.sendFeedbackMail(filePathName, content, context);
	}

	public static boolean sendFile(String filePathName, String content, Context context) {
		return AppUtil.sendFeedbackMail(filePathName, content, context);
	}

	/** Package of the activity that answers HOME by default, or null. */
	public static String getLauncherPackage(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo info = context.getPackageManager().resolveActivity(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (info == null || info.activityInfo == null) {
			return null;
		}
		return info.activityInfo.packageName;
	}

	/** Package of the current input method, or null. */
	public static String getCurrentImePackage(Context context) {
		String ime = AppUtil.getDefaultIme(context);
		if (TextUtils.isEmpty(ime)) {
			return null;
		}
		ComponentName cn = ComponentName.unflattenFromString(ime);
		return cn == null ? ime : cn.getPackageName();
	}

	/** Bit 0: the key is repeating; bit 1: it is a long press. */
	public static int getKeyState(int keyCode, KeyEvent event) {
		int state = 0;
		if (event != null) {
			if (event.getRepeatCount() > 0) {
				state |= 0x01;
			}
			if (event.isLongPress()) {
				state |= 0x02;
			}
		}
		return state;
	}

	/** True when the text is a single whitespace or punctuation character. */
	public static boolean isSeparator(String text) {
		if (text == null || text.length() != 1) {
			return false;
		}
		char c = text.charAt(0);
		return Character.isWhitespace(c) || !Character.isLetterOrDigit(c);
	}
}

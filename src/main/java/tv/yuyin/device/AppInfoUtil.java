/*
 * Gathers display details for the packages held in the XiriCore app map, and turns a Drawable into
 * an in-memory PNG stream. getInstalledAppInfos looks up each package in the PackageManager to
 * fill in its label, icon and system flag, and drops any package that the lookup cannot find.
 * drawableToStream draws the drawable at its intrinsic size onto a bitmap and compresses that
 * bitmap.
 */
package tv.yuyin.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.iflytek.xiri.XiriCore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.yuyin.ai.appdata.CustomAppData;
import tv.yuyin.remote.AppInfo;
import tv.yuyin.util.Logger;

public final class AppInfoUtil {
	/**
	 * Returns a raw List of AppInfo whose order follows the HashMap key iteration, so callers
	 * should not rely on any order.
	 */
	public static List getInstalledAppInfos(Context context) {
		List applist = new ArrayList();

		HashMap<String, CustomAppData> installApps = XiriCore.getInstance(
				context).getAppMap();

		for (String packageName : installApps.keySet()) {

			CustomAppData appData = installApps.get(packageName);

			PackageManager pManager = context.getPackageManager();

			try {
				// If a package in the map has been uninstalled since the map was built,
				// NameNotFoundException is caught and that package is simply absent from the
				// result.
				PackageInfo packageInfo = pManager.getPackageInfo(packageName,
						PackageManager.GET_ACTIVITIES);
				// The FLAG_SYSTEM bit marks an app installed in the system image, e.g. flags 0x1
				// gives true and 0x0 gives false.
				boolean isSystemApp = ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
				AppInfo appInfo = new AppInfo();
				appInfo.setLabel(packageInfo.applicationInfo
						.loadLabel(pManager).toString());
				appInfo.setIcon(packageInfo.applicationInfo.loadIcon(pManager));

				// The package name comes from the map value, not the loop key, so the two are
				// assumed to match.
				appInfo.setPackageName(appData.getPackageName());
				appInfo.setSystemApp(isSystemApp);
				applist.add(appInfo);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		Logger.debug("APPUtil", "<====getInstallAppInfo");
		return applist;

	}

	public static InputStream drawableToStream(Drawable drawable) {
		// ARGB_8888 keeps alpha for translucent drawables and the cheaper RGB_565 is used only for
		// opaque ones; the intrinsic size must be positive, because a drawable that reports -1
		// makes createBitmap throw.
		Bitmap bitmap = Bitmap
				.createBitmap(
						drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight(),
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(bitmap);
		// Bounds match the bitmap size so the drawing fills it exactly.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value has no effect; the whole image stays in memory.
		bitmap.compress(CompressFormat.PNG, 100, baos);
		InputStream stream = new ByteArrayInputStream(baos.toByteArray());
		return stream;
	}

}

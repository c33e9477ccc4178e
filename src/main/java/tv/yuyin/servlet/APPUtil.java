/*
 * Builds the list of apps shown to the remote side and turns app icons into PNG streams.
 * getInstallAppInfo takes package names from XiriCore's app map and looks each one up in the
 * PackageManager. It copies each app's label, icon and system flag into a TransData. toStream
 * renders a Drawable into a bitmap and returns it as an in-memory PNG.
 */
package tv.yuyin.servlet;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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

import tv.yuyin.mobile.TransData;
import tv.yuyin.ai.appdata.CustomAppData;
import tv.yuyin.utility.MyLog;

public class APPUtil {
	
	private static final String TAG = "APPUtil";
	
	public static List<TransData> getInstallAppInfo(Context pContext) {
		List<TransData> pApps = new ArrayList<TransData>();
		HashMap<String, CustomAppData> appmap = XiriCore.getInstance(pContext).getAppMap();
		// Keys are package names, and their order follows the HashMap, so it is unspecified. A
		// package that is not installed throws NameNotFoundException and is left out of the list.
		for (String appName : appmap.keySet()) {
			CustomAppData curdata = appmap.get(appName);
			TransData appData;
			// 获取到包管理器
			PackageManager pm = pContext.getPackageManager();
			try {
				PackageInfo packageInfo = pm.getPackageInfo(appName, 1);
				boolean systemApp;

				// 判断当前应用是否属于系统的，如果不是那么是第三方的
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					systemApp = false;
				} else {
					systemApp = true;
				}

				appData = new TransData();
				appData.setAppName(packageInfo.applicationInfo.loadLabel(pm)
						.toString());
				appData.setDrawable(packageInfo.applicationInfo.loadIcon(pm));
				appData.setPkgName(curdata.getPackageName());
				appData.setSystemApp(systemApp);
				pApps.add(appData);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		MyLog.logD(TAG, "<====getInstallAppInfo");
		return pApps;
	}
	
	public static InputStream toStream(Drawable mDrawable) {
		// The bitmap takes the drawable's intrinsic size. Non-opaque drawables need ARGB_8888 to
		// keep alpha, and opaque ones use the smaller RGB_565. A drawable with no intrinsic size
		// reports -1, and createBitmap then throws.
		Bitmap mBitmap = Bitmap.createBitmap(mDrawable.getIntrinsicWidth(),
				mDrawable.getIntrinsicHeight(),
				mDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(mBitmap);
		mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(),
				mDrawable.getIntrinsicHeight());
		mDrawable.draw(canvas);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect. The whole encoded image is held
		// in memory.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		InputStream is = new ByteArrayInputStream(baos.toByteArray());
		return is;
	}

}

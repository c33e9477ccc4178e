/*
 * Decides whether a package may use the service. A non-empty package passes if it is a system app,
 * if its signature equals SystemSignApkManager's public key, if the signature's hashCode equals
 * that manager's version code, if it matches a prefix or whitelist entry, or if
 * XiriCore.getAllApps lists it. Null or empty names are always refused.
 */
package tv.yuyin.e.filter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.XiriCore;

import java.util.List;

import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.util.AppUtil;

public final class AppFilter {
	private static String tag = "Authorization";
	/**
	 * Matched with startsWith; because of the trailing dot, "tv.yuyin" itself passes only through
	 * the exact whitelist.
	 */
	private static String[] prefixes = { "tv.yuyin." };
	/**
	 * Exact, case-sensitive package names; subpackages of these do not match.
	 */
	private static String[] whitelist = { "com.zbmv",
			"com.lz.smart.music", "com.moretv.android", "com.qqgame.happymj.tv",
			"tv.yuyin.launcher", "com.iflytek.tv.yuyin", "tv.yuyin",
			"com.iflytek.showcome", "tv.yuyin.smartcontrol",
			"com.iflytek.xiri2.hal", "com.lz.launcher", "com.zbsy",
			"com.ktcp.tvvideo", "hdpfans.com", "com.ktcp.video",
			"com.android.dazhihui", "com.android.dazhihui.xiri.proxy",
			"com.yuntv", "com.ralsadex.voicemanager",
			"com.iflytek.openvoice.sample", "com.iflytek.game.doudizhu",
			"com.boyaa.TVGames", "com.youban.xbldh", "com.iflytek.voiceddz.egame",
			"com.iflytek.voiceddz.iflygame", "com.iflytek.voiceddz",
			"com.iflytek.voiceTVGames.JSYD", "com.boyaa.TVDdz.KDXFlt",
			"com.iflytek.voiceTVgames.SC", "com.iflytek.television.hipanda",
			"com.iflytek.children.karaoke", "com.tinmanarts.JoJoSherlock",
			"com.iflytek.voiceTVGames.ch",
			"com.xiaobanlong.main", "com.boll.edu",
			"com.tv.xiaoyu8",
			"com.lz.wechat" };

	/**
	 * The checks run in order, cheapest trust first: system flag, then signature, then whitelist,
	 * then the XiriCore app list; result stays false unless one succeeds.
	 */
	public static boolean isAllowed(Context context, String pkg) {
		boolean result = false;
		if (!TextUtils.isEmpty(pkg)) {
			boolean sysApp = false;
			if (!TextUtils.isEmpty(pkg)) {
				if (DeviceInfo.isSystemApp(context, pkg)) {
					sysApp = true;
					Log.d(tag, "system app pkg = " + pkg);
				} else {
					// Both strings must be non-empty before comparing, so a missing key or an
					// unreadable signature never counts as a match.
					String pubKey = SystemSignApkManager.getInstance(context)
							.getPublicKey();
					String sign = AppUtil.getSignatureChars(context, pkg);
					if (!TextUtils.isEmpty(pubKey)
							&& !TextUtils.isEmpty(sign)
							&& pubKey.equals(sign)) {
						sysApp = true;
						Log.d(tag, "system sign pkg:" + pkg + " hash:"
								+ sign.hashCode());
					} else if (!TextUtils.isEmpty(sign)
							&& (sign.hashCode() == SystemSignApkManager
									.getInstance(context).getVersionCode())) {
						// The second route compares String.hashCode of the signature text against
						// the integer from getVersionCode.
						sysApp = true;
						Log.d(tag, "yuyin sign pkg:" + pkg + " hash:" + sign);
					}
				}
			}

			// A system or signature match skips both the whitelist and the app-list lookup.
			if (!sysApp && !isWhitelisted(pkg)) {
				boolean openapp = false;
				List<String> appList = XiriCore.getInstance(context)
						.getAllApps();
				// A null or empty app list means refusal unless an earlier check succeeded.
				if ((appList != null) && (appList.size() > 0)
						&& appList.contains(pkg)) {
					openapp = true;
					Log.d(tag, "yuyininside pkg:" + pkg);
				}

				if (!openapp) {
					return result;
				}
			}

			result = true;
		}
		return result;
	}

	/**
	 * Prefixes are tried before exact names; e.g. "tv.yuyin.tv" passes on the prefix, while
	 * "com.zbmv.extra" fails because whitelist entries must match the whole name.
	 */
	private static boolean isWhitelisted(String pkg) {
		boolean result = false;
		if (!TextUtils.isEmpty(pkg)) {
			for (String prefix : prefixes) {
				if (pkg.startsWith(prefix)) {
					result = true;
					Log.d(tag, "prefix pkg:" + pkg);
					break;
				}
			}

			if (!result) {
				for (String name : whitelist) {
					if (pkg.equals(name)) {
						result = true;
						Log.d(tag, "white list pkg:" + pkg);
						break;
					}
				}
			}
		}
		return result;
	}
}

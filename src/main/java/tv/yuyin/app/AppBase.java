/*
 * Base for app handlers. Subclasses process a parsed NLI XML element against a list of candidate
 * apps. Two helpers are shared. showExitTips decides from the current and previous scene, and the
 * live/back TV state from XiriCore, whether to run an action at once or ask first through
 * SceneExitTipView. showMultiSelect lets the user pick among several apps.
 */
package tv.yuyin.app;

import android.content.Context;

import com.iflytek.xiri.XiriCore;

import java.util.List;

import org.w3c.dom.Element;

import tv.yuyin.app.AppManager.SupportApp;
import tv.yuyin.view.MultiSelectView;
import tv.yuyin.view.MultiSelectView.IDoApp;
import tv.yuyin.view.SceneExitTipView;

public abstract class AppBase {

	public abstract void process(Context context, Element eleNLI,
			List<SupportApp> apps);

	/**
	 * Action callbacks handed to SceneExitTipView or run directly by showExitTips.
	 */
	public static interface IExecutor {
		public void onDo();

		public void onCancel();
	}

	public void showExitTips(Context mAppCon, final IExecutor executor,
			String curScene, String tip, boolean isDefault, String fktip,
			int fktype) {
		// Null feedback text becomes "" before it is passed to feedBack.
		if (fktip == null)
			fktip = "";
		// E.g. tip "Exit game" becomes the prompt "Exit game?".
		String tipStr = tip + "?";
		String preScene = XiriCore.getInstance(mAppCon).getPreScene();
		XiriCore.getInstance(mAppCon).getScene();
		boolean isTVLive = XiriCore.getInstance(mAppCon).isTVLive();
		boolean isTVBack = XiriCore.getInstance(mAppCon).isTVBack();
		// The branches are tested in order, so the multi-select scene outranks the TV live and TV
		// back states, which outrank the previous-scene check.
		if ("_Muli_SELECT".equals(curScene)) {
			XiriCore.getInstance(mAppCon).feedBack(fktip, fktype);
			executor.onDo();

		} else if (isTVLive) {
			XiriCore.getInstance(mAppCon).feedBack(fktip, fktype);
			// In TV live mode the action runs directly only when already in the live scene; any
			// other scene asks first.
			if ("_TV_LIVE".equals(curScene)) {
				executor.onDo();
			} else
				SceneExitTipView.getInstance(mAppCon).show(mAppCon, tipStr,
						executor, false);
		} else if (isTVBack) {
			XiriCore.getInstance(mAppCon).feedBack(fktip, fktype);
			if ("_TV_BACK".equals(curScene)) {
				executor.onDo();
			} else
				SceneExitTipView.getInstance(mAppCon).show(mAppCon, tipStr,
						executor, false);
		} else if ("_MAHJONG".equals(preScene)
				|| "_DOUDIZHU".equals(preScene)) {
			// After mahjong or doudizhu the user is always asked first, and no feedBack is sent
			// beforehand.
			SceneExitTipView.getInstance(mAppCon).show(mAppCon, tipStr,
					executor, false);
		} else {
			// Default case: send feedback and run the action without asking.
			XiriCore.getInstance(mAppCon).feedBack(fktip, fktype);
			executor.onDo();
		}
	}

	public void showMultiSelect(Context mAppCon, List<SupportApp> apps,
			IDoApp iDoApp) {
		MultiSelectView.getInstance(mAppCon).show(apps, iDoApp);
	}
}

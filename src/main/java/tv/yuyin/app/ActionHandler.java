/*
 * Base for voice-command actions: subclasses implement process for a parsed command element and
 * use showExitTips and showMultiSelect to talk to the user. showExitTips compares the caller's
 * sceneTag with the current XiriCore scene state to decide whether onConfirm runs at once or a
 * SceneExitTip prompt carrying the callback is shown first.
 */
package tv.yuyin.app;

import android.content.Context;

import com.iflytek.xiri.XiriCore;

import java.util.List;

import org.w3c.dom.Element;

import tv.yuyin.view.AppSelectListener;
import tv.yuyin.view.MultiAppPopup;
import tv.yuyin.view.SceneExitTip;

public abstract class ActionHandler {
	public abstract void process(Context context, Element actionElement,
			List<ExtendCommand> appList);

	public void showExitTips(Context context,
			ActionCallback callback, String sceneTag, String message,
			boolean isUpdate, String response, int resultType) {
		if (null == response) {
			response = "";
		}
		// For example, the message 打开浏览器 becomes the prompt 打开浏览器?.
		String confirmMsg = message + "?";

		String multiApp = XiriCore.getInstance(context).getSceneTag();

		XiriCore.getInstance(context).getSceneParam();
		boolean tvLive = XiriCore.getInstance(context).isTvLive();
		boolean tvBack = XiriCore.getInstance(context).isTvBack();
		// A _Muli_SELECT request never prompts: the response is shown and onConfirm runs.
		if (!"_Muli_SELECT".equals(sceneTag)) {
			// Live TV is checked before playback; in either, only a request tagged with that same
			// scene (_TV_LIVE or _TV_BACK) runs at once, and any other shows the result and then
			// the prompt.
			if (tvLive) {
				XiriCore.getInstance(context).showResult(response, resultType);
				if ("_TV_LIVE".equals(sceneTag)) {
					callback.onConfirm();
				} else {
					SceneExitTip.getInstance(context).show(context, confirmMsg,
							callback);
				}
			} else if (tvBack) {
				XiriCore.getInstance(context).showResult(response, resultType);
				if ("_TV_BACK".equals(sceneTag)) {
					callback.onConfirm();
				} else {
					SceneExitTip.getInstance(context).show(context, confirmMsg,
							callback);
				}
			} else {
				// Outside those, the _MAHJONG and _DOUDIZHU scenes prompt without showing the
				// response; every other scene shows it and confirms at once.
				if ("_MAHJONG".equals(multiApp)) {
					SceneExitTip.getInstance(context).show(context, confirmMsg,
							callback);
				} else if ("_DOUDIZHU".equals(multiApp)) {
					SceneExitTip.getInstance(context).show(context, confirmMsg,
							callback);
				} else {
					XiriCore.getInstance(context).showResult(response,
							resultType);
					callback.onConfirm();
				}
			}
		} else {
			XiriCore.getInstance(context).showResult(response, resultType);
			callback.onConfirm();
		}
	}

	public void showMultiSelect(Context context, List apps,
			AppSelectListener listener) {
		MultiAppPopup.getInstance(context).show(apps, listener);
	}
}

package com.iflytek.xiri.custom;

import android.content.Context;
import android.util.Log;

import com.iflytek.xiri.custom.app.CustomApp;
import com.iflytek.xiri.custom.app.manager.CustomAppManager;
import com.iflytek.xiri.custom.epg.CustomEpg;
import com.iflytek.xiri.custom.multi.CustomMulti;
import com.iflytek.xiri.custom.mute.CustomMute;
import com.iflytek.xiri.custom.ondemand.CustomOndemand;
import com.iflytek.xiri.custom.recommend.CustomRecomend;
import com.iflytek.xiri.custom.recommend.showcome.CustomRecommendShowcome;
import com.iflytek.xiri.custom.reservation.CustomReserve;
import com.iflytek.xiri.custom.shutdown.CustomShutdown;
import com.iflytek.xiri.custom.tool.CustomTool;
import com.iflytek.xiri.custom.update.CustomInitPrompt;
import com.iflytek.xiri.custom.update.CustomInstallPlugin;
import com.iflytek.xiri.custom.update.CustomUpdate;
import com.iflytek.xiri.custom.xiriview.CustomQrGuider;
import com.iflytek.xiri.custom.xiriview.CustomSkin;
import com.iflytek.xiri.custom.xiriview.CustomSkinError;
import com.iflytek.xiri.custom.xiriview.CustomSkinHistory;
import com.iflytek.xiri.custom.xiriview.CustomSkinSetting;
import com.iflytek.xiri.custom.xiriview.normal.CustomSceneTips;

public class ViewFacotry {
	public static Object creatView(Class<?> listener, Context context) {
		Object object = null;
		if (context != null) {
			Log.d("ViewFacotry", listener + " ctxt !=null");
		} else {
			Log.d("ViewFacotry", listener + " ctxt ==null");
		}

		if (listener == IApp.IAPPViewShowListener.class) {
			object = new CustomApp(context);
		} else if (listener == IEpg.IEPGListener.class) {
			object = new CustomEpg(context);
		} else if (listener == IMulti.IMultiListener.class) {
			object = new CustomMulti(context);
		} else if (listener == IMute.IMuteListener.class) {
			object = new CustomMute(context);
		} else if (listener == IRecommend.IRecommendListener.class) {
			object = CustomRecomend.getInstance(context);
		} else if (listener == IRecommendShowcome.IRecommendShowListener.class) {
			object = new CustomRecommendShowcome(context);
		} else if (listener == IReserve.IReserveListener.class) {
			object = new CustomReserve(context);
		} else if (listener == IShutdown.IShutdownListener.class) {
			object = new CustomShutdown(context);
		} else if (listener == ISkin.ISkinListener.class) {
			object = new CustomSkin(context);
		} else if (listener == ISkin.ISkinVoiceSettingListener.class) {
			object = new CustomSkinSetting(context);
		} else if (listener == ISkin.ISkinErrorReportListener.class) {
			object = new CustomSkinError(context);
		} else if (listener == ISkin.ISkinHistoryListener.class) {
			object = CustomSkinHistory.getInstance(context);
		} else if (listener == ISystemControl.ISystemControlListener.class) {
			Log.d("ViewFacotry", " ISystemControlListener");
			object = CustomInstallPlugin.getInstance(context);
		} else if (listener == ITool.IToolListener.class) {
			object = new CustomTool(context);
		} else if (listener == IUpdate.IUpdateListener.class) {
			object = CustomUpdate.getInstance(context);
		} else if (listener == IVideo.IVideoListener.class) {
			object = new CustomOndemand(context);
		}
		else if (listener == IAppManager.IAppManagerListener.class){
			object = new CustomAppManager(context);
		}
		else if (listener == IInitPrompt.IInitPromptListener.class){
			object = new CustomInitPrompt(context);
		}
		else if (listener == IExitTips.ExitTipsListener.class){
			object = new CustomSceneTips(context);
		}
		else if (listener == IQrGuider.GuiderListener.class){
			object = new CustomQrGuider(context);
		}
		return object;
	}
}

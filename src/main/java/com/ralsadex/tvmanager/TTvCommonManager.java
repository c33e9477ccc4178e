/*
 * Wraps the remote TV service for input-source selection, signal queries, video and DTV audio
 * settings and the display surface, as a process-wide singleton. The constructor fetches the
 * service from TTvManager, then registers three callbacks in order: InputSourceSwitchCallback,
 * AtvPlayerEventCallback and TVSignalCallBack. Each callback holds this manager so it can reach
 * mContext and look up TTvManager handlers at slots 2 and 0. Every public wrapper catches
 * RemoteException and returns a fixed default, so a dead service looks like a real default such as
 * EN_TCL_STORAGE or false.
 */
package com.ralsadex.tvmanager;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;
import android.view.SurfaceHolder;

import com.ralsadex.tvmanager.listener.TVSourceListener;
import com.ralsadex.tvmanager.vo.AudioLangInfo;
import com.ralsadex.tvmanager.vo.EnTCLAudioChannel;
import com.ralsadex.tvmanager.vo.EnTCLInputSource;
import com.ralsadex.tvmanager.vo.EnTCLProjectType;
import com.ralsadex.tvmanager.vo.EnTCLScreenMode;
import com.ralsadex.tvmanager.vo.EnTCLSignalStatus;
import com.ralsadex.tvmanager.vo.EnTCLWindow;
import com.ralsadex.tvmanager.vo.VideoInfo;

public class TTvCommonManager {

	private static TTvCommonManager sInstance = null;
	private ITclTvService mService;
	/**
	 * Package-visible so the callback classes can pass it to TTvManager.getInstance; it is the
	 * context of whichever caller created the singleton.
	 */
	Context mContext;
	private static final String TAG = "TTvCommonManager";

	private TVSignalCallBack mTVSignalCallBack;

	private TVSourceListener mTVSourceListener;

	private InputSourceSwitchCallback mInputSourceSwitchCallback;

	private AtvPlayerEventCallback mAtvPlayerEventCallback;

	/**
	 * The two init methods run before the signal callback is created; if their registration throws
	 * RemoteException they only log it, and construction still continues.
	 */
	private TTvCommonManager(Context context) {
		mService = TTvManager.getTvService();
		mContext = context;
		initInputSourceSwitchCallback();
		initAtvPlayerEventCallback();
		if (mTVSignalCallBack == null) {
			try {
				mTVSignalCallBack = new TVSignalCallBack(this);
				mService.registerTVSourceListener(mTVSignalCallBack);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Passes true for asLastestSavedSource; the two-argument form lets a caller pass false
	 * instead.
	 */
	public void setInputSource(EnTCLInputSource source) {
		Log.d(TAG, "setInputSource save curr inputsource !!! " + source);
		setInputSource(source, true);
	}

	public void setInputSource(EnTCLInputSource source,
			boolean asLastestSavedSource) {
		try {
			mService.setInputSource(source, asLastestSavedSource);
			Log.d(TAG, "setInputSource inputsource !!! = " + source
					+ "asLastestSavedSource = " + asLastestSavedSource);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public EnTCLInputSource getCurrentInputSource() {
		// EN_TCL_STORAGE is returned only when the remote call fails; getLastestSavedSource uses
		// the same fallback.
		EnTCLInputSource source = EnTCLInputSource.EN_TCL_STORAGE;
		try {
			source = mService.getInputSource();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return source;
	}

	public EnTCLInputSource getLastestSavedSource() {
		EnTCLInputSource source = EnTCLInputSource.EN_TCL_STORAGE;
		try {
			source = mService.getLastestSavedSource();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return source;
	}

	public boolean isHdmiMode() {
		// A remote failure reports HDMI mode as true.
		boolean flag = true;
		try {
			flag = mService.isHdmiMode();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return flag;
	}

	public void startAtv() {
		try {
			mService.startAtv();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * As in the CI manager, only the first context passed in is kept.
	 */
	public static TTvCommonManager getInstance(Context context) {
		if (sInstance == null) {
			synchronized (TTvCommonManager.class) {
				if (sInstance == null) {
					sInstance = new TTvCommonManager(context);
				}
			}
		}
		return sInstance;
	}

	/**
	 * Unlike the other wrappers, a RemoteException here is swallowed without a trace and simply
	 * yields false.
	 */
	public boolean isSignalStable(EnTCLWindow window) {
		boolean flag = false;
		try {
			flag = mService.isSignalStable(window);
		} catch (RemoteException e) {

		}
		return flag;
	}

	public VideoInfo getVideoInfo() {
		VideoInfo videoInfo = null;
		try {
			videoInfo = mService.getVideoInfo();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return videoInfo;
	}

	public AudioLangInfo getDtvAudioLangInfo() {
		AudioLangInfo audioLang = null;
		try {
			audioLang = mService.getDtvAudioLangInfo();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return audioLang;
	}

	public void setDtvAudioLangInfo(int num) {
		try {
			mService.setDtvAudioLangInfo(num);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public EnTCLAudioChannel getDtvAudioChannel() {
		EnTCLAudioChannel type = EnTCLAudioChannel.EN_TCL_STEREO;
		try {
			type = mService.getDtvAudioChannel();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return type;
	}

	public void setDtvAudioChannel(EnTCLAudioChannel type) {
		try {
			mService.setDtvAudioChannel(type);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null holder returns false without contacting the service; otherwise the holder's Surface
	 * is passed on and the service's result is returned.
	 */
	public boolean setDisplay(SurfaceHolder surfaceHolder) {
		boolean flag = false;
		if (surfaceHolder != null) {
			try {
				flag = mService.setSurface(surfaceHolder.getSurface());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	public EnTCLScreenMode getScreenModeStatus() {
		// EN_TCL_DTV_SS_INVALID_SERVICE is the fallback when the remote call fails.
		EnTCLScreenMode mode = EnTCLScreenMode.EN_TCL_DTV_SS_INVALID_SERVICE;
		try {
			mode = mService.getScreenModeStatus();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return mode;
	}

	private boolean middleWareFinalize() {
		boolean flag = false;
		try {
			flag = mService.middleWareFinalize();

		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return flag;
	}

	public boolean isInserted(EnTCLInputSource source) {
		boolean flag = false;
		try {
			flag = mService.isInserted(source);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return flag;
	}

	public EnTCLProjectType getProjectType() {
		EnTCLProjectType type = EnTCLProjectType.EN_TCL_PROJECT_NONE;
		try {
			type = mService.getProjectType();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return type;
	}

	public EnTCLSignalStatus getSignalStatus(EnTCLWindow window) {
		// EN_TCL_NULL is what a failed remote call yields.
		EnTCLSignalStatus status = EnTCLSignalStatus.EN_TCL_NULL;
		try {
			status = mService.getSignalStatus(window);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return status;
	}

	private void initInputSourceSwitchCallback() {
		logd("initInputSourceSwitchCallback...");

		// Because the field is set before registering, a registration failure is only logged and
		// is not retried by a later call.
		if (mInputSourceSwitchCallback == null) {
			mInputSourceSwitchCallback = new InputSourceSwitchCallback(this);
			try {
				mService.registerInputSourceSwitchCallback("tcl",
						mInputSourceSwitchCallback);
			} catch (RemoteException e) {
				logd("registerInputSourceSwitchCallback remote exception...");
			}
		}
	}

	private void initAtvPlayerEventCallback() {
		logd("initAtvPlayerEventCallback...");

		if (mAtvPlayerEventCallback == null) {
			mAtvPlayerEventCallback = new AtvPlayerEventCallback(this);
			try {
				mService.registerAtvPlayerEventCallback("tcl",
						mAtvPlayerEventCallback);
			} catch (RemoteException e) {
				logd("registerAtvPlayerEventCallback remote exception...");
			}
		}
	}

	/**
	 * Shared static helper, so the init log lines use the same TAG as the callback classes.
	 */
	private static void logd(String content) {
		Log.d(TAG, content);
	}
}

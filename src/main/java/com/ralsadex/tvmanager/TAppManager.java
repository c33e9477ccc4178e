/*
 * Wraps a handful of ITclTvService calls behind a process-wide singleton: setGPUDDRWeight, demo
 * mode, pixel sampling, audio input level, microphone mute, and the 4K2K mode calls. The service
 * reference comes once from TTvManager.getTvService() when the singleton is built. Each method
 * forwards to it, prints and swallows RemoteException, and returns a fixed fallback instead.
 */
package com.ralsadex.tvmanager;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.tvmanager.vo.EnTCLAudioInputLevelType;
import com.ralsadex.tvmanager.vo.EnTCLPQDemoMode;
import com.ralsadex.tvmanager.vo.ScreenPixelInfo;

public class TAppManager {
	private static final String TAG = "TAppManager";
	private Context mContext;
	private ITclTvService mService;
	private static TAppManager sInstance = null;

	private TAppManager(Context context) {
		mService = TTvManager.getTvService();
		mContext = context;
	}

	/**
	 * Only the first call builds the instance, under the class lock, and keeps its context; later
	 * calls return that instance and ignore their context argument.
	 */
	public static TAppManager getInstance(Context context) {
		if (sInstance == null) {
			synchronized (TAppManager.class) {
				if (sInstance == null) {
					sInstance = new TAppManager(context);
				}
			}
		}
		return sInstance;
	}

	public int setGPUDDRWeight(int weight){
		int flag=0;
		try{
			flag=mService.setGPUDDRWeight(weight);
		}catch (RemoteException e){
			e.printStackTrace();
		}
		return flag;
	}

    public boolean setDemoMode(EnTCLPQDemoMode mode) {
		boolean bool = false;
        try {
            bool = mService.setDemoMode(mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
		logd("setDemoMode" + ": " + mode + ", ret: " + bool);
		return bool;
	}

	/**
	 * EN_TCL_DEMO_OFF is returned only if the call throws RemoteException. On success the
	 * service's answer replaces it, including a null the proxy decoded.
	 */
	public EnTCLPQDemoMode getDemoMode() {
		EnTCLPQDemoMode mode = EnTCLPQDemoMode.EN_TCL_DEMO_OFF;
		try {
			mode = mService.getDemoMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
		logd("getDemoMode" + ": " + mode);
		return mode;
	}

    /**
     * A fresh ScreenPixelInfo is the fallback when the remote call throws; otherwise the service
     * result replaces it, even when it is null.
     */
    public ScreenPixelInfo getPixelInfo(int x, int y, int height, int width){
        ScreenPixelInfo pixelInfo = new ScreenPixelInfo();
        try{
            pixelInfo = mService.getPixelInfo(x, y, height, width);

        }catch (RemoteException e){
            e.printStackTrace();
        }
        logd("getPixelInfo" + ": " + pixelInfo);
        return pixelInfo;
    }

	public boolean setInputLevel(EnTCLAudioInputLevelType type, int level) {
		boolean flag = false;
        try {
            flag=mService.setInputLevel(type, level);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
		return flag;
	}

	public int getInputLevel(EnTCLAudioInputLevelType type) {
		int ret = 0;
        try{
			ret = mService.getInputLevel(type);
        }catch (RemoteException e){
            e.printStackTrace();
        }
		return ret;
	}

	public boolean setMicrophoneMute(boolean flag){
        boolean ret = false;
		try{
			ret = mService.setMicrophoneMute(flag);
		}catch (RemoteException e){
            e.printStackTrace();
        }
		return ret;
	}

    public boolean enter4K2KMode(int sourceType){
        boolean ret = false;
        try {
            ret = mService.enter4K2KMode(sourceType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        logd("enter4K2KMode" + ": "+ sourceType);
        return ret;
    }

    public boolean exit4K2KMode(int sourceType){
        boolean ret = false;
        try {
            ret  = mService.exit4K2KMode(sourceType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        logd("exit4K2KMode" + ": "+ sourceType);
        return ret;
    }

	private static void logd(String msg) {
		Log.d(TAG, msg);
	}
}

/*
 * Passes picture-in-picture requests through to the remote TV service. The three calls, to enter,
 * query and leave PIP, share one service reference taken from TTvManager.getTvService. Each call
 * prints a remote failure and returns a fallback value instead of throwing.
 */
package com.ralsadex.tvmanager;

import android.content.Context;
import android.os.RemoteException;

import com.ralsadex.tvmanager.vo.EnTCLInputSource;
import com.ralsadex.tvmanager.vo.EnTCLPipReturn;

public class TTvPipPopManager {
    private static final String TAG = "TTvPipPopManager";
    private static TTvPipPopManager sInstance = null;
    private ITclTvService mService = null;
    private Context mContext;

    /**
     * The first call builds the instance; the Context passed to later calls is ignored.
     */
    public static TTvPipPopManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (TTvPipPopManager.class) {
                if (sInstance == null) {
                    sInstance = new TTvPipPopManager(context);
                }
            }
        }
        return sInstance;
    }

    private TTvPipPopManager(Context context) {
    	mService = TTvManager.getTvService();
        mContext = context;
    }

    /**
     * @brief 系统接口,进入PIP画中画
     */
    public EnTCLPipReturn enablePipTV(EnTCLInputSource mainSource, EnTCLInputSource subSource, int x, int y, int width, int height) {
        // EN_TCL_PIP_NOT_SUPPORT is returned when the remote call throws, so a connection failure
        // looks the same as an unsupported request.
        EnTCLPipReturn ret = EnTCLPipReturn.EN_TCL_PIP_NOT_SUPPORT;
        try {
            // The main and sub sources and the sub-window position and size go to the service
            // unchanged; no bounds check is done here.
            ret = mService.enablePipTV(mainSource, subSource, x, y, width, height);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @brief 系统接口,picture in picture是否存在
     */
    public boolean isPipModeEnabled() {
        boolean ret = false;
        try {
            // false on remote failure, so a lost connection reads as PIP being off.
            ret = mService.isPipModeEnabled();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @brief 系统接口,退出picture in picture
     */
    public boolean disablePip() {
        boolean ret = false;
        try {
            // false means either that the service declined or that the remote call threw.
            ret = mService.disablePip();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }
}

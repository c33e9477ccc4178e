/*
 * Singleton wrapper over the DTV-type calls of ITclTvService. It forwards setDtvType, getDtvType
 * and isDTMBSupport to the service fetched from TTvManager at construction, printing and
 * swallowing RemoteException.
 */
package com.ralsadex.tvmanager;

import android.content.Context;
import android.os.RemoteException;

import com.ralsadex.tvmanager.vo.EnTCLDtvType;

public class TDtvTypeManager {
	private static final String TAG = "TDtvTypeManager";
	private Context mContext;
	private ITclTvService mService;
	private static TDtvTypeManager sInstance = null;

	private TDtvTypeManager(Context context) {
		mService = TTvManager.getTvService();
		mContext = context;
	}

	public static TDtvTypeManager getInstance(Context context) {
		if (sInstance == null) {
			synchronized (TDtvTypeManager.class) {
				if (sInstance == null) {
					sInstance = new TDtvTypeManager(context);
				}
			}
		}
		return sInstance;
	}

	public void setDtvType(EnTCLDtvType dtvType) {
		try {
			mService.setDtvType(dtvType);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public EnTCLDtvType getDtvType() {
		EnTCLDtvType dtvType = null;
		try {
			dtvType = mService.getDtvType();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return dtvType;

	}

    /**
     * Reports true when the remote call throws, so a failed query reads as supported; getDtvType
     * instead falls back to null.
     */
    public boolean isDTMBSupport(){
        boolean isSupport = true;
        try{
            isSupport = mService.isDTMBSupport();
        }catch ( RemoteException r){
            r.printStackTrace();
        }
        return isSupport;
    }
}

/*
 * Wraps the remote TV service's channel-scan calls behind a single process-wide instance.
 * Construction fetches the service from TTvManager and registers two Binder callbacks, one for
 * analog and one for digital scan progress, and both post results to the scan handler. The start,
 * stop and pause methods here only issue requests, and progress arrives later through those
 * callbacks. Analog methods print remote failures and return nothing, while digital methods return
 * the service's boolean.
 */
package com.ralsadex.tvmanager;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.tvmanager.listener.DtvScanListener;
import com.ralsadex.tvmanager.vo.DtvScanOption;
import com.ralsadex.tvmanager.vo.EnTCLFineTuneMode;
import com.ralsadex.tvmanager.vo.EnTCLMemberCountry;

public class TTvScanManager {
    private static final String TAG = "TTvScanManager";

    private static TTvScanManager sInstance = null;

    /**
     * Set once at construction; every method below calls through it without a null check, so it
     * must be non-null.
     */
    private ITclTvService mService = null;
    private TVScanCallBack mTVScanCallBack = null;
    private AtvScanCallback mAtvScanCallback = null;
    private DtvScanListener mDtvScanListener = null;
    /**
     * Package-private so both callbacks can pass it to TTvManager when looking up the scan
     * handler.
     */
    Context mContext;

    private TTvScanManager(Context context){
        this.mService = TTvManager.getTvService();
        mContext = context;
        // The analog callback is registered before the digital one, and each registration catches
        // its own RemoteException, so a failure in one does not stop the other.
        initAtvScanCallback();
        if(mTVScanCallBack == null) {
            try {
                // The callback is assigned before registering, so the field stays set even if
                // registration throws, and registration is not retried.
                mTVScanCallBack = new TVScanCallBack(this);
                mService.registerTvScanListener(mTVScanCallBack);
               logd("Scan manager registerTvScanListener");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Double-checked locking builds the instance once, so the context from the first call is the
     * one kept and later context arguments are ignored.
     */
    public static TTvScanManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (TTvScanManager.class) {
                if (sInstance == null) {
                    sInstance = new TTvScanManager(context);
                }
            }
        }
        return sInstance;
    }

    /*-----------------------Atv Scan-------------------------*/

    public void startAtvAutoScan(int mode, int channelId) {
        // This only sends the request; results arrive later through AtvScanCallback as auto-scan
        // status messages.
        try {
            mService.startAtvAutoScan(mode, channelId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void endAtvAutoScan() {
        try {
            mService.endAtvAutoScan();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void startAtvManualScan(int freq, int start) {
        try {
            // Results arrive through AtvScanCallback tagged with the manual-scan status ordinal.
            mService.startAtvManualScan(freq, start);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void endAtvManualScan() {
        try {
            mService.endAtvManualScan();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void startAtvFineTune(int progId, EnTCLFineTuneMode direction) {
        try {
            mService.startAtvFineTune(progId, direction);
        } catch (RemoteException e){
            e.printStackTrace();
        }
    }

    public void setSystemCountry(EnTCLMemberCountry eTCLMemberCountry) {
        try {
            mService.setSystemCountry(eTCLMemberCountry);
        } catch (RemoteException e){
            e.printStackTrace();
        }
    }

    /*-----------------------Dtv Scan-------------------------*/
    public void dtvSetScanOption(DtvScanOption option) {
        try {
            mService.dtvSetScanOption(option);
        } catch (RemoteException e){
            e.printStackTrace();
        }
    }

    public boolean dtvFullScan() {
        boolean result = false;
        // Returns false both when the service reports failure and when the remote call throws, and
        // the exception is neither logged nor printed; the other digital methods below behave the
        // same way.
        try {
            result = mService.dtvFullScan();
        } catch (RemoteException e) {
        }
        return result;
    }

    public boolean dtvManualScan() {
        boolean result = false;
        try {
            result = mService.dtvManualScan();
        } catch (RemoteException e) {
        }
        return result;
    }

    public boolean dtvFastScan() {
        boolean result = false;
        try {
            result = mService.dtvFastScan();
        } catch (RemoteException e) {
        }
        return result;
    }

    public boolean dtvPauseScan() {
        boolean result = false;
        try {
            result = mService.dtvPauseScan();
        } catch (RemoteException e) {
        }
        return result;
    }

    public boolean dtvResumeScan() {
        boolean result = false;
        try {
            result = mService.dtvResumeScan();
        } catch (RemoteException e) {
        }
        return result;
    }

    public boolean dtvStopScan() {
        boolean result = false;
        try {
            result = mService.dtvStopScan();
        } catch (RemoteException e) {
        }
        return result;
    }

    public boolean dtvCancelAllScan() {
        boolean result = false;
        try {
            result = mService.dtvCancelAllScan();
        } catch (RemoteException e) {
        }
        return result;
    }

    /**
     * Creates and registers the analog callback once; a failed registration only writes a log
     * line.
     */
    private void initAtvScanCallback(){
        Log.d(TAG, "initAtvScanCallback...");
        if (mAtvScanCallback == null) {
            mAtvScanCallback = new AtvScanCallback(this);
            try {
                mService.registerAtvScanCallback("tcl", mAtvScanCallback);
            } catch (RemoteException e) {
                Log.d(TAG, "registerAtvScanCallback remote exception...");
            }
        }
    }

    private static void logd(String msg) {
        Log.d(TAG, msg);
    }
}

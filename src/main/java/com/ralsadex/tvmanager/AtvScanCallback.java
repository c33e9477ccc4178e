/*
 * Receives analog scan results from the remote TV service over Binder and forwards each one,
 * unchanged, as a message to the scan handler that TTvManager holds. The result is then handled on
 * that handler's thread rather than on the Binder thread that delivered the call.
 */
package com.ralsadex.tvmanager;

import android.os.Handler;
import android.util.Log;

import com.ralsadex.tvmanager.vo.AtvScanResult;
import com.ralsadex.tvmanager.vo.EnTCLCallBackTvScanMsg;

class  AtvScanCallback extends IAtvScanCallback.Stub {
    
    /**
     * Kept only so its context can be used to look up the handler.
     */
    final TTvScanManager scanManager;  

    AtvScanCallback(TTvScanManager scanManager) {
        this.scanManager = scanManager;
    }  

    @Override
    public void onAtvAutoScanResult (AtvScanResult result) {
        Log.d("TTvScanManager", "TvService call IAtvScanCallback.Stub, onAtvAutoScanResult...");

        // handler index 1 is the TV scan handler
        Handler handler = TTvManager.getInstance(scanManager.mContext).getHandler(1);
        // If the lookup returns null, the result is dropped without any log line.
        if (handler != null) {
            // The message's what is the enum ordinal and its obj is the result object, so the
            // receiver tells auto-scan results from manual ones by comparing against the same
            // ordinals.
            handler.obtainMessage(EnTCLCallBackTvScanMsg.EN_TCL_ATV_AUTO_SCAN_STATUS.ordinal(),result).sendToTarget();
        }
    }

    @Override  
    public void onAtvManualScanResult (AtvScanResult result) {
        Log.d("TTvScanManager", "TvService call IAtvScanCallback.Stub, onAtvManualScanResult...");

        Handler handler = TTvManager.getInstance(scanManager.mContext).getHandler(1);
        
        if (handler != null) {
            // Same path as the auto-scan case, tagged with the manual-scan status ordinal.
            handler.obtainMessage(EnTCLCallBackTvScanMsg.EN_TCL_ATV_MANUAL_SCAN_STATUS.ordinal(), result).sendToTarget();
        }
    }
}

/*
 * Receives digital scan progress from the remote TV service and turns each report into a handler
 * message. The message's data bundle carries the service counts, the progress percentage and the
 * scan status ordinal, so the receiver reads plain ints instead of the result object.
 */
package com.ralsadex.tvmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralsadex.tvmanager.vo.DtvScanResult;
import com.ralsadex.tvmanager.vo.EnTCLCallBackTvScanMsg;

class TVScanCallBack extends ITVScanCallBack.Stub {
    /**
     * Used only to reach its context for the handler lookup.
     */
    final TTvScanManager scanManager;
    
    TVScanCallBack(TTvScanManager scanManager) {
        this.scanManager = scanManager;
    }
    
    @Override
    public int notifyScanStatus(DtvScanResult result) {
        // handler index 1 is the TV scan handler
        Handler handler = TTvManager.getInstance(scanManager.mContext).getHandler(1);
        
        if (handler != null) {
            Bundle bundle = new Bundle();
            // The pooled message is already targeted at this handler; what and data are filled in
            // before sending.
            Message message = handler.obtainMessage();
            message.what = EnTCLCallBackTvScanMsg.EN_TCL_DTV_SCAN_STATUS.ordinal();

            Log.d("TTvScanManager", "TV_HANDLER_INDEX_TV_SCAN  send  EN_TCL_CALLBACK_DTV_SCAN_STATUS");

            // These bundle keys are the contract with the receiving handler, which must read the
            // exact same strings.
            bundle.putInt("dtvSrvCount", result.dtvCount);
            bundle.putInt("radioSrvCount", result.radioCount);
            bundle.putInt("dataSrvCount", result.dataCount);
            bundle.putInt("percent", result.progress);

            // The status is sent as its ordinal, so reordering that enum's constants changes the
            // numbers the receiver sees.
            bundle.putInt("scanstatus", result.scanStatus.ordinal());

            message.setData(bundle);
            handler.sendMessage(message);
        }

        // The service gets 0 whether or not a handler was found and the report posted.
        return 0;
    }
}

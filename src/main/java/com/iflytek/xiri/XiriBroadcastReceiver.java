package com.iflytek.xiri;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import tv.yuyin.smartcontrol.SmartBaseView;
import tv.yuyin.smartcontrol.SmartControlActivity;
import tv.yuyin.smartcontrol.SmartControlData;
import tv.yuyin.util.Logger;

public class XiriBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        XiriCore.getInstance(context.getApplicationContext());
        if (intent != null) {
            Log.d("XiriBroadcastReceiver", "onReceive intent="
                    + intent.toURI());
        }
        if ((Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
                || ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
                        .getAction())) {
            Logger.d("onReceive", "intent=" + intent.toURI());
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            String packageName = intent.getData().getSchemeSpecificPart();
            SmartControlData.getInstance(context).removeDevices(packageName);
            SmartControlData.getInstance(context)
                    .removeScenes(packageName);
            SmartControlData.getInstance(context).removeItem(packageName);
            try {
                SmartControlActivity.refreshSections();
                SmartBaseView.getInstance().restoreSelection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

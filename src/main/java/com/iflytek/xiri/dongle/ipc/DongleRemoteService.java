package com.iflytek.xiri.dongle.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.iflytek.xiri.dongle.DongleManager;

/**
 * The service other apps bind to for the dongle functions (DongleController).
 */
public class DongleRemoteService extends Service {

    DongleController controller;
    ServiceEventForwarder forwarder;

    @Override
    public void onCreate() {
        super.onCreate();
        controller = new DongleController(DongleManager.getInstance());
        forwarder = new ServiceEventForwarder(this);
        DongleManager.getInstance().addListener(forwarder);
    }

    @Override
    public void onDestroy() {
        DongleManager.getInstance().removeListener(forwarder);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return controller;
    }
}

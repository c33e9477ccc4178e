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

    @Override
    public void onCreate() {
        super.onCreate();
        controller = new DongleController(DongleManager.getInstance());
        DongleManager.getInstance().addListener(new ServiceEventForwarder(this));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return controller;
    }
}

/*
 * Lists the connection kinds the utilities probe, pairing each ConnectivityManager type constant
 * with the fragment of interface name used to find its address; none, with -999 and a null name,
 * stands for no connection.
 */
package com.yunos.tv.lib.ali_tvsharelib.all.utils;

import android.net.ConnectivityManager;

public enum ConnectivityType {
    /**
     * Declaration order matters: ConnectivityUtil.getCurrentConnectivity skips index 0 (none) and
     * tests ethernet before wifi.
     */
    none(-999, null), ethernet(
            ConnectivityManager.TYPE_ETHERNET, ConnectivityUtil.NETWORK_INTERFACE_ETHERNET), wifi(
            ConnectivityManager.TYPE_WIFI, ConnectivityUtil.NETWORK_INTERFACE_WLAN);

    private int mSdkVal;
    private String mNiName;

    private ConnectivityType(int sdkVal, String niName) {
        this.mSdkVal = sdkVal;
        this.mNiName = niName;
    }

    public final int toSdkVal() {
        return this.mSdkVal;
    }

    public final String getNetworkInterfaceName() {
        return this.mNiName;
    }
}

/*
 * Finds the active network type and the IPv4 address of its interface. getCurrentConnectivity asks
 * the ConnectivityManager about each ConnectivityType after none and returns the first connected
 * one. getIPAddress scans system interfaces whose name contains that type's fragment and takes the
 * first usable IPv4 address from the first matching interface. getIPAddressOfCurrentConnectivity
 * chains the two and returns null when either step finds nothing.
 */
package com.yunos.tv.lib.ali_tvsharelib.all.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import org.apache.http.conn.util.InetAddressUtils;

public class ConnectivityUtil {
    private String tag() {
        return LogEx.tag(this);
    }

    private Context mCtx;
    private ConnectivityManager mCM;

    public ConnectivityUtil(Context context) {
        this.mCtx = context;

        this.mCM = (ConnectivityManager) this.mCtx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public ConnectivityType getCurrentConnectivity() {
        ConnectivityType[] connTypes = ConnectivityType.values();
        int connTypeIdx = 0;
        boolean found = false;
        // Starts at 1 to skip none; ethernet is tried before wifi, so when both report connected,
        // ethernet is returned.
        for (int i = 1; i < connTypes.length; ++i) {
            connTypeIdx = i;

            NetworkInfo ni = this.mCM.getNetworkInfo(connTypes[connTypeIdx]
                    .toSdkVal());
            if (ni == null || !ni.isConnected()) {
                continue;
            }

            found = true;

            if (found) {
                break;
            }
        }
        // connTypeIdx holds the last index tried, so it means something only when found is true.
        if (found) {
            return connTypes[connTypeIdx];
        } else {
            return ConnectivityType.none;
        }
    }

    public static final String NETWORK_INTERFACE_WLAN = "wlan";
    public static final String NETWORK_INTERFACE_ETHERNET = "eth";

    private String getNetworkInterfaceIPAddress(NetworkInterface ni) {
        String ip = null;
        boolean found = false;
        for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
            LogEx.i(tag(), "addr: " + addr);
            if (addr.isAnyLocalAddress()) {
                LogEx.i(tag(), "local addr");
                continue;
            } else if (addr.isLinkLocalAddress()) {
                LogEx.i(tag(), "link local addr");
                continue;
            } else if (addr.isLoopbackAddress()) {
                LogEx.i(tag(), "loop back addr");
                continue;
            } else if (addr.isMulticastAddress()) {
                LogEx.i(tag(), "multicast addr");
                continue;
            }

            // ip is assigned even for IPv6 addresses, so the found flag, not ip, decides the
            // return value.
            ip = addr.getHostAddress();
            if (!InetAddressUtils.isIPv4Address(ip)) {
                LogEx.e(tag(), "not ipv4");
                continue;
            }
            found = true;
            LogEx.i(tag(), "found: " + ip);
            break;
        }

        return found ? ip : null;
    }

    /**
     * Precondition: connectivityType must not be none, since none has no interface name.
     */
    public String getIPAddress(ConnectivityType connectivityType) {
        AssertEx
                .logic(connectivityType != ConnectivityType.none);
        LogEx.i(tag(), "hit, connectivity type: "
                + connectivityType);

        // get network interface name
        String name = connectivityType.getNetworkInterfaceName();
        AssertEx.logic(StrUtil.isValidStr(name) );


        boolean found = false;
        String ip = null;
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                LogEx.i(tag(), "network interface: " + ni);
                if (ni.isLoopback()) {
                    LogEx.i(tag(), "loop back");
                    continue;
                }
                if (!ni.isUp()) {
                    LogEx.i(tag(), "not up");
                    continue;
                }
                // Matching is by substring, so "eth" matches eth0 or eth1 and "wlan" matches
                // wlan0. The first up, non-loopback interface in enumeration order that yields an
                // address wins.
                if (!ni.getName().contains(name)) {
                    LogEx.i(tag(), "name didn't contain: " + name);
                    continue;
                }

                // get ip address
                ip = getNetworkInterfaceIPAddress(ni);
                if (!StrUtil.isValidStr(ip)) {
                    LogEx.i(tag(), "no ip");
                    continue;
                }
                LogEx.i(tag(), "found ip: " + ip);
                found = true;
                break;
            }
        } catch (SocketException e) {
            LogEx.e(tag(), e);
        }

        LogEx.i(tag(), "done");
        return found ? ip : null;
    }

    public String getIPAddressOfCurrentConnectivity() {
        String ip = null;
        ConnectivityType conTy = getCurrentConnectivity();
        if (conTy != ConnectivityType.none) {
            ip = getIPAddress(conTy);
        }
        return ip;
    }
}

/*
 * Finds the device's IPv4 address, and on some paths its netmask, once at construction, and stores
 * both as strings for the getters. With Wi-Fi enabled and an address assigned, it formats the
 * Wi-Fi address and leaves the netmask at 0.0.0.0. Otherwise it runs ifconfig on eth0 and cuts the
 * address and mask out of the text output. Any exception, including a parse failure, keeps the
 * values assigned so far.
 */
package tv.yuyin.net;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;

public final class IpAddressHelper {

    /**
     * IP地址
     */
    String wifiIp = "0.0.0.0";

    /**
     * 子网掩码
     */
    String netmask = "0.0.0.0";

    /**
     * 
     * 获取ip和子网掩码
     * 
     * @param context
     *            上下文
     */
    public IpAddressHelper(final Context context) {
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);

        try {
            if (wifi.isWifiEnabled()) {
                WifiInfo wifiInfo = wifi.getConnectionInfo();
                int ipInt = wifiInfo.getIpAddress();
                // getIpAddress puts the first octet in the lowest byte, so octets are taken from
                // the low byte up. Example: 0x0100A8C0 gives 192.168.0.1.
                String ip = (ipInt & 0xFF) + "." + ((ipInt >> 8) & 0xFF) + "."
                        + ((ipInt >> 16) & 0xFF) + "." + (ipInt >> 24 & 0xFF);
                Log.i("MyTag", "-------wifiip----" + ip);
                // An all-zero address means Wi-Fi is enabled but has no address, so the wired
                // interface is read instead.
                if ("0.0.0.0".equals(ip)) {
                    String result = runCommand("ifconfig eth0");
                    Log.i("MyTag", "---process ifconfig eth0-----" + result);
                    wifiIp = result.substring(
                            result.indexOf("") + 2,
                            result.indexOf("mask")).trim();
                    // The mask is the trimmed text between the word "mask" and the word "flags".
                    netmask = result.substring(
                            result.indexOf("mask") + 4,
                            result.indexOf("flags")).trim();
                } else {
                    wifiIp = ip;
                }
            } else {
                String result = runCommand("ifconfig eth0");
                Log.i("MyTag", "---process ifconfig eth0-----" + result);
                wifiIp = result.substring(
                        result.indexOf("") + 2,
                        result.indexOf("mask")).trim();
                netmask = result.substring(
                        result.indexOf("mask") + 4,
                        result.indexOf("flags")).trim();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Gathers the command's standard output line by line, ending each line with a newline. An
     * IOException returns null, and the caller's substring calls then throw into its empty catch.
     */
    private static String runCommand(final String cmd) {
        String result = null;
        DataInputStream stream = null;
        Runtime runtime = Runtime.getRuntime();
        try {
            StringBuilder resultBuilder = new StringBuilder();
            Process process = runtime.exec(cmd);
            stream = new DataInputStream(process.getInputStream());
            String tmpString;
            while ((tmpString = stream.readLine()) != null) {
                resultBuilder.append(tmpString).append("\n");
            }

            result = resultBuilder.toString();
        } catch (IOException ex) {
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException ex) {
            }
        }
        return result;
    }

    /**
     * getWifiIp
     * 
     * @return IP地址
     */
    public String getWifiIp() {
        return wifiIp;
    }

    /**
     * getNetmask
     * 
     * @return 子网掩码
     */
    public String getNetmask() {
        return netmask;
    }
}

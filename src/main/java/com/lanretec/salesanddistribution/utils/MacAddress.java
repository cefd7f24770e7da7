/*
 * Asks WifiManager first. When that gives no real address, it reads the wlan0 interface's hardware
 * address and formats it as colon-separated lowercase hex. If both fail, it returns the
 * placeholder constant.
 */
package com.lanretec.salesanddistribution.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * The device's Wi-Fi MAC address, or the fixed "02:00:00:00:00:00" Android reports when it is hidden.
 */
public class MacAddress {

    private static final String DEFAULT_MAC = "02:00:00:00:00:00";

    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            // The placeholder coming back from WifiInfo counts as no answer, so the interface
            // lookup is tried next.
            if (info != null && info.getMacAddress() != null && !info.getMacAddress().equals(DEFAULT_MAC)) {
                return info.getMacAddress();
            }
        }
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac != null && mac.length > 0) {
                StringBuilder text = new StringBuilder();
                for (byte b : mac) {
                    if (text.length() > 0) {
                        text.append(':');
                    }
                    // Each byte becomes two hex digits, with a colon before every byte but the
                    // first, so six bytes give 17 characters.
                    text.append(String.format("%02x", b & 0xff));
                }
                return text.toString();
            }
        } catch (SocketException e) {
            // A SocketException from the lookup is only printed, and the placeholder is still
            // returned.
            e.printStackTrace();
        }
        return DEFAULT_MAC;
    }
}

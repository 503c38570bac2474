// Stand-in for the Xiongmai FunSDK helper com.utils.XMWifiManager; the vendor SDK is not served. Reads
// the phone's Wi-Fi MAC address from its network interface.
package com.utils;

import java.net.NetworkInterface;
import java.util.Collections;

public class XMWifiManager {
    /** The MAC of wlan0 as "aa:bb:cc:dd:ee:ff"; Android's placeholder "02:00:00:00:00:00" when hidden. */
    public static String getWiFiMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "02:00:00:00:00:00";
    }
}

/*
 * Queries the system Wi-Fi service for the connected network's name and for whether its frequency
 * lies in the 5 GHz band.
 */
package com.galsalor.zhihuianfang.Tool;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

import com.galsalor.zhihuianfang.App;

public class WifiHelper {
    /*
     * @brief:获取当前WIFI的SSID
     *
     * @param context
     * @return String
     */
    public static String getCurrentWifiSsid(Context context) {
        // Stays null if the Wi-Fi service or connection info is unavailable.
        String ssid = null;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            // 得到当前连接网络信息
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                ssid = wifiInfo.getSSID();
                // When the system reports "<unknown ssid>", the code looks the name up among
                // configured networks by network ID, keeping the last match. The result can carry
                // surrounding double quotes, which the return strips.
                if (ssid == null || ssid.equals("<unknown ssid>")) {
                    int nId = wifiInfo.getNetworkId();
                    List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
                    if (configs != null) {
                        for (WifiConfiguration config : configs) {
                            if (config.networkId == nId) {
                                ssid = config.SSID;
                            }
                        }
                    }
                }
            }
        }
        // 这一步ssid会有也有可能没带双引号的
        return ssid != null ? ssid.replace("\"", "") : null;
    }

    /**
     * Uses the app-wide Context, so it takes no parameter. The frequency is in MHz, and the
     * inclusive range 4901–5899 counts as 5 GHz: 5180 gives true, 2412 gives false.
     */
    public static boolean is5GWifi() {
        boolean result = false;
        WifiManager wifiManager = (WifiManager) App.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int freqMHz = wifiInfo.getFrequency();
        if(freqMHz <= 5899 && freqMHz >= 4901){
            result = true;
        }
        else{
            result = false;
        }
        return result;
    }
}

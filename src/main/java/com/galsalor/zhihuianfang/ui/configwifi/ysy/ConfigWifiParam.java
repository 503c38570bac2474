package com.galsalor.zhihuianfang.ui.configwifi.ysy;

/**
 * The class is used for managing the ConfigWifi module.
 */

public class ConfigWifiParam {

    public enum ConfigWifiMode {
        AP_Mode,
        Smart_Mode,
        Wave_Mode,
    }

    public ConfigWifiMode configWifiMode;

    private ConfigWifiParam() {
    }

    private static ConfigWifiParam instance;

    /**
     * This is one process-wide instance. Its public fields are shared state written by earlier
     * pages and read by later ones.
     */
    public static synchronized ConfigWifiParam getInstance() {
        if (instance == null) {
            instance = new ConfigWifiParam();
        }
        return instance;
    }

    public String ysyFullSerial;

    //配网入口
    public enum ConfigWifiSource {
        From_Add_Device,//来自加设备
        From_Setting,//来自终端配网
        From_Add_Video,//来自加萤石云
    }

    public ConfigWifiSource configWifiSource;

    /**
     * Requires ysyFullSerial to be non-null. Serials starting "CS-CTQ" use "SoftAP_"; all others
     * use "OBLATIX_".
     */
    public String getYsyWifiPrefix() {
        if (ysyFullSerial.startsWith("CS-CTQ"))
            return "SoftAP_";
        else
            return "OBLATIX_";
    }
}

// Stand-in for the EZVIZ open SDK probe result com.videogo.openapi.bean.EZProbeDeviceInfoResult; the SDK
// is not served.
package com.videogo.openapi.bean;

public class EZProbeDeviceInfoResult {
    private EZProbeDeviceInfo probeDeviceInfo;

    public EZProbeDeviceInfo getEZProbeDeviceInfo() {
        return probeDeviceInfo;
    }

    /** What the cloud knows of a device: its full serial and the Wi-Fi set-up modes it supports. */
    public static class EZProbeDeviceInfo {
        private String fullSerial;
        private int supportWifi;
        private int supportAP;
        private int supportSoundWave;

        public String getFullSerial() {
            return fullSerial;
        }

        public int getSupportWifi() {
            return supportWifi;
        }

        public int getSupportAP() {
            return supportAP;
        }

        public int getSupportSoundWave() {
            return supportSoundWave;
        }
    }
}

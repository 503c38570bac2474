// Stand-in for the EZVIZ open SDK probe result com.videogo.openapi.bean.EZProbeDeviceInfoResult; the SDK
// is not served.
package com.videogo.openapi.bean;

public class EZProbeDeviceInfoResult {
    private final EZProbeDeviceInfo probeDeviceInfo = new EZProbeDeviceInfo();

    /** A camera of that full serial that can be set up by smart config (3), sound wave (1) and its hotspot (1). */
    public EZProbeDeviceInfoResult(String fullSerial) {
        probeDeviceInfo.fullSerial = fullSerial;
        probeDeviceInfo.supportWifi = 3;
        probeDeviceInfo.supportSoundWave = 1;
        probeDeviceInfo.supportAP = 1;
    }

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

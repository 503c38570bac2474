// Stand-in for the Xiongmai FunSDK bean com.lib.sdk.bean.preset.ConfigGetPreset (one PTZ preset of the
// "Uart.PTZPreset" config); the vendor SDK is not served.
package com.lib.sdk.bean.preset;

public class ConfigGetPreset {
    public Integer Id;
}

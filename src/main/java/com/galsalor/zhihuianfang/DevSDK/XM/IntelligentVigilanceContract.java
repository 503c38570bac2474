package com.galsalor.zhihuianfang.DevSDK.XM;

import com.lib.sdk.bean.WhiteLightBean;

/**
 * Smart alarm settings of an XM channel: human detection with its line or zone rule, and the
 * white light.
 */
public class IntelligentVigilanceContract {
    public interface IIntelligentVigilanceView {
        /**
         * isSuccess is true once the channel's rule limits and human detection config are loaded;
         * value is then 0, else the device error id.
         */
        void updateHumanDetectResult(boolean isSuccess, int value);

        void saveHumanDetectResult(boolean isSuccess, int value);
    }

    public interface LightView {
        /**
         * lightBean is null when the device did not answer.
         */
        void onLightCtrlResult(WhiteLightBean lightBean);

        void saveLightCtrlResult(boolean isSuccess, int value);
    }
}

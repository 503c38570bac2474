/*
 * Declares the alarm-settings contract. The presenter loads and saves four detection
 * configurations as JSON text. The view receives each loaded configuration by name and a result
 * code for each save.
 */
package com.galsalor.zhihuianfang.DevSDK.XM;

public class DevAlarmSetContract {
    public interface IDevAlarmSetView{
        void updateUI(String jsonData,String name,int viewState);
        void saveLossResult(int ret);
        void saveMotionResult(int ret);
        void saveBlindResult(int ret);
        void saveHumanResult(int ret);
    }

    public interface IDevAlarmSetPresenter {
        // 获取 动检设置等数据
        void getDevAlarm();


        // 保存 丢失
        void saveLossDetect(String jsonData);

        // 保存 动检
        void saveMotionDetect(String jsonData);

        // 保存 遮挡
        void saveBlindDetect(String jsonData);

        // 保存 人体感应
        void saveHumanDetect(String jsonData);
    }
}

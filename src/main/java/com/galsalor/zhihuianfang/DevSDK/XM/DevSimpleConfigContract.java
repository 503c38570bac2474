/*
 * Callback and request interfaces for reading, saving and sending a named JSON config on a device
 * channel.
 */
package com.galsalor.zhihuianfang.DevSDK.XM;

public class DevSimpleConfigContract {
	public interface IDevSimpleConfigView{
		//返回json的名称、json内容和通道号
		void onReceiveDataResult(String jsonName, String jsonData, int channelIndex);
		//设置返回结果
		void onSendDataResult(int channelIndex, String tip);

		//配置接口回调
		void onDevSimpleResult(String tip);
	}

	public interface IDevSimpleConfigPresenter{

		void getConfig(String jsonName, int channelIndex);

		void saveConfig(String jsonName, int channelIndex, String jsonData);

		/**
		 * Takes the same arguments as saveConfig plus an integer saveFlag.
		 */
		void cmdConfig(String jsonName, int channelIndex, int saveFlag, String jsonData);
	}

}

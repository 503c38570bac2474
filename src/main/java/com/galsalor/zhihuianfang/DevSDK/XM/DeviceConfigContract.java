package com.galsalor.zhihuianfang.DevSDK.XM;

import com.manager.account.BaseAccountManager;

public class DeviceConfigContract {

	public interface IDeviceConfigView {
		void onUpdateView();
	}

	/**
	 * The presenter also gets account manager callbacks.
	 */
	public interface IDeviceConfigPresenter extends
			BaseAccountManager.OnAccountManagerListener {

		String getDevId();

		void rebootDev();

		void setDevId(String devId);

	}
}

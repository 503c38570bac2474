package com.galsalor.zhihuianfang.DevSDK.XM;

import com.manager.account.BaseAccountManager;

public class DeviceConfigContract {

	public interface IDeviceConfigView {
		void onUpdateView();

		/** A command the device did not carry out, with the reason to show. */
		default void onFailed(String message) {
		}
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

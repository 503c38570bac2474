/*
 * Reads a device's storage layout, sums partition sizes into capacity totals for the view, and
 * erases every partition by sending one clear command at a time. setDevId must run first, because
 * both requests go through the config manager it looks up. formatStorage builds its commands from
 * the disk list that a successful getStorageInfo stored. Formatting is a chain: each callback
 * sends the next queued command, and only when the queue is empty is the result given to the view.
 */
package com.galsalor.zhihuianfang.DevSDK.XM;

import com.alibaba.fastjson.JSON;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPStorageManagerBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.manager.device.DeviceManager;
import com.manager.device.config.DevConfigInfo;
import com.manager.device.config.DevConfigManager;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.xm.activity.base.XMBasePresenter;

import java.util.ArrayList;
import java.util.List;

public class DevSetupStoragePresenter extends XMBasePresenter<DeviceManager> implements DevSetupStorageContract.IDevSetupStoragePresenter {

	private DevSetupStorageContract.IDevSetupStorageView iDevSetupStorageView;
	private DevConfigManager devConfigManager;
	/**
	 * Disk list from the last successful getStorageInfo, which formatStorage uses to build its
	 * commands.
	 */
	private List<StorageInfoBean> storageInfoList;
	/**
	 * Replaced as a whole only after all partitions are summed, so readers never see a half-filled
	 * total.
	 */
	public XMStorage storage;
	/**
	 * Pending clear commands; while it is non-empty, a format is still running.
	 */
	private ArrayList<String> formtJsonDataArray;
	private DevConfigInfo formatDevConfigInfo;
	/**
	 * A failed command clears this, and nothing sets it back during that run, so a single failure
	 * makes the whole format report false.
	 */
	private boolean formatSuccessFlag = true;
	private boolean formattingFlag = false;

	public DevSetupStoragePresenter(DevSetupStorageContract.IDevSetupStorageView iDevSetupStorageView) {
		this.iDevSetupStorageView = iDevSetupStorageView;
		formtJsonDataArray = new ArrayList<>();
	}

	@Override
	protected DeviceManager getManager() {
		return DeviceManager.getInstance();
	}

	@Override
	public void setDevId(String devId) {
		// Looked up before the base call; getStorageInfo and formatStorage both send through it.
		devConfigManager = manager.getDevConfigManager(devId);
		super.setDevId(devId);
	}

	@Override
	public void getStorageInfo() {
		DevConfigInfo devConfigInfo = DevConfigInfo.create(new DeviceManager.OnDevManagerListener() {

			@Override
			public void onSuccess(String msgId, int seq, Object param) {
				String data = JSON.toJSONString(param);
				PNDLogger.logCustomMessage("getStorageInfo=" + data);
				storageInfoList = new Gson().fromJson(data, new TypeToken<List<StorageInfoBean>>() {}.getType());
                XMStorage temptStorage = new XMStorage();
				for (int i = 0; i < storageInfoList.size(); i++) {
					StorageInfoBean storageInfoBean = storageInfoList.get(i);
					// Sizes arrive as strings with a two-character prefix followed by hex digits,
					// e.g. "0x1F4" becomes "1F4", which is 500. Partition 0 counts as video space.
					temptStorage.videoTotalStorage += Long.parseLong(storageInfoBean.Partition.get(0).TotalSpace.substring(2),16);
					temptStorage.videoFreeStorage += Long.parseLong(storageInfoBean.Partition.get(0).RemainSpace.substring(2),16);
					// A second partition, when present, counts as image space; any further
					// partitions are not summed.
					if (storageInfoBean.Partition.size() > 1) {
						temptStorage.imgTotalStorage += Long.parseLong(storageInfoBean.Partition.get(1).TotalSpace.substring(2),16);
						temptStorage.imgFreeStorage += Long.parseLong(storageInfoBean.Partition.get(1).RemainSpace.substring(2),16);
					}
				}
				temptStorage.totalStorage = temptStorage.videoTotalStorage + temptStorage.imgTotalStorage;
				temptStorage.freeStorage = temptStorage.videoFreeStorage + temptStorage.imgFreeStorage;
				storage = temptStorage;
				// A null message tells the view that storage is ready, while failure passes text
				// with the error number.
				iDevSetupStorageView.onUpdateView(null);
			}

			@Override
			public void onFailed(String msgId, int seq, String message, int errno) {
				PNDLogger.logCustomMessage("getStorageInfo failed: " + message + ", errorId: " + errno);
				iDevSetupStorageView.onUpdateView("数据获取失败：" + errno);
			}
		});
		devConfigInfo.setJsonName("StorageInfo");
		devConfigInfo.setChnId(-1);
		devConfigManager.getDevConfig(devConfigInfo);
	}


	@Override
	public void formatStorage() {
        // 格式化存储，正在格式化时直接返回
        if (formattingFlag || formtJsonDataArray.size() > 0) {
            return;
        }
		formatSuccessFlag = true;
		formatDevConfigInfo = DevConfigInfo.create(new DeviceManager.OnDevManagerListener() {

			@Override
			public void onSuccess(String msgId, int seq, Object param) {
				PNDLogger.logCustomMessage("formatStorage onSuccess: " + param);
                // Every reply, success or failure, sends the next queued command on the same
                // config object, so the commands run strictly one after another.
                if (formtJsonDataArray.size() > 0) {
                    String jsonData = formtJsonDataArray.remove(0);
					PNDLogger.logCustomMessage("formatStorage jsonData: " + jsonData);
                    formatDevConfigInfo.setJsonData(jsonData);
					devConfigManager.setDevConfig(formatDevConfigInfo);
                } else {
                    formattingFlag = false;
                    iDevSetupStorageView.onFormatResult(formatSuccessFlag);
                }
			}

			@Override
			public void onFailed(String msgId, int seq, String message, int errno) {
				PNDLogger.logCustomMessage("formatStorage onFailed: " + message + ", errorId: " + errno);
				formatSuccessFlag = false;
				if (formtJsonDataArray.size() > 0) {
					String jsonData = formtJsonDataArray.remove(0);
					formatDevConfigInfo.setJsonData(jsonData);
					devConfigManager.setDevConfig(formatDevConfigInfo);
				} else {
					formattingFlag = false;
					iDevSetupStorageView.onFormatResult(false);
				}
			}
		});
		formatDevConfigInfo.setJsonName("OPStorageManager");
		formatDevConfigInfo.setChnId(-1);
		formatDevConfigInfo.setTimeOut(25000);

        // One Clear/Data command per partition of every disk: two disks with two partitions each
        // give four commands with serial/part pairs (0,0), (0,1), (1,0), (1,1).
        for (int i = 0; i < storageInfoList.size(); i++) {
            for (int j = 0; j < storageInfoList.get(i).Partition.size(); j++) {
                OPStorageManagerBean opStorageManagerBean = new OPStorageManagerBean();
                opStorageManagerBean.setAction("Clear");
                opStorageManagerBean.setType("Data");
                opStorageManagerBean.setSerialNo(i);
                opStorageManagerBean.setPartNo(j);

                String tmpJson = HandleConfigData.getSendData("OPStorageManager", "0x08", opStorageManagerBean);
                formtJsonDataArray.add(tmpJson);
            }
        }

		// formattingFlag is set only when a command is actually sent; with no partitions, nothing
		// is sent and the view gets no format result.
		if (formtJsonDataArray.size() > 0) {
			String jsonData = formtJsonDataArray.remove(0);
			formattingFlag = true;
			formatDevConfigInfo.setJsonData(jsonData);
            devConfigManager.setDevConfig(formatDevConfigInfo);
		}
	}

	/**
	 * Float sums of the parsed sizes, in whatever unit the device reports.
	 */
	public static class XMStorage{
        public float totalStorage;	//总容量
        public float freeStorage;	//剩余容量
        public float videoTotalStorage; //视频总容量
        public float videoFreeStorage; //视频剩余容量
        public float imgTotalStorage; //图片总容量
        public float imgFreeStorage; //图片剩余容量
    }
}

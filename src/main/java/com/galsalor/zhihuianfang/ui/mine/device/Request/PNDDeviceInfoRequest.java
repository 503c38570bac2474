/*
 * Sends a device's off-duty number to the server as a JSON POST and adapts the network tool's
 * callback to the upgrade-request callback type. Success passes on the response message; failure
 * passes only the exception and drops the server code.
 */
package com.galsalor.zhihuianfang.ui.mine.device.Request;

import com.google.gson.Gson;
import com.galsalor.zhihuianfang.Tool.PNDNetWrokTool;
import com.galsalor.zhihuianfang.ui.mine.upgrade.Request.PNDDeviceUpgradeRequest;

import java.util.HashMap;
import java.util.Map;

public class PNDDeviceInfoRequest {

    public static void editdeviceoffduty(int equipmentId, int offDutyNumber, final PNDDeviceUpgradeRequest.PNDZDeviceUpgradeCallback callback) {
        Gson gson = new Gson();
        Map params = new HashMap();
        params.put("EquipmentId", equipmentId);
        params.put("OffDutyNumber", offDutyNumber);
        PNDNetWrokTool.getInstance().postRequestWithJson("/app/device/editdeviceoffduty", params, new PNDNetWrokTool.PNDNetCallback() {
            public void onSuccess(PNDNetWrokTool.PNDNetModel responseModel) {
                callback.onSuccess(responseModel.Msg);
            }

            public void onFailure(Exception error, int serverCode) {
                callback.onFailure(error);
            }
        });
    }

}

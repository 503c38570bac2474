/*
 * Sends the two advertising requests through PNDNetWrokTool as bearer-token JSON POSTs.
 * update_Advertisement_data reports an ad event type as its integer code and only logs the reply.
 * GetExpireTime asks for the ad-free expiry time and passes the reply's Data to a callback, which
 * PNDZADManage turns into the show-ads decision.
 */
package com.galsalor.zhihuianfang.Tool;

import java.util.HashMap;
import java.util.Map;

public class PNDZADRequest {
    /**
     * The int values are what the server receives. Reordering the constants does not change them,
     * but editing the numbers does.
     */
    public enum AdvertisementType {
        /**  普通广告  */
        NORMAL(0),
        /**  普通广告跳过  */
        NORMAL_JUMP(1),
        /**  启动广告  */
        SPLASH(2),
        /**  启动广告跳过  */
        SPLASH_JUMP(3);

        private final int value;

        AdvertisementType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 广告更新统计
     * @param type_ad 广告类型
     */
    public static void update_Advertisement_data(AdvertisementType type_ad) {
        Map<String, Object> parameters = new HashMap<>();
        // SPLASH_JUMP, for example, is sent as {"AdvertisementType": 3}. A null type throws here,
        // before any request is made.
        parameters.put("AdvertisementType", type_ad.getValue());
        PNDLogger.logCustomMessage(parameters.toString());
        PNDNetWrokTool.getInstance().postRequestWithBearerTokenJson("AdvertisementApi/App/Advertisement/Update", parameters, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel result) {
                PNDLogger.logCustomMessage("success data:" + result.Data);
            }

            @Override
            public void onFailure(Exception e, int responseCode) {
                PNDLogger.logCustomMessage("reqeust failure:" + e.getMessage());
            }
        });
    }

    public interface GetExpireTimeCallback {
        void onSuccess(String expireTime);
        void onFailure(Exception e);
    }

    /**
     * 获取广告VIP过期时间
     */
    public static void GetExpireTime(final GetExpireTimeCallback getExpireTimeCallback) {
        // The request body is an empty JSON object.
        Map<String, Object> parameters =  new HashMap<>();
        PNDLogger.logCustomMessage(parameters.toString());
        PNDNetWrokTool.getInstance().postRequestWithBearerTokenJson("AdvertisementApi/App/AdvertisementHide/GetExpireTime", parameters, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel result) {
                Object data = result.Data;
                PNDLogger.logCustomMessage("success data:" + data);
                if (getExpireTimeCallback != null) {
                    // Data is cast to String. A null Data is passed on as null, which PNDZADManage
                    // stores as "" and so shows ads.
                    getExpireTimeCallback.onSuccess((String) data);
                }
            }

            @Override
            public void onFailure(Exception e, int responseCode) {
                PNDLogger.logCustomMessage("reqeust failure:" + e.getMessage());
                if (getExpireTimeCallback != null) {
                    // The response code is dropped; the callback receives only the exception.
                    getExpireTimeCallback.onFailure(e);
                }
            }
        });

    }
}

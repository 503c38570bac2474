/*
 * Stand-in for com.bytedance.sdk.openadsdk.TTNativeExpressAd of the Pangle (CSJ) ad SDK, which no
 * registry serves. Only the app's material parser names it; no such ad is ever loaded.
 */
package com.bytedance.sdk.openadsdk;

import java.util.Map;

public interface TTNativeExpressAd {
    Map<String, Object> getMediaExtraInfo();
}
